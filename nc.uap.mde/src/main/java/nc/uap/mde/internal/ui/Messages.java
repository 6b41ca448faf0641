/*
 * Binds each public static String field to the message under the same key in the
 * nc.uap.mde.internal.ui.messages bundle. NLS fills the fields once, in the static initializer,
 * when the class is first used. A field name must match its bundle key exactly, so renaming a
 * field without renaming the key leaves that field's message unresolved.
 */
package nc.uap.mde.internal.ui;

import org.eclipse.osgi.util.NLS;

/**
 * 国际化帮助类.
 * 
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.messages"; //$NON-NLS-1$

    public static String ModuleExprotDialog_0;

    public static String ModuleExprotDialog_1;

    public static String ModuleExprotDialog_2;

    public static String ModuleExprotDialog_3;

    public static String ModuleExprotDialog_4;

    public static String ModuleExprotDialog_5;

    public static String ModuleExprotDialog_6;

    public static String ModuleExprotDialog_7;

    public static String ModuleExprotDialog_8;

    public static String ModuleInfoDialog_0;

    public static String ModuleInfoDialog_1;

    public static String ModuleInfoDialog_11;

    public static String ModuleInfoDialog_12;

    public static String ModuleInfoDialog_13;

    public static String ModuleInfoDialog_2;

    public static String ModuleInfoDialog_3;

    public static String ModuleInfoDialog_5;

    public static String ModuleInfoDialog_7;

    public static String ModuleInfoDialog_8;

    public static String WebContextDialog_0;

    public static String WebContextDialog_1;

    public static String WebContextDialog_10;

    public static String WebContextDialog_11;

    public static String WebContextDialog_2;

    public static String WebContextDialog_3;

    public static String WebContextDialog_6;

    public static String WebContextDialog_8;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is reached only through its static fields.
     */
    private Messages() {
    }
}
