/*
 * Launch shortcut base. Both launch entry points reduce a selection or an editor to an IProject.
 * The private launch then reuses a configuration of the nc.uap.mde.launch type that matches both
 * the project name and getMainClass(), or else creates and saves one. Subclasses supply the main
 * class, the name suffix and any extra attributes. Core failures are logged, not shown.
 */
package nc.uap.mde.internal.ui.launcher;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.IMDEConstants;
import nc.uap.mde.MDEPlugin;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Runs a main class of the middleware for the module project of the selection: reuses the
 * configuration of type nc.uap.mde.launch for the project and the main class, or creates one named
 * after the project and getName(), working in ${FIELD_NC_HOME}.
 */
public abstract class MDELaunchShortcut implements ILaunchShortcut {

	public void launch(ISelection selection, String mode) {
		// Only the first element of a structured selection counts; any other selection does
		// nothing.
		if (selection instanceof IStructuredSelection) {
			Object elem = ((IStructuredSelection) selection).getFirstElement();
			IProject project = null;
			if (elem instanceof IJavaElement) {
				// Java elements map through their Java project, and other objects need an
				// IResource adapter. When neither gives a project, nothing launches.
				project = ((IJavaElement) elem).getJavaProject().getProject();
			} else {
				IResource resource = Adapters.adapt(elem, IResource.class);
				if (resource != null) {
					project = resource.getProject();
				}
			}
			if (project != null) {
				launch(project, mode);
			}
		}
	}

	public void launch(IEditorPart editor, String mode) {
		// When the editor input adapts to no resource, nothing launches.
		IResource resource = Adapters.adapt(editor.getEditorInput(), IResource.class);
		if (resource != null) {
			launch(resource.getProject(), mode);
		}
	}

	private void launch(IProject project, String mode) {
		try {
			ILaunchConfiguration config = findLaunchConfiguration(project, mode);
			// A null here means no match, or a choice the user cancelled; in either case a new
			// configuration is created.
			if (config == null) {
				config = createConfiguration(project);
			}
			if (config != null) {
				DebugUITools.launch(config, mode);
			}
		} catch (CoreException e) {
			// Failures in lookup, creation or launch are only logged.
			LogUtility.log(e);
		}
	}

	private ILaunchConfigurationType getConfigurationType() {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(IMDEConstants.NC_LAUNCH_ID);
	}

	/**
	 * The configuration of the project for getMainClass(); the user picks one when there are
	 * several, null when there is none or the user cancels.
	 */
	private ILaunchConfiguration findLaunchConfiguration(IProject project, String mode) throws CoreException {
		List<ILaunchConfiguration> candidates = new ArrayList<ILaunchConfiguration>();
		for (ILaunchConfiguration config : DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurations(getConfigurationType())) {
			// Missing attributes are read as empty strings, so both the main type and the project
			// name must be stored to match.
			if (getMainClass().equals(config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""))
					&& project.getName().equals(config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""))) {
				candidates.add(config);
			}
		}
		if (candidates.isEmpty()) {
			return null;
		}
		// A single candidate is used without asking.
		if (candidates.size() == 1) {
			return candidates.get(0);
		}
		IDebugModelPresentation labelProvider = DebugUITools.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(MDEPlugin.getActiveWorkbenchShell(), labelProvider);
		dialog.setElements(candidates.toArray());
		dialog.setTitle(Messages.MDELaunchShortcut_SelectLaunchCfg);
		dialog.setMessage(ILaunchManager.DEBUG_MODE.equals(mode) ? Messages.MDELaunchShortcut_SelectDebugLaunchCfg
				: Messages.MDELaunchShortcut_SelectRunLaunchCfg);
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		// open() blocks until the dialog closes, so the presentation is disposed whatever the
		// result.
		labelProvider.dispose();
		// The cast holds because every element given to the dialog is a configuration.
		return result == Window.OK ? (ILaunchConfiguration) dialog.getFirstResult() : null;
	}

	private ILaunchConfiguration createConfiguration(IProject project) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = getConfigurationType().newInstance(null,
				DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(project.getName() + getName()));
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, getMainClass());
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
				CoreUtility.toVarRepresentation(IMDEConstants.FIELD_NC_HOME));
		// The mapped resource associates the configuration with the project.
		wc.setMappedResources(new IResource[] { project });
		// Subclass settings come last, so they can override the attributes set above.
		configLaunchConfiguration(wc);
		// Saving makes the configuration visible to later searches, so the next launch for the
		// same project and main class reuses it.
		return wc.doSave();
	}

	/** The main class the configuration runs. */
	protected abstract String getMainClass();

	/** The suffix of the configuration's name after the project name. */
	protected abstract String getName();

	/** Sets what the main class needs beyond the project, the main class and the working directory. */
	protected abstract void configLaunchConfiguration(ILaunchConfigurationWorkingCopy wc);
}
