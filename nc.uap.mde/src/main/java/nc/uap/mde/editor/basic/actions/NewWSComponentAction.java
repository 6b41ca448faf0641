/*
 * Variant of NewComponentAction that writes web-service component text through
 * toWSComponentEditorString. Private components are refused with an information dialog and treated
 * as a cancel, so run inserts nothing. It keeps its own editor reference to get the shell for that
 * dialog.
 */
package nc.uap.mde.editor.basic.actions;

import java.io.StringWriter;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.composit.NewComponentDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class NewWSComponentAction extends NewComponentAction {
	/**
	 * Hides the parent's field. Both are set because setActiveEditor calls super first.
	 */
	BasicXMLEditor targetEditor;

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);
		this.targetEditor = (BasicXMLEditor) targetEditor;
	}
	
	@Override
	protected boolean writeComponent(StringWriter writer, boolean pub) {
		if (pub) {
			NewComponentDialog dialog = new NewComponentDialog(null, pub);
			dialog.open();
			if (dialog.ok) {
				writer.write(dialog.getComponent().toWSComponentEditorString(2));
			} else {
				return false;
			}
		} else {
			// The exception only carries the message to the dialog and is never thrown. Returning
			// false makes the text builders return null, and run exits without inserting.
			Exception e = new RuntimeException("private ws component not support!");
			MessageDialog.openInformation(targetEditor.getSite().getShell(), "runtime exception", e.getMessage());
			return false;
		}
		return true;
	}
}
