/*
 * Converts selected projects into module projects. One modal dialog supplies a module name and
 * config. Then one background job per selected element resolves its project and, if the project
 * lacks the module nature, it deletes any NC_HOME folder after excluding it from the root source
 * entry, writes build.properties, adds the nature, writes the manifest and recomputes the
 * classpath. run reads the selection last stored by selectionChanged. All jobs read the same
 * dialog after it has closed.
 */
package nc.uap.mde.internal.ui.action.mde;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.ui.ModuleInfoDialog;
import nc.uap.mde.internal.util.ClasspathComputer;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.ClasspathEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ConvertToModuleProjectAction implements IObjectActionDelegate {

	ISelection fSelection;

	public void run(IAction action) {
		if (fSelection instanceof IStructuredSelection) {
			final ModuleInfoDialog dialog = new ModuleInfoDialog(MDEPlugin
					.getActiveWorkbenchShell());
			dialog.setBlockOnOpen(true);
			dialog.open();
			// Only CANCEL aborts; any other return code goes on to convert.
			if (dialog.getReturnCode() == Window.CANCEL) {
				return;
			}
			Object[] elems = ((IStructuredSelection) fSelection).toArray();
			for (int i = 0; i < elems.length; i++) {
				final Object elem = elems[i];
				// Each element gets its own job, scheduled without waiting for the previous one.
				Job job = new Job(
						Messages.ConvertToModuleProjectAction_ConvertToMDE) {
					public IStatus run(IProgressMonitor monitor) {
						IProject project = null;

						if (elem instanceof IFile) {
							IFile file = (IFile) elem;
							project = file.getProject();
						} else if (elem instanceof IProject) {
							project = (IProject) elem;
						} else if (elem instanceof IJavaProject) {
							project = ((IJavaProject) elem).getProject();
						}

						try {
							// Elements that are not a file, project or Java project leave project
							// null, and the job returns OK with no change; projects that already
							// have the nature are skipped, so a rerun does nothing.
							if (project != null
									&& !project
											.hasNature("nc.uap.mde.ModuleProjectNature")) {
								IFolder folder = project.getFolder("NC_HOME");
								if (folder.exists()) {
									excludeFolderFromSrcEntry(project, folder,
											monitor);
									folder.delete(true, monitor);
								}
								// 创建build.properties文件
								CoreUtility.createBuildProperties(project,
										dialog.getModuleName(),
										dialog.getModuleConfig());
								// 添加mdeproject nature
								CoreUtility
										.addNatureToProject(
												project,
												"nc.uap.mde.ModuleProjectNature",
												monitor);
								// 创建MANIFEST.MF
								CoreUtility.ceateInitManifest(project, dialog
										.getModuleConfig(), dialog
										.getModuleName());
								// 更新classpath
								ClasspathComputer.updateClasspath(project,
										monitor);
							}
						} catch (Exception exp) {
							// A failure skips the later steps for that project and is reported
							// as the job's result.
							return new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID,
									String.valueOf(exp.getMessage()), exp);
						}
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		fSelection = selection;
	}

	/**
	 * 将文件夹从src entry 中排除
	 * 
	 * @param monitor
	 * @throws JavaModelException
	 */
	private void excludeFolderFromSrcEntry(IProject project, IFolder folder,
			IProgressMonitor monitor) throws JavaModelException {
		IJavaProject javaProject = JavaCore.create(project);
		int index = -1;
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		for (int i = 0; i < entries.length; i++) {
			int entryType = entries[i].getEntryKind();
			if (entryType == IClasspathEntry.CPE_SOURCE) {
				// Matches only a source entry whose path is the project itself, that is, a project
				// whose root is a source folder; if several match, the last one wins.
				if (entries[i].getPath().equals(project.getFullPath()))
					index = i;
			}
		}
		if (index >= 0) {
			IPath[] excludePaths = entries[index].getExclusionPatterns();
			IPath[] newPaths = new IPath[excludePaths.length + 1];
			System.arraycopy(excludePaths, 0, newPaths, 0,
					excludePaths.length);
			// The pattern is project-relative with a trailing slash, e.g. "NC_HOME/", which
			// excludes the folder and everything below it.
			newPaths[excludePaths.length] = new Path(folder
					.getProjectRelativePath().toString() + "/");
			if (entries[index] instanceof ClasspathEntry) {
				// The rebuilt entry keeps its path, inclusion patterns and output location, and
				// only gains the new exclusion.
				entries[index] = JavaCore.newSourceEntry(entries[index]
						.getPath(), entries[index].getInclusionPatterns(),
						newPaths, entries[index].getOutputLocation());
				// The whole array is written back with the project's current output location
				// unchanged.
				javaProject.setRawClasspath(entries, javaProject
						.getOutputLocation(), monitor);
			}
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

}
