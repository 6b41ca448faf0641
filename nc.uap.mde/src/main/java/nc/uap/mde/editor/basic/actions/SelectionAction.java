package nc.uap.mde.editor.basic.actions;

import nc.uap.mde.editor.basic.Messages;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The base of the editor's actions that work on the text selected in the editor: the action is
 * enabled by isEnabled() whenever the selection changes.
 */
public abstract class SelectionAction implements IEditorActionDelegate {

	private ITextEditor editor;

	private String selection;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Editors that are not text editors leave editor null, so getSelection falls back to the
		// last reported selection.
		editor = targetEditor instanceof ITextEditor ? (ITextEditor) targetEditor : null;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not text keeps the previous text.
		if (selection instanceof ITextSelection) {
			this.selection = ((ITextSelection) selection).getText();
		}
		// Enablement is recomputed on every change, whether the selection is text or not.
		action.setEnabled(isEnabled());
	}

	/**
	 * Whether the action can run on the current selection; always by default.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The text selected in the active editor, or the last selection reported to the action.
	 */
	protected String getSelection() {
		if (editor != null) {
			// The editor's live selection wins over the cached one.
			ISelection current = editor.getSelectionProvider().getSelection();
			if (current instanceof ITextSelection) {
				return ((ITextSelection) current).getText();
			}
		}
		// Null until a text selection has been reported.
		return selection;
	}

	/**
	 * All Java projects of the workspace.
	 */
	protected IJavaProject[] getWorkspaceProjects() {
		try {
			return JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
		} catch (JavaModelException e) {
			LogUtility.log(e);
		}
		// On failure the error is logged and an empty array is returned, so callers need no null
		// check.
		return new IJavaProject[0];
	}

	/**
	 * The Java project of the file in the active editor; null for a file outside the workspace.
	 */
	protected IJavaProject getActiveJavaProject() {
		if (editor != null) {
			IEditorInput input = editor.getEditorInput();
			// Input without an IResource adapter, such as a file outside the workspace, gives
			// null.
			IResource resource = input == null ? null : input.getAdapter(IResource.class);
			if (resource != null) {
				return JavaCore.create(resource.getProject());
			}
		}
		return null;
	}

	/**
	 * Tells in the editor's status line that the action cannot run on this selection.
	 */
	protected void displayNotEnableMessage() {
		if (editor != null) {
			editor.getEditorSite().getActionBars().getStatusLineManager()
					.setErrorMessage(Messages.SelectionAction_NotEnabled);
		}
	}
}
