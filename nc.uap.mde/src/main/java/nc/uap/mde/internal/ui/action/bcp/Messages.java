/*
 * Holds localized strings for the bcp actions; the static block has NLS fill each public static
 * field from the messages bundle, matching the field name to a key.
 */
package nc.uap.mde.internal.ui.action.bcp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.action.bcp.messages"; //$NON-NLS-1$

	public static String AddBCPNatureAction_AddBCPNature;

	public static String DeleteBCPAction_AddBCPNature;

	public static String RemoveBCPNatureAction_RemoveBCPNature;

	public static String RenameBCPAction_AddBCPNature;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
