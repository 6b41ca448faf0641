/*
 * Holds this package's translated UI strings, which NLS loads into the public static fields when
 * the class initializes.
 */
package nc.uap.mde.internal.ui.bcp;

import org.eclipse.osgi.util.NLS;

/**
 * @category i18n message
 */
public class Messages extends NLS {
	/**
	 * NLS matches each public static String field to the bundle key with the same name, so
	 * renaming a field needs the same change in the properties files.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.bcp.messages"; //$NON-NLS-1$
	public static String AddNewBusinessComponentDialog_AddNewBC;
	public static String AddNewBusinessComponentDialog_BCExists;
	public static String BCPNodePropertyPage_BC;
	public static String SelectSourceFoldersDialog_CreateAFolder;
	public static String SelectSourceFoldersDialog_CreateNewFolder;
	public static String SelectSourceFoldersDialog_Error;
	public static String SelectSourceFoldersDialog_InputAFolderName;
	public static String SelectSourceFoldersDialog_SelectAParentFolder;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
