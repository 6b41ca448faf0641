/*
 * Supplies the localized task, subtask and page texts for the project operation and the
 * declaration page; when the class loads, NLS fills each public String field from the matching
 * bundle key.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.wizards.bcpprj.messages"; //$NON-NLS-1$
  public static String CreateBCPProjectOperation_SubTaskNewBCP;
  public static String CreateBCPProjectOperation_TaskNewBCP;
  public static String CreateNewBCPWizardPage_NewBC;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
