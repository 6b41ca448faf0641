/*
 * Holds localized strings that NLS loads from the messages bundle in this package when the class
 * is initialized.
 */
package nc.uap.mde.internal.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "nc.uap.mde.internal.util.messages"; //$NON-NLS-1$
  public static String ClasspathComputer_UpdateTask;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
