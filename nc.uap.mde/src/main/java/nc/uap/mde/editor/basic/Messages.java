/*
 * Holds localized strings for the basic XML editor, file utilities and selection action, which NLS
 * loads into these static fields from the nc.uap.mde.editor.basic.messages bundle on class load.
 */
package nc.uap.mde.editor.basic;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "nc.uap.mde.editor.basic.messages"; //$NON-NLS-1$

	public static String BasicXMLEditor_TaskSaveFile;
	public static String FileUtils_0;
	public static String FileUtils_1;
	public static String FileUtils_2;
	public static String FileUtils_3;
	public static String FileUtils_IllegalURL;
	public static String SelectionAction_NotEnabled;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
