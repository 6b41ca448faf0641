/*
 * Writes the plug-in's errors to its log as ERROR statuses tagged with the plug-in id; one
 * overload also shows the error in a dialog.
 */
package nc.uap.mde.util;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Writes the plug-in's errors to its log.
 */
public class LogUtility {

	private static void log(IStatus status) {
		MDEPlugin.getDefault().getLog().log(status);
	}

	public static void log(Throwable e) {
		// String.valueOf turns a null exception message into the text "null".
		log(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
	}

	public static void logException(Throwable e) {
		log(e);
	}

	/**
	 * Logs the exception and shows it in an error dialog.
	 */
	public static void logException(Throwable e, final String title, String message) {
		final IStatus status = new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, IStatus.ERROR,
				message != null ? message : String.valueOf(e.getMessage()), e);
		log(status);
		// The dialog opens later on the UI thread, so the caller returns at once; the entry is
		// already logged by then.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(MDEPlugin.getActiveWorkbenchShell(), title, null, status);
			}
		});
	}

	public static void logErrorMessage(String message) {
		// No exception is attached, only the text.
		log(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, IStatus.ERROR, message, null));
	}
}
