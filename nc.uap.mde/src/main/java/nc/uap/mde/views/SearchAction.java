/*
 * Editor action that opens a SearchDialog on the active editor's shell, prefilled with the current
 * selection. It keeps the editor from setActiveEditor because run needs its shell.
 */
package nc.uap.mde.views;

import nc.uap.mde.editor.basic.actions.SelectionAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;

public class SearchAction extends SelectionAction{

	IEditorPart targetEditor;
	
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);
		this.targetEditor = targetEditor;
	}

	@Override
	public void run(IAction action) {
		try{
			SearchDialog dialog = new SearchDialog(targetEditor.getEditorSite().getShell(), 
	               SWT.NONE, true);
			dialog.setInputString(getSelection());
		   dialog.open();
		}catch(Exception exception){
			// Any failure, such as having no editor set, is rethrown unchecked.
			throw new RuntimeException(exception);
		}
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
