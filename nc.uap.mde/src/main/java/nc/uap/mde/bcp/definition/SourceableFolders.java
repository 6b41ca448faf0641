package nc.uap.mde.bcp.definition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The source folders of one source type of a business component.
 */
public class SourceableFolders implements Serializable {

	private List<SourceableFolder> folderList = new ArrayList<SourceableFolder>();

	/**
	 * The live list; null after setFolderList(null), a case checkBCFolder skips.
	 */
	public List<SourceableFolder> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<SourceableFolder> folderList) {
		this.folderList = folderList;
	}

	/**
	 * SourceableFolder does not override equals, so only that same instance is removed.
	 */
	public void removeSourceableFolder(SourceableFolder folder) {
		folderList.remove(folder);
	}
}
