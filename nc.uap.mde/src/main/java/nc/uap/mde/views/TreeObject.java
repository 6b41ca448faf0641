package nc.uap.mde.views;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Tree node that keeps a display name, its parent, and an optional payload. A File payload can be
 * adapted to a file store or a workspace resource.
 */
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

	@SuppressWarnings({ "rawtypes", "restriction" })
	public Object getAdapter(Class key) {
		// A file store is only given for File payloads; any other payload falls through to null.
		if (key == IFileStore.class) {
			if (nodeObject == null)
				return null;
			if (nodeObject instanceof File) {
				File file = (File) nodeObject;
				IPath path = new Path(file.getAbsolutePath());

				IFileStore fileStore = EFS.getLocalFileSystem()
						.getStore(path);
				// Reads the file info once before returning; the result is discarded.
				fileStore.fetchInfo();
				return fileStore;
			}
		} else if (key == IResource.class) {
			if (nodeObject == null)
				return null;
			if (nodeObject instanceof File) {
				File file = (File) nodeObject;
				IPath localPath = new Path(file.getAbsolutePath());

				/**
				 * 此处抑制警告，需要使用Workspace的newResource方法来生成resource对象；
				 * IWorkspaceRoot没有提供相应的方法。
				 * */
				Workspace workspace = (Workspace) ResourcesPlugin.getWorkspace();
			
				// Paths that are not files, including ones that do not exist, are treated as
				// folders.
				if (file.isFile())
					return workspace.newResource(localPath, IResource.FILE);
				else
					return workspace.newResource(localPath, IResource.FOLDER);
			}
		}
		return null;
	}
}
