/*
 * Loads each listed Messages class and checks every static String field it exposes got a text from
 * its bundle. Referencing the class runs its static initialisation, which the Eclipse NLS
 * mechanism uses to fill the fields. A key without a bundle entry gets a text starting "NLS
 * missing message", which fails here, and a field left null fails too.
 */
package nc.uap.mde.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * Every NLS Messages class of the plug-in finds a text for each of its keys in its bundle.
 */
public class MessagesBundlesTest {

	/**
	 * Only classes listed here are checked, so a new Messages class must be added to be covered.
	 */
	private static final Class<?>[] MESSAGES = {
			nc.uap.mde.bcp.utils.Messages.class,
			nc.uap.mde.editor.Messages.class,
			nc.uap.mde.editor.basic.Messages.class,
			nc.uap.mde.internal.core.launcher.cpentry.Messages.class,
			nc.uap.mde.internal.ui.Messages.class,
			nc.uap.mde.internal.ui.action.bcp.Messages.class,
			nc.uap.mde.internal.ui.action.mde.Messages.class,
			nc.uap.mde.internal.ui.bcp.Messages.class,
			nc.uap.mde.internal.ui.composite.bcp.Messages.class,
			nc.uap.mde.internal.ui.launcher.Messages.class,
			nc.uap.mde.internal.ui.propertypage.Messages.class,
			nc.uap.mde.internal.ui.wizards.bcp.Messages.class,
			nc.uap.mde.internal.ui.wizards.bcpprj.CVSUIMessages.class,
			nc.uap.mde.internal.ui.wizards.bcpprj.Messages.class,
			nc.uap.mde.internal.ui.wizards.mdeprj.CVSUIMessages.class,
			nc.uap.mde.internal.ui.wizards.mdeprj.Messages.class,
			nc.uap.mde.internal.util.Messages.class,
			nc.uap.mde.listener.Messages.class,
			nc.uap.mde.util.Messages.class,
			nc.uap.mde.views.Messages.class };

	@Test
	public void everyKeyHasAText() throws Exception {
		for (Class<?> messages : MESSAGES) {
			// getFields returns only public fields, and the filter keeps the static String ones,
			// which are the message keys.
			for (Field field : messages.getFields()) {
				if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers()))
					continue;
				// The class-qualified key is the failure message, so a failure names the exact
				// field.
				String key = messages.getName() + "." + field.getName();
				String text = (String) field.get(null);
				assertNotNull(key, text);
				assertFalse(key + " = " + text, text.startsWith("NLS missing message"));
			}
		}
	}
}
