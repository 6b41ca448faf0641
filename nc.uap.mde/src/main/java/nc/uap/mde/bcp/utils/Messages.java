/*
 * Holds localized text for the BCP utilities: at class load, NLS fills each public static String
 * field from the bundle entry with the same name.
 */
package nc.uap.mde.bcp.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.bcp.utils.messages"; //$NON-NLS-1$

	public static String BCPUtils_MDE_BCP;
	public static String BCPUtils_UpdateMDEProjectCP;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
