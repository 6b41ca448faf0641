/*
 * Holds the localized strings for the module-project page, the project-creation operation and the
 * CVS checkout page. The static initializer calls NLS.initializeMessages, which fills each public
 * static String field from the bundle by matching the field name to a key, so a new field needs a
 * key of the same name in the bundle. CVSUIMessages loads the same bundle through its own fields.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import org.eclipse.osgi.util.NLS;

/**
 * Provides string constants for CVS UI properties files
 */
public class Messages extends NLS {

	/**
	 * Bundle base name, identical to the one in CVSUIMessages, so both classes read the same
	 * properties file.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.wizards.mdeprj.messages";//$NON-NLS-1$

	static {
		// load message values from bundle file
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Only the static fields are used, so the class is never instantiated.
	 */
	private Messages() {
		// Do not instantiate
	}

	// NewModuleProjectPage
	public static String NewModuleProjectPage_fBtnPublishModule_text;
	public static String NewModuleProjectPage_ModName;

	public static String NewModuleProjectPage_ModSetting;
	
	public static String NewModuleProjectPage_CheckOutFromCVS;
	public static String NewModuleProjectPage_NewModProject;

	public static String NewModuleProjectPage_ChooseDir;
	
	public static String NewModuleProjectPage_ModNameMustChars;
	public static String NewModuleProjectPage_ProjectName;
	public static String NewModuleProjectPage_ProjectExists;
	public static String NewModuleProjectPage_IsCreateModuleCfgFile;
	public static String NewModuleProjectPage_ModCfg;
	public static String NewModuleProjectPage_ModCfgRestrict;
	public static String NewModuleProjectPage_MustProjectName;
	public static String NewModuleProjectPage_ModNameCannotNull;
	public static String NewModuleProjectPage_Dir;
	public static String NewModuleProjectPage_SepcifyTheInfo;
	public static String NewModuleProjectPage_CfgFileNotNull;
	public static String NewModuleProjectPage_CfgNameMustChars;
	
	// NewProjectCreationOperation
	public static String NewProjectCreationOperation_CreateProject0;
	public static String NewProjectCreationOperation_CreateProject1;	
	public static String NewProjectCreationOperation_CreateBuildProp;
	public static String NewProjectCreationOperation_CreateModuleCfg;
	public static String NewProjectCreationOperation_CfgClassPath;
	
	// CVSCheckoutFeaturePage
	public static String CVSCheckoutFeaturePage_CfgCVSProtocol;
	public static String CVSCheckoutFeaturePage_CheckOutFromCVS;
	public static String CVSCheckoutFeaturePage_Location;
	public static String CVSCheckoutFeaturePage_Host;
	public static String CVSCheckoutFeaturePage_URL;
	public static String CVSCheckoutFeaturePage_ModuleName;
	public static String CVSCheckoutFeaturePage_Flag;
	public static String CVSCheckoutFeaturePage_Auth;
	public static String CVSCheckoutFeaturePage_User;
	public static String CVSCheckoutFeaturePage_PWD;
	public static String CVSCheckoutFeaturePage_Connection;
	public static String CVSCheckoutFeaturePage_ConnectionType;
	public static String CVSCheckoutFeaturePage_UseDefaultPort;
	public static String CVSCheckoutFeaturePage_UsedPort;
	public static String CVSCheckoutFeaturePage_TestConnection;
	public static String CVSCheckoutFeaturePage_ConnectionPass;
	public static String CVSCheckoutFeaturePage_ImportConnection;
	
}
