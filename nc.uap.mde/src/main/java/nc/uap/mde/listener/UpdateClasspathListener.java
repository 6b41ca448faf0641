/*
 * Asks the user to confirm a workspace classpath update whenever the "FIELD_NC_HOME" property
 * changes, and runs the update only when they confirm.
 */
package nc.uap.mde.listener;

import nc.uap.mde.util.CoreUtility;
import nc.uap.plugin.studio.listener.IUAPStudioPropChangeListener;

import org.eclipse.jface.dialogs.MessageDialog;

public class UpdateClasspathListener implements IUAPStudioPropChangeListener{

	public void propertyChange(String key, String value) {
		// Any other property key is ignored; the confirm dialog has no parent shell.
		if(key.equals("FIELD_NC_HOME"))
			if(MessageDialog.openConfirm(null, Messages.UpdateClasspathListener_TitleConfirm, Messages.UpdateClasspathListener_AskForUpdate))
				CoreUtility.updateWorkspaceClasspath();
	}

}
