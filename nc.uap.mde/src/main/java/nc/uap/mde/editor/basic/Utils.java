/*
 * Static helpers for an Eclipse plugin: null-safe string checks, finding the active XML editor,
 * finding or opening the resource view, listing the workspace's Java projects, and building tab
 * indentation. Editor and view lookups go through the active workbench window and page. Failures
 * are logged to the plugin log instead of being thrown. No state is shared.
 */
package nc.uap.mde.editor.basic;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.views.UpmResourceView;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class Utils {
	public static boolean isEmpty(String string) {
		if(string == null || string.length() == 0)
			return true;
		return false;
	}
	
	public static String adapt(String str)
	{
		if(str==null)return "";
		return str;
	}
	/**
	 * Returns null when there is no active window or page, or when the active editor is not a
	 * BasicXMLEditor.
	 */
	public static BasicXMLEditor getActiveEditor() {

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				IEditorPart part = page.getActiveEditor();
				if (part instanceof BasicXMLEditor) {
					return (BasicXMLEditor) part;
				}
			}
		}
		return null;

	}

	public static UpmResourceView getUpmView() {
		UpmResourceView view = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IViewReference[] viewRefs = window.getActivePage()
				.getViewReferences();
		if (viewRefs != null) {
			// Passing true to getView restores the view if needed. The first matching reference
			// wins.
			for (IViewReference viewRef : viewRefs) {
				if (viewRef.getView(true) instanceof UpmResourceView) {
					view = (UpmResourceView) viewRef.getView(true);
					return view;
				}
			}
		}
		// Reached only when no open reference holds the view. If showView throws
		// PartInitException, the error is logged and null is returned.
		try {
			view = (UpmResourceView) window.getActivePage().showView(
					"nc.uap.mde.views.UpmResourceView");
		} catch (PartInitException e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(),e));
		}
		return view;
	}
	
	public static IJavaProject[] getWorkspaceProjects() {

		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		IJavaModel ijm = JavaCore.create(workspace.getRoot());

		// On JavaModelException the error is logged and an empty array is returned, so callers
		// never get null.
		try {
			return ijm.getJavaProjects();
		} catch (JavaModelException e) {
			MDEPlugin.getDefault().getLog()
			.log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(),e));
		}
		return new IJavaProject[0];

	}
	/**
	 * Appends one tab per level, so level 3 gives three tabs. A level of zero or less gives an
	 * empty string.
	 */
	public static String getIdent(int level) {
		StringBuilder identBuilder = new StringBuilder();
		if (level > 0) {
			for (int i = 0; i < level; i++) {
				identBuilder.append("\t");
			}
		}
		return identBuilder.toString();
	}
}
