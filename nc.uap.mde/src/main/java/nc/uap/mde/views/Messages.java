/*
 * Loads the resource view's localized strings from the messages bundle into its static fields when
 * the class initializes.
 */
package nc.uap.mde.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.views.messages"; //$NON-NLS-1$

	public static String UpmResourceView_Properties;
	public static String UpmResourceView_Refresh;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
