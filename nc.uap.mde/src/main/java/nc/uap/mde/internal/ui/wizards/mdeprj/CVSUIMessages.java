package nc.uap.mde.internal.ui.wizards.mdeprj;

import org.eclipse.osgi.util.NLS;

/**
 * Provides string constants for CVS UI properties files
 */
public class CVSUIMessages extends NLS {

	/**
	 * Points to the same bundle as Messages, so keys for both classes live in one properties file.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.wizards.mdeprj.messages";//$NON-NLS-1$

	static {
		// load message values from bundle file
		NLS.initializeMessages(BUNDLE_NAME, CVSUIMessages.class);
	}
	
	private CVSUIMessages() {
		// Do not instantiate
	}
	/**
	 * Each field name must match a key in the bundle; NLS fills them in when the class loads.
	 */
	public static String NewModuleProjectWizard_CreateNewProject;
	public static String NewModuleProjectWizard_NotModuleSelected;
}
