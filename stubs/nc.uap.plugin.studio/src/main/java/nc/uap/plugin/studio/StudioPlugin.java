package nc.uap.plugin.studio;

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
 * change of the FIELD_NC_HOME value variable calls propertyChange("FIELD_NC_HOME", value) on each
 * listener registered at nc.uap.plugin.studio.propChangeListeners, on the UI thread.
 */
public class StudioPlugin extends Plugin implements IValueVariableListener {

	private static final String FIELD_NC_HOME = "FIELD_NC_HOME"; //$NON-NLS-1$

	private static final String LISTENERS_POINT = "nc.uap.plugin.studio.propChangeListeners"; //$NON-NLS-1$

	public void start(BundleContext context) throws Exception {
		super.start(context);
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
			if (FIELD_NC_HOME.equals(variable.getName())) {
				propertyChange(variable.getName(), variable.getValue());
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
