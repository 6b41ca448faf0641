/*
 * Localized navigator strings: when the class loads, NLS fills each public static String field
 * from the bundle key of the same name.
 */
package nc.uap.mde.internal.ui.navigator;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.navigator.messages"; //$NON-NLS-1$

	public static String BCPJavaLibraries_Libraries;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
