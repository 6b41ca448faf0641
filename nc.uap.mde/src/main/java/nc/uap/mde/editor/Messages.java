/*
 * Holds localized strings for the new-project wizard and its pages as public static fields, which
 * NLS fills from the nc.uap.mde.editor.messages bundle when the class is first loaded.
 */
package nc.uap.mde.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle; NLS assigns each public String field below the bundle
	 * value whose key equals the field name.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.editor.messages"; //$NON-NLS-1$
	
	public static String UpmNewWizardPage_0;
	public static String UpmNewWizardPage_1;
	public static String UpmNewWizard_0;
	public static String UpmNewWizardPage_2;
	public static String UpmNewWizard_1;
	public static String UpmNewWizard_2;
	public static String UpmNewWizardPage_3;
	public static String UpmNewWizardPage_4;
	public static String UpmNewWizardPage_5;
	public static String UpmNewWizard_3;
	public static String UpmNewWizardPage_7;
	public static String UpmNewWizardPage_8;
	public static String UpmNewWizardPage_9;
	public static String UpmNewWizardPage_10;
	public static String UpmNewWizardPage_11;
	public static String UpmNewWizardPage_12;
	public static String UpmNewWizardPage_14;
	public static String UpmNewWizardPage_15;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Kept private because only the static fields are meant to be used.
	 */
	private Messages() {}
}
