/*
 * Runs as a workbench action that copies every .module, .bpm and .bsm file found in a META-INF
 * folder holding module.xml somewhere in the selected project into the META-INF folder of that
 * project's module under the modules folder. selectionChanged records the project, and run
 * schedules a background job that calls CopyMoudleFile. That method refreshes the project, reads
 * the module name, creates the target folder and walks the project with a resource visitor that
 * copies the matching files. Any CoreException is logged rather than reported, and the job always
 * ends with an OK status.
 */
package nc.uap.mde.internal.ui.action.mde;

import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * @sourceEditor 机能：该类实现IObjectActionDelegate接口，
 *      1.强制拷贝*.module、*.bpm、*.bsm文件到模块的META-INF下。
 * 
 */
public class ForceCopyModuleFilesAction implements IObjectActionDelegate {
	/**
	 * Set only by selectionChanged and read later by the job, so it holds the last project chosen
	 * before run.
	 */
	private IProject project;
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		Job job = new Job(Messages.ForceCopyModuleFilesAction_ForceCopy) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					CopyMoudleFile(monitor);
				} catch (CoreException e) {
					LogUtility.log(e);
				}
				// An OK status is returned even after a logged failure, so the job never shows an
				// error.
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		
	}

	/**
	 * 		
	 * 拷贝项目下含有META-INF/module.xml的文件夹中META-INF里的文件到对应模块的META-INF目录下。该相关文件包括：
	 * 1. *.module文件 2. *.bpm文件 3. *.bsm文件
	 * 
	 * 
	 * @param monitor 
	 * @throws CoreException 
	 */
	private void CopyMoudleFile(IProgressMonitor monitor) throws CoreException {
		// The 100 units are split 80 for the refresh below and 20 for creating the folder and
		// copying.
		monitor.beginTask(Messages.ForceCopyModuleFilesAction_TaskMDE, 100);
		project.refreshLocal(IProject.DEPTH_INFINITE,
				new SubProgressMonitor(monitor,80));
		String modulename = CoreUtility.createMDEProject(project)
				.getModuleName();
		IProgressMonitor submonitor = new SubProgressMonitor(monitor, 20);
		submonitor.subTask(Messages.ForceCopyModuleFilesAction_CopyFiles);
		// With a null or empty module name nothing is copied, and the job still completes.
		if (modulename != null && !modulename.equals("")) {
			final IPath path = CoreUtility.getModulesFolderPath()
					.append(modulename).append("META-INF");
			CoreUtility.createFolder(path, submonitor);
			project.accept(new IResourceVisitor() {

				@Override
				public boolean visit(IResource resource) throws CoreException {
					// A file has no children, so returning false here only ends that branch.
					if (resource.getType() == IResource.FILE) {
						return false;
					}
					if (resource.getType() == IResource.FOLDER) {
						IFolder folder = (IFolder) resource;
						// Skips the NC_HOME folder and the NCHOME link that LinkNCHomeInProjectAction
						// makes, and everything under them, so their module folders are never copied
						// over the project's own module.
						if ("NC_HOME".equals(folder.getName()) || "NCHOME".equals(folder.getName())) {
							return false;
						}
						// Only folders are tested for META-INF/module.xml; the project itself is
						// just descended into.
						if (folder.exists(new Path("META-INF/module.xml"))) {
							IFolder metainf = folder.getFolder("META-INF");
							IResource[] members = metainf.members();
							for (IResource member : members) {
								// Subfolders of META-INF are ignored, and only direct members are
								// copied.
								if (member instanceof IFile) {
									IFile formfile = (IFile) member;
									// The extension test is case-sensitive, and a file with no
									// extension never matches.
									if ("module".equals(member
											.getFileExtension())
											|| "bpm".equals(member
													.getFileExtension())
											|| "bsm".equals(member
													.getFileExtension())) {
										// The copy keeps the source file name inside the module's
										// META-INF folder.
										IPath tofile = path.append(member
												.getName());
										try {
											CoreUtility.fileCopy(formfile,
													tofile);
										} catch(CoreException e) {
											// A failed copy is logged, and the loop goes on with
											// the remaining files.
											LogUtility.log(e);
										} 
									}
								}
							}
							// Returning false stops the walk from descending into a module folder
							// once its files have been handled.
							return false;
						}
					}
					// The project and any other folder are descended into.
					return true;
				}
			});
		}
		submonitor.done();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		// An empty selection, or an element of another type, leaves the previously chosen project
		// in place.
		if (obj != null) {
			if (obj instanceof IJavaProject) {
				project = ((IJavaProject) obj).getProject();
			} else if (obj instanceof IProject) {
				project = (IProject) obj;
			} else if (obj instanceof IResource) {
				project = ((IResource) obj).getProject();
			}
		}
	}

	
}
