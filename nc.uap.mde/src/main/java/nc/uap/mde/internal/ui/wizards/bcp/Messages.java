/*
 * Supplies the localized texts for the business-component wizard page: when the class loads, NLS
 * fills each public String field from the bundle key of the same name.
 */
package nc.uap.mde.internal.ui.wizards.bcp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.wizards.bcp.messages"; //$NON-NLS-1$
  public static String NewBCWizardPage_BCExists;
  public static String NewBCWizardPage_BCPCannotFind;
  public static String NewBCWizardPage_CreateBC;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
