package nc.uap.mde;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the module development environment.
 */
public class MDEPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "nc.uap.mde"; //$NON-NLS-1$

	private static MDEPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns null before start and after stop, and the static helpers below
		// dereference it.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static MDEPlugin getDefault() {
		return plugin;
	}

	/**
	 * The shell of the active workbench window; callable from any thread.
	 */
	public static Shell getActiveWorkbenchShell() {
		final Shell[] shell = new Shell[1];
		Display display = PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks until the UI thread has run the block, so shell[0] is set on return; the
		// array lets the anonymous class write the result.
		display.syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// Without an active workbench window this falls back to the display's active
				// shell, which may itself be null.
				shell[0] = window != null ? window.getShell() : Display.getCurrent().getActiveShell();
			}
		});
		return shell[0];
	}

	public static ImageDescriptor loadImage(String file) {
		return loadImage("icons/", file); //$NON-NLS-1$
	}

	public static ImageDescriptor loadImage(String folder, String file) {
		// A file missing from the bundle gives the missing-image descriptor, never null.
		URL url = FileLocator.find(getDefault().getBundle(), new Path(folder).append(file), null);
		return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
	}

	/**
	 * The image of a file under icons/, made once and kept in the plug-in's image registry, which
	 * disposes it; callers must not dispose it.
	 */
	public static Image getImage(String file) {
		ImageRegistry registry = getDefault().getImageRegistry();
		// The file name is the registry key, so each image is registered only once.
		if (registry.getDescriptor(file) == null)
			registry.put(file, loadImage(file));
		return registry.get(file);
	}

	/**
	 * The value of a string substitution value variable, or null when it is not set.
	 */
	private static String getVariableValue(String name) {
		IValueVariable variable = VariablesPlugin.getDefault().getStringVariableManager().getValueVariable(name);
		return variable == null ? null : variable.getValue();
	}

	public static String getNCHome() {
		return getVariableValue(IMDEConstants.FIELD_NC_HOME);
	}

	public static IPath getNCHomePath() {
		String ncHome = getNCHome();
		return ncHome == null ? null : new Path(ncHome);
	}

	public static String getExceptJarNames() {
		return getVariableValue(IMDEConstants.EXCEPT_JAR_NC_HOME);
	}
}
