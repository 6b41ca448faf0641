/*
 * Exports the selected project as a module directory under <destination>/modules/<module name>. It
 * copies META-INF there, then builds class jars from src/private into META-INF/lib and from
 * src/public and src/client into lib, with _pub and _ui suffixes. If the dialog asks for source,
 * it also builds matching _src jars. selectionChanged must set javaProject before run. Each jar's
 * contents are the compilation units gathered recursively into the shared childrenList, then
 * packaged by the JDT jar exporter under the workbench progress service.
 */
package nc.uap.mde.internal.ui.action.mde;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.ui.ModuleExprotDialog;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * 模块导出Action
 */
public class ExportModuleAction implements IObjectActionDelegate {

	private static final String PUBLIC_FOLDER = "src/public";

	private static final String CLIENT_FOLDER = "src/client";

	private static final String PRIVATE_FOLDER = "src/private";

	private static final String METAINF_FOLDER = "META-INF";

	private IJavaProject javaProject;

	/**
	 * Shared by the two collecting methods; reset at the start of each
	 * getPackageFragmentRootChildren call.
	 */
	private ArrayList childrenList;

	/**
	 * 文件夹内容复制的文件访问者
	 */
	private class CopyFolderVisitor implements IResourceVisitor {

		/**
		 * Each file and folder is written below this directory by its path inside the copied
		 * top-level folder, so subfolders are kept.
		 */
		private File destFile;

		public CopyFolderVisitor(String dest) {
			destFile = new File(dest);
		}

		public boolean visit(IResource resource) throws CoreException {
			if (resource.getType() == IResource.FILE) {
				IFile fromFile = (IFile) resource;
				IPath path = fromFile.getProjectRelativePath();
				FileOutputStream out = null;
				InputStream in = null;
				try {
					// Dropping the first segment removes the copied folder's own name, e.g.
					// META-INF/MANIFEST.MF is written as MANIFEST.MF under the destination, which
					// is <module folder>/META-INF.
					out = new FileOutputStream(new File(destFile, path
							.removeFirstSegments(1).toString()));
					in = fromFile.getContents();
					byte[] bytes = new byte[1024];
					int read = -1;
					while ((read = in.read(bytes)) != -1) {
						out.write(bytes, 0, read);
					}
				} catch (FileNotFoundException e) {
					// A failed file is logged and the visit goes on with the remaining resources.
					MDEPlugin.getDefault().getLog().log(
							new Status(IStatus.ERROR, "nc.uap.mde", e
									.getMessage(), e));
				} catch (IOException e) {
					MDEPlugin.getDefault().getLog().log(
							new Status(IStatus.ERROR, "nc.uap.mde", e
									.getMessage(), e));
				} finally {
					// Failures while closing are ignored so both streams get a close attempt.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
				// Files have no members, so there is nothing to descend into.
				return false;
			} else if (resource.getType() == IResource.FOLDER) {
				// The destination root is created with the copied folder, each subfolder below it.
				new File(destFile, resource.getProjectRelativePath()
						.removeFirstSegments(1).toString()).mkdirs();
				return true;
			}
			return true;
		}
	}

	public void run(IAction action) {
		// 刷新工程
		try {
			// A refresh failure is logged and the export still goes ahead.
			javaProject.getProject().refreshLocal(IResource.DEPTH_INFINITE,
					null);
		} catch (CoreException e1) {
			MDEPlugin.getDefault().getLog().log(e1.getStatus());
		}
		final ModuleExprotDialog exportdlg = new ModuleExprotDialog(MDEPlugin
				.getActiveWorkbenchShell());
		exportdlg.open();
		String moduleName = getModuleName();
		if (exportdlg.getReturnCode() == Window.OK) {
			// E.g. a destination of /out and module "demo" give /out/modules/demo.
			String modulefolder = exportdlg.getDestination().concat(
					"/modules/").concat(moduleName); // modules/modulename
			IFolder fromfoler = javaProject.getProject().getFolder(
					new Path(METAINF_FOLDER));
			copyFolderTo(fromfoler, modulefolder + "/" + METAINF_FOLDER);
			// private jar
			exportJarFile(modulefolder + "/" + METAINF_FOLDER + "/lib/"
					+ moduleName + ".jar", PRIVATE_FOLDER, false);
			// public jar
			exportJarFile(modulefolder + "/lib/" + moduleName + "_pub.jar",
					PUBLIC_FOLDER, false);
			// client jar
			exportJarFile(modulefolder + "/lib/" + moduleName + "_ui.jar",
					CLIENT_FOLDER, false);
			if (exportdlg.doExportSource()) {
				// private source jar
				exportJarFile(modulefolder + "/" + METAINF_FOLDER + "/lib/"
						+ moduleName + "_src.jar", PRIVATE_FOLDER, true);
				// public source jar
				exportJarFile(modulefolder + "/lib/" + moduleName
						+ "_pub_src.jar", PUBLIC_FOLDER, true);
				// client source jar
				exportJarFile(modulefolder + "/lib/" + moduleName
						+ "_ui_src.jar", CLIENT_FOLDER, true);
			}
		}
	}

