/*
 * Opens the Java type named by the current selection in a Java editor; the action is enabled
 * whenever a selection string exists.
 */
package nc.uap.mde.editor.basic.actions;

import nc.uap.mde.util.LogUtility;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;

public class OpenElementAction extends ClassNameSelectedAction  {
	
	public final static String ID = "OpenClassAction.";
	
	public boolean isEnabled() {
		if (getSelection() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean getEnableValue(IType classType) {
		return true;
	}

	public void run(IAction action) {
		String selection = getSelection();
		openType(selection);
	}
	
	private boolean openType(String fullName) {
		// Empty or malformed names return false silently; only a valid name that findType cannot
		// resolve shows the message, and any failure while opening is logged.
		if (fullName.length() > 0 && JavaConventions.validateJavaTypeName(fullName).isOK()) {
			try {
				IType t = findType(fullName);
				if (t == null) {
					displayNotEnableMessage();
					return false;
				} else {
					JavaUI.openInEditor(t);
					return true;
				}
			} catch (Exception e) {
				LogUtility.log(e);
			}

			return false;
		} else {
			return false;
		}
	}
	
}
