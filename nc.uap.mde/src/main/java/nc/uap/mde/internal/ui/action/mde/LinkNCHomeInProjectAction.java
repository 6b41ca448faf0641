/*
 * Runs as a workbench action that links the NC home directory into the selected project as a
 * folder named NCHOME. selectionChanged records the project, and run schedules a job whose name is
 * built from the message template and the project name. The job refreshes the project, then asks
 * CoreUtility to create the folder link to the plugin's NC home path. Failures are logged, and the
 * job still returns an OK status.
 */
package nc.uap.mde.internal.ui.action.mde;

import java.text.MessageFormat;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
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
 *
 * @sourceEditor 机能：该类实现IObjectActionDelegate接口，
 *      1.链接NCHOME到模块项目的NCHOME文件夹。
 *
 */
public class LinkNCHomeInProjectAction implements IObjectActionDelegate {
	private IProject project;
	/**
	 * The template is formatted with the project name as its first argument, giving the job title.
	 */
	String msgTemplate = Messages.LinkNCHomeInProjectAction_LinkMsg;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		// project must already be set by selectionChanged, because its name is read here on the UI
		// call.
		Job job = new Job(MessageFormat.format(msgTemplate, project.getName())) {

			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					linkNCHOMEFolder(monitor);
				} catch (CoreException e) {
					LogUtility.log(e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();

	}

	/**
	 * 创建项目NC_HOME，并链接NCHOME文件夹到项目下
	 *
	 * @param monitor
	 */
	private void linkNCHome(IProgressMonitor monitor) {
		// Schedules its own job instead of working on the caller's monitor, so it returns before
		// the NC_HOME project exists.
		Job job = new Job(MessageFormat.format(msgTemplate, project.getName())) {
			@Override
			public IStatus run(IProgressMonitor monitor) {

				try {

					// getProject only returns a handle, so the existence check below decides
					// whether the project must be created.
					IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject("NC_HOME");
					if (!proj.exists()) {
						// The project is created at the NC home folder path and opened straight
						// away.
						CoreUtility.createProject(proj, CoreUtility.getNcHomeFolderPath(), monitor);
						proj.open(monitor);
					} else {
						// An existing project is only opened when it is closed, so calling this
						// again is harmless.
						if(!proj.isOpen()){
							proj.open(monitor);
						}
					}
				} catch (CoreException e) {
					LogUtility.log(e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * 在项目下链接NCHOME文件夹
	 *
	 * @param monitor
	 */
	private void linkNCHOMEFolder(IProgressMonitor monitor) throws CoreException {

		// The 100 units are split 80 for the refresh and 20 for the link.
		monitor.beginTask(Messages.LinkNCHomeInProjectAction_TaskMDE, 100);
		project.refreshLocal(IProject.DEPTH_INFINITE,
				new SubProgressMonitor(monitor, 80));
		IProgressMonitor submonitor = new SubProgressMonitor(monitor, 20);
		submonitor.subTask(Messages.LinkNCHomeInProjectAction_TaskLink);
		// The link name NCHOME is the same name that ForceCopyModuleFilesAction skips during its
		// copy.
		CoreUtility.createFolderLink(project, getNCHOMELinkName(),
				MDEPlugin.getNCHomePath());
		submonitor.done();

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj != null) {
			// A Java project, a project or any resource inside a project all resolve to the owning
			// project.
			if (obj instanceof IJavaProject) {
				project = ((IJavaProject) obj).getProject();
			} else if (obj instanceof IProject) {
				project = (IProject) obj;
			} else if (obj instanceof IResource) {
				project = ((IResource) obj).getProject();
			}
		}
	}

	private String getNCHOMELinkName() {
		return "NCHOME";
	}

}
