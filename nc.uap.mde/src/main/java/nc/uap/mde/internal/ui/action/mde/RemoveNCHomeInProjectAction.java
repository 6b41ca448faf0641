/*
 * Runs as a workbench action that removes the NCHOME link from the selected project.
 * selectionChanged records the project, and run schedules a background job titled with the project
 * name. The job refreshes the project and then calls CoreUtility.deleteNCHOMELink on it. Any
 * CoreException is logged, and the job still returns an OK status.
 */
package nc.uap.mde.internal.ui.action.mde;

import java.text.MessageFormat;

import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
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
 *      1.删除模块项目中链接的NCHOME文件夹。
 * 
 */

public class RemoveNCHomeInProjectAction implements IObjectActionDelegate {
    /**
     * Written by selectionChanged on the UI thread and read later by the background job.
     */
    private IProject project;
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {

    }

    @Override
    public void run(IAction action) {
        // The project name fills the first placeholder of the message and becomes the job title.
        String msg = MessageFormat.format(Messages.RemoveNCHomeInProjectAction_RemoveNCHome, this.project.getName());
        Job job = new Job(msg) {
            @Override
            public IStatus run(IProgressMonitor monitor) {
                try {
                    removeNCHOMELinkFolder(monitor);
                } catch (CoreException e) {
                    LogUtility.log(e);
                }
                // An OK status is returned even after a logged failure.
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    /**
     * 移除NCHOME的文件夹
     * 
     * @throws CoreException
     */
    private void removeNCHOMELinkFolder(IProgressMonitor monitor)
            throws CoreException {

        // The 100 units are split 80 for the refresh and 20 for removing the link.
        monitor.beginTask(Messages.RemoveNCHomeInProjectAction_TaskMDE, 100);
        this.project.refreshLocal(IProject.DEPTH_INFINITE,
                new SubProgressMonitor(monitor, 80));
        IProgressMonitor submonitor = new SubProgressMonitor(monitor, 20);
        submonitor.subTask(Messages.RemoveNCHomeInProjectAction_TaskUnlinkNCHome);
        // The refresh runs first so the workspace knows about the link before it is deleted.
        CoreUtility.deleteNCHOMELink(this.project);
        submonitor.done();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        Object obj = ((IStructuredSelection) selection).getFirstElement();
        // A null first element leaves the project from an earlier selection unchanged.
        if (obj != null) {
            if (obj instanceof IJavaProject) {
                this.project = ((IJavaProject) obj).getProject();
            } else if (obj instanceof IProject) {
                this.project = (IProject) obj;
            } else if (obj instanceof IResource) {
                this.project = ((IResource) obj).getProject();
            }
        }
    }

}
