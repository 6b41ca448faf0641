/*
 * Loads the localized launcher labels from the messages bundle into the static String fields,
 * matched by field name, when the class is initialized.
 */
package nc.uap.mde.internal.core.launcher.cpentry;

import org.eclipse.osgi.util.NLS;

/**
 * 用于国际化
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "nc.uap.mde.internal.core.launcher.cpentry.messages";

    public static String ClientClasspathEntry_ClientDefaultCP;

    public static String MiddlewareClasspathEntry_MiddlewareDefaultCP;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
