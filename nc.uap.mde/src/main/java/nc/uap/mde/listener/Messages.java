/*
 * Declares the message keys for the listener package, which the NLS class fills from the bundle
 * named below when the class loads.
 */
package nc.uap.mde.listener;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.listener.messages"; //$NON-NLS-1$
	public static String UpdateClasspathListener_AskForUpdate;
	public static String UpdateClasspathListener_TitleConfirm;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
