/*
 * Holds the launcher UI's localized strings. NLS fills them from the messages bundle in this
 * package when the class loads, one key per public static field.
 */
package nc.uap.mde.internal.ui.launcher;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.launcher.messages"; //$NON-NLS-1$
	public static String MDEJavaAppletLaunchShortcut_Error;
	public static String MDELaunchShortcut_SelectDebugLaunchCfg;
	public static String MDELaunchShortcut_SelectLaunchCfg;
	public static String MDELaunchShortcut_SelectRunLaunchCfg;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}

}
