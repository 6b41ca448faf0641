package nc.uap.mde.bcp.definition;

import java.io.Serializable;

/**
 * 源文件夹: its path relative to the component folder, for example "src/public".
 */
public class SourceableFolder implements Serializable {

	private String folderName;

	/**
	 * The name may hold several segments; it resolves against the component folder.
	 */
	public SourceableFolder(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}
}
