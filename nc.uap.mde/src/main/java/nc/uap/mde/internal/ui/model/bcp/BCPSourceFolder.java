package nc.uap.mde.internal.ui.model.bcp;

import nc.uap.mde.SourceType;

import org.eclipse.core.resources.IFolder;

/**
 * A source folder of a business component in the workspace, with its source type.
 */
public class BCPSourceFolder {

	private final IFolder folder;

	private final SourceType sourceType;

	/**
	 * Both fields are final, so a folder's source type never changes after construction. Neither
	 * argument is checked for null.
	 */
	public BCPSourceFolder(IFolder folder, SourceType sourceType) {
		this.folder = folder;
		this.sourceType = sourceType;
	}

	public IFolder getFolder() {
		return folder;
	}

	public SourceType getSourceType() {
		return sourceType;
	}
}
