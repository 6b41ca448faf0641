/*
 * Holds the localized strings for the project property pages. The static block has NLS fill each
 * public static String field from the messages bundle entry with the same name, and the private
 * constructor keeps the class from being instantiated.
 */
package nc.uap.mde.internal.ui.propertypage;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.propertypage.messages";

  public static String ProjectPropertyPage_CfgExtension;

  public static String ProjectPropertyPage_ModCfg;

  public static String ProjectPropertyPage_ModCfgNameCannotNull;

  public static String ProjectPropertyPage_ModCfgNameMustChars;

  public static String ProjectPropertyPage_ModName;

  public static String ProjectPropertyPage_ModNameCannotNull;

  public static String ProjectPropertyPage_ModNameMustChars;

  public static String ProjectPropertyPage_ModSetting;

  public static String ProjectPropertyPage_SpecifyProjInfo;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
