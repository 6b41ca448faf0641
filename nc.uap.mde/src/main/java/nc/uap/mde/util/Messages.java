/*
 * Holds the localized strings for the util package; NLS copies each bundle value into the static
 * field whose name matches its key.
 */
package nc.uap.mde.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.util.messages"; //$NON-NLS-1$
	public static String CoreUtility_JobMDE;
	public static String CoreUtility_NotBCPProject;
	public static String CoreUtility_NotMDEProject;
	public static String CoreUtility_UpdateMDEProjectCP;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
