/*
 * Checks, inside a running workbench, that the nc.uap.mde bundle starts and is the bundle of
 * MDEPlugin's shared instance, that MDEPlugin.loadImage finds a plugin icon that makes a real SWT
 * image, and that the NC_HOME accessors agree with the string variable and with the nc.home system
 * property.
 */
package nc.uap.mde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class MDEPluginTest {

	@Test
	public void pluginStartsInTheWorkbench() throws Exception {
		assertTrue(PlatformUI.isWorkbenchRunning());
		Bundle bundle = Platform.getBundle("nc.uap.mde");
		// Starting the bundle here means the ACTIVE check does not depend on whether something has
		// already loaded it lazily.
		bundle.start();
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, MDEPlugin.getDefault().getBundle());

		ImageDescriptor icon = MDEPlugin.loadImage("icons/", "newpprj_wiz.gif");
		Image image = icon.createImage(false);
		assertNotNull(image);
		// The image holds an operating system resource, so it is disposed once it has been
		// checked.
		image.dispose();

		// FIELD_NC_HOME starts as the stand-in NC_HOME (the test runtime's -pluginCustomization);
		// setting it here would ask to update the module projects' classpath
		IValueVariable ncHome = VariablesPlugin.getDefault().getStringVariableManager()
				.getValueVariable(IMDEConstants.FIELD_NC_HOME);
		assertEquals(ncHome.getValue(), MDEPlugin.getNCHome());
		assertEquals(new Path(System.getProperty("nc.home")), MDEPlugin.getNCHomePath());
	}
}