	/**
	 * A CoreException, for example when META-INF does not exist, is dropped, and the jars are
	 * still exported.
	 */
	private void copyFolderTo(IFolder from, String dest) {
		try {
			IResourceVisitor visitor = new CopyFolderVisitor(dest);
			from.accept(visitor);
		} catch (CoreException e) {
		}
	}

	private void exportJarFile(String jarpath, String fragmentRootPath,
			boolean isSource) {
		IPath folderPath = new Path(fragmentRootPath);
		IFolder folder = javaProject.getProject().getFolder(folderPath);
		try {
			// Looks the source folder up by its workspace path.
			IPackageFragmentRoot root = javaProject
					.findPackageFragmentRoot(folder.getFullPath());
			// A project without this source folder has no jar of it.
			if (root != null) {
				export(getPackageFragmentRootChildren(root), new Path(jarpath),
						isSource);
			}
		} catch (JavaModelException e) {
			ExceptionHandler.handle(e, MDEPlugin.getActiveWorkbenchShell(),
					Messages.ExportModuleAction_Error, Messages.ExportModuleAction_ErrorMsg);
		}
	}

	private String getModuleName() {
		return CoreUtility.getProjectModuleName(javaProject.getProject());
	}

	/**
	 * 导出jar文件（class文件或源文件）
	 */
	private IStatus export(Object[] objs, IPath jarLocation, boolean isSource) {
		final Shell shell = MDEPlugin.getActiveWorkbenchShell();
		JarPackageData jpdata = new JarPackageData();
		jpdata.setJarLocation(jarLocation);
		jpdata.setElements(objs);
		if (isSource) {
			jpdata.setExportJavaFiles(true);
			jpdata.setExportClassFiles(false);
		} else {
			jpdata.setExportJavaFiles(false);
			jpdata.setExportClassFiles(true);
		}
		jpdata.setOverwrite(true);
		IJarExportRunnable op = jpdata.createJarExportRunnable(shell);
		try {
			// Runs forked and cancelable; the runnable carries the exporter's result status.
			PlatformUI.getWorkbench().getProgressService()
					.run(true, true, op);
		} catch (InvocationTargetException ex) {
			// An InvocationTargetException with no target exception falls through and returns the
			// runnable's status.
			if (ex.getTargetException() != null) {
				ExceptionHandler.handle(ex, shell, Messages.ExportModuleAction_Error,
								Messages.ExportModuleAction_ErrorMsg);
				// Returns null after an error or a cancel.
				return null;
			}
		} catch (InterruptedException e) {
			return null;
		}
		return op.getStatus();
	}

	/**
	 * 获取PackageFragmentRoot下的所有ICompilationUnit
	 */
	private Object[] getPackageFragmentRootChildren(IPackageFragmentRoot root)
			throws JavaModelException {
		// Reset for each root so units from an earlier export do not carry over.
		childrenList = new ArrayList();
		IJavaElement[] objs = root.getChildren();
		for (int i = 0; i < objs.length; i++) {
			IJavaElement obj = objs[i];
			if (obj instanceof IPackageFragment) {
				getPackageFragmentChildren((IPackageFragment) obj);
			}
		}
		return childrenList.toArray();
	}

	/**
	 * 递归添加ICompilationUnit
	 */
	private void getPackageFragmentChildren(IPackageFragment packageFragment)
			throws JavaModelException {
		if (packageFragment.hasChildren()) {
			IJavaElement[] elements = packageFragment.getChildren();
			for (int i = 0; i < elements.length; i++) {
				IJavaElement element = elements[i];
				// Only compilation units are collected; other children of the fragment are passed
				// over.
				if (element instanceof IPackageFragment) {
					getPackageFragmentChildren((IPackageFragment) element);
				} else if (element instanceof ICompilationUnit) {
					childrenList.add(element);
				}
			}
		} else {
			return;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Assumes a structured selection and uses only its first element; other element types
		// leave javaProject as it was.
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj != null) {
			if (obj instanceof IJavaProject) {
				javaProject = (IJavaProject) obj;
			} else if (obj instanceof IProject) {
				javaProject = JavaCore.create((IProject) obj);
			}
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}
}
