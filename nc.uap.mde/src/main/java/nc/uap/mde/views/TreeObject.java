/*
 * Tree node carrying a name, a parent link and an arbitrary payload object, with toString
 * returning the name. As an IAdaptable it turns a java.io.File payload into an EFS local file
 * store or a workspace resource, so platform code can treat the node as that file.
 */
package nc.uap.mde.views;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class TreeObject implements IAdaptable {
	private String name;

	private TreeParent parent;

	private Object nodeObject;

	public TreeObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getNodeObject() {
		return nodeObject;
	}

	public void setNodeObject(Object nodeObject) {
		this.nodeObject = nodeObject;
	}

	public void setParent(TreeParent parent) {
		this.parent = parent;
	}

	public TreeParent getParent() {
		return parent;
	}

	public String toString() {
		return getName();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class key) {
		if (key == IFileStore.class) {
			if (nodeObject == null)
				return null;
			if (nodeObject instanceof File) {
				File file = (File) nodeObject;
				IPath path = new Path(file.getAbsolutePath());

				IFileStore fileStore = EFS.getLocalFileSystem()
						.getStore(path);
				fileStore.fetchInfo();
				return fileStore;
			}
		} else if (key == IResource.class) {
			if (nodeObject == null)
				return null;
			if (nodeObject instanceof File) {
				File file = (File) nodeObject;
				IPath localPath = new Path(file.getAbsolutePath());
				// The workspace is asked for the resource at that location; a path outside the
				// workspace has none.
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

				// isFile is false for directories and for paths that do not exist, so both get the
				// container lookup.
				if (file.isFile())
					return root.getFileForLocation(localPath);
				else
					return root.getContainerForLocation(localPath);
			}
		}
		return null;
	}
}
