/*
 * Stand-in for the studio plug-in that tells listeners about changed settings (see README, Stand-ins).
 */
package nc.uap.plugin.studio;

import java.util.Objects;

import nc.uap.plugin.studio.listener.IUAPStudioPropChangeListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.IValueVariableListener;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the studio plug-in's notification of changed settings: while the bundle runs, a
 * change of the FIELD_NC_HOME value variable to another value calls
 * propertyChange("FIELD_NC_HOME", value) on each listener registered at
 * nc.uap.plugin.studio.propChangeListeners, on the UI thread.
 */
public class StudioPlugin extends Plugin implements IValueVariableListener {

	private static final String FIELD_NC_HOME = "FIELD_NC_HOME"; //$NON-NLS-1$

	private static final String LISTENERS_POINT = "nc.uap.plugin.studio.propChangeListeners"; //$NON-NLS-1$

	/** The FIELD_NC_HOME value listeners were last told of. */
	private String ncHome;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		IValueVariable variable = getVariableManager().getValueVariable(FIELD_NC_HOME);
		ncHome = variable == null ? null : variable.getValue();
		getVariableManager().addValueVariableListener(this);
	}

	public void stop(BundleContext context) throws Exception {
		getVariableManager().removeValueVariableListener(this);
		super.stop(context);
	}

	private static IStringVariableManager getVariableManager() {
		return VariablesPlugin.getDefault().getStringVariableManager();
	}

	public void variablesChanged(IValueVariable[] variables) {
		for (IValueVariable variable : variables) {
			// setting the same value again is no change
			if (FIELD_NC_HOME.equals(variable.getName()) && !Objects.equals(ncHome, variable.getValue())) {
				ncHome = variable.getValue();
				propertyChange(variable.getName(), ncHome);
			}
		}
	}

	public void variablesAdded(IValueVariable[] variables) {
	}

	public void variablesRemoved(IValueVariable[] variables) {
	}

	private void propertyChange(final String key, final String value) {
		final IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				LISTENERS_POINT);
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				for (IConfigurationElement element : elements) {
					try {
						((IUAPStudioPropChangeListener) element.createExecutableExtension("class")) //$NON-NLS-1$
								.propertyChange(key, value);
					} catch (CoreException e) {
						getLog().log(e.getStatus());
					}
				}
			}
		});
	}
}
