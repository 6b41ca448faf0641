/*
 * Holds the localized strings for these composites; NLS.initializeMessages fills each public
 * static field from the messages bundle when the class loads, matching field names to keys.
 */
package nc.uap.mde.internal.ui.composite.bcp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * This is the bundle base name; when a field is renamed, its key in the bundle must be renamed
	 * too.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.composite.bcp.messages"; //$NON-NLS-1$
	public static String BusinessComponentComposite_DisName;
	public static String BusinessComponentComposite_Name;
	public static String MaintenanceBCPManifestComposite_AddBC;
	public static String MaintenanceBCPManifestComposite_AddExistBC;
	public static String MaintenanceBCPManifestComposite_AddSourceFolder;
	public static String MaintenanceBCPManifestComposite_Error;
	public static String MaintenanceBCPManifestComposite_RemoveBC;
	public static String MaintenanceBCPManifestComposite_RemoveSourceFolder;
	public static String NewBCComposite_CreateDefaultFolders;
	public static String MaintenanceBCPManifestComposite_removeBusinessComponentButton_toolTipText;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
