/*
 * Builds module projects by mirroring META-INF files into the module folder in the NC home. A full
 * build, or an incremental build without a delta, copies the whole META-INF folder; otherwise
 * DeltaVisitor walks the delta and copies or deletes only the changed files. Projects that are not
 * module projects are skipped.
 */
package nc.uap.mde.internal.core.builders;

import java.io.File;
import java.util.Map;

import nc.uap.mde.internal.project.MDEProject;
import nc.uap.mde.internal.util.FullCopyVisitor;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>
 * AiP项目构建类
 * </p>
 */
public class ModuleBuilder extends IncrementalProjectBuilder {

	/**
	 * Used both to match source paths and as the output subfolder name under the target.
	 */
	private static final String META_INF = "META-INF";

	class DeltaVisitor implements IResourceDeltaVisitor {

		private IProgressMonitor monitor;
		MDEProject mdeProject;
		IPath target;

		public DeltaVisitor(IProgressMonitor monitor) {
			this.monitor = monitor;
			// The target folder is resolved once per visitor, so one build uses a single
			// destination.
			mdeProject = CoreUtility.createMDEProject(getProject());
			target = mdeProject.getModuleFolderInNCHome();
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
		 */
		public boolean visit(IResourceDelta delta) {
			IResource resource = delta.getResource();
			// 文件
			if (resource instanceof IFile) {
				IFile candidate = (IFile) resource;
				// 相对于项目的路径
				IPath projectRelativePath = candidate.getProjectRelativePath();
				// Accepts a file whose first or second project-relative segment is META-INF, such
				// as META-INF/a.xml or src/META-INF/a.xml; any other file returns true so the walk
				// goes on.
				if (!(META_INF.equals(projectRelativePath.segment(0)) || META_INF
						.equals(projectRelativePath.segment(1)))) {
					return true;
				}
				try {
					//XXX 只处理META_INF下的文件
					if (delta.getKind() != IResourceDelta.REMOVED) {
						// 根据项目工作区位置，和IFile 编译候选资源文件到项目序列化位置
						compileFile(target, candidate, monitor);
						// don't visit children
						return false;
					} else {
						// A removed source file deletes its copy, found by file name alone.
						removeOutputFile(target, candidate, monitor);
						return false;
					}
				} catch (CoreException e) {
					// The failure is logged and the walk continues instead of aborting the build.
					LogUtility.logException(e);
					return true;
				}
			} else {
				return true;// 如果有目录需要继续遍历
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		IProject project = getProject();

		// 如果不是Module类型的project
		if (!CoreUtility.isModuleProject(project)) {
			return null;
		}
		MDEProject mdeProject = CoreUtility.createMDEProject(project);
		// 获取编译build Delta
		IResourceDelta delta = null;
		// A null delta, as when no earlier build state exists, falls through to the full copy.
		if (kind != IncrementalProjectBuilder.FULL_BUILD) {
			// 获取项目根目录下的Delta
			delta = getDelta(project);
		}
		if (delta != null && kind != IncrementalProjectBuilder.FULL_BUILD) {

			// 遍历Delta复制资源文件
			delta.accept(new DeltaVisitor(monitor));
		} else {
			IFolder folder = getProject().getFolder(META_INF);
			if (folder.exists()) {
				IPath target = mdeProject.getModuleFolderInNCHome();
				// Only a META-INF folder at the project root is copied in this branch.
				copyFolderTo(folder, target.append(META_INF));
			}
		}

		// Returning null asks for no other projects' deltas on the next build.
		return null;
	}

	private void copyFolderTo(IFolder from, IPath to) {
		try {
			// The destination folder is created before the visitor copies into it; a CoreException
			// is logged so the build still finishes.
			CoreUtility.createFolder(to, null);
			IResourceVisitor visitor = new FullCopyVisitor(from.getLocation(),
					to);
			from.accept(visitor);
		} catch (CoreException e) {
			LogUtility.log(e);
		}
	}

	private void removeOutputFile(IPath target, IFile file,
			IProgressMonitor monitor) throws CoreException {
		// Only the file name is kept, so META-INF/sub/a.xml maps to target/META-INF/a.xml.
		File needRemove = target.append(META_INF).append(file.getName()).toFile();

		if (needRemove.exists()) {
			// The file is made writable first so delete can remove a read-only copy.
			CoreUtility.silentSetWriterable(needRemove.getAbsolutePath());
			needRemove.delete();
		}
	}

	private void compileFile(IPath target, IFile file, IProgressMonitor monitor)
			throws CoreException {
		// asserts file startwith "META-INF"
		CoreUtility.fileCopy(file, target.append(META_INF).append(file.getName()));
	}

}
