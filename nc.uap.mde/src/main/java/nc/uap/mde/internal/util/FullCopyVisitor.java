/*
 * Copies a tree of workspace resources into a file-system directory as it is walked as an
 * IResourceVisitor. Resources whose location lies outside from are skipped along with their
 * children. Files are copied to the same relative path under the target, and folders are created
 * there so the walk can descend into them.
 */
package nc.uap.mde.internal.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * 项目资源完全拷贝
 * 
 * 
 * 
 */
public class FullCopyVisitor implements IResourceVisitor {
	private IPath to;

	private IPath from;

	public FullCopyVisitor(final IPath from, final IPath target) {
		this.from = from;
		this.to = target;
	}

	public boolean visit(final IResource resource) throws CoreException {

		IPath location = resource.getLocation();
		
		if (!from.isPrefixOf(location)) {
			return false;
		}

		if (resource.getType() == IResource.FILE) {
			IFile fromFile = (IFile) resource;

			// 计算目标路径
			IPath to = this.to.append(location.removeFirstSegments(from.segmentCount()));
			File toFile = to.toFile();
			// 创建文件
			CoreUtility.createFile(to, null);
			InputStream in = null;
			try {
				in = fromFile.getContents();
				CoreUtility.fileCopy(in, toFile);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					// 忽略关闭异常
				}
			}

			return false;
		} else if (resource.getType() == IResource.FOLDER) {
			IPath folder = this.to.append(location.removeFirstSegments(from.segmentCount()));
			// 创建目录
			CoreUtility.createFolder(folder, null);
			return true;
		}
		return true;
	}

	/**
	 * 取得文件相对项目的输出路径
	 * 
	 * @param file
	 * @return
	 */
	protected IPath getOutputPath(IFile file) {
		// Removing the last segment and appending the name again gives back the project-relative
		// path itself, e.g. src/a/B.java stays src/a/B.java.
		IPath path = file.getProjectRelativePath().removeLastSegments(1);
		path = path.append(file.getName());
		return path;
	}

}
