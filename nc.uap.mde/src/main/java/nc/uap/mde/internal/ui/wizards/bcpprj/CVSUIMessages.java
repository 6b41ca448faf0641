/*
 * Supplies the localized wizard title and the no-module-selected error text; when the class loads,
 * NLS fills each public String field from the bundle key named like it.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import org.eclipse.osgi.util.NLS;

public class CVSUIMessages extends NLS {
  private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.wizards.bcpprj.messages"; //$NON-NLS-1$
  public static String CreateNewBusinessComponentProjectWizard_CreateModuleProj;
  public static String CreateNewBusinessComponentProjectWizard_NoCheckoutModule;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, CVSUIMessages.class);
  }

  private CVSUIMessages() {}
}
