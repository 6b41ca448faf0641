/*
 * Builds BCP projects through the same provider and CreateBCPProjectOperation the wizard uses,
 * then adds business components to the project's manifest and saves it. press and isEnabled reach
 * JFace Dialog's protected buttonPressed and getButton by reflection, so a test can drive a dialog
 * that was opened without blocking. find walks a composite's children depth first for the first
 * control of a type.
 */
package nc.uap.mde.bcp;

import java.lang.reflect.Method;

import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.utils.BCPUtils;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.wizards.bcpprj.BCPCreationProvider;
import nc.uap.mde.internal.ui.wizards.bcpprj.CreateBCPProjectOperation;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates BCP projects the way the wizard does, and helps to drive dialogs without blocking.
 */
public class BCPTestProjects {

	/**
	 * A BCP project whose manifest.xml holds the components, each with the default folders.
	 */
	public static IProject create(String name, String... components) throws Exception {
		BCPCreationProvider provider = new BCPCreationProvider();
		provider.setProject(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
		provider.setModuleName(name);
		provider.setModuleConfig("module.xml");
		new CreateBCPProjectOperation(provider, true).run(null);
		// The BCProject wraps the freshly created project so its manifest can be edited through
		// the model, and it is saved once, after every component has been added.
		BCProject bcProject = CoreUtility.createBCProject(provider.getProject());
		for (String component : components) {
			bcProject.getManifest().addBusinessComponent(component(component));
		}
		bcProject.save();
		return provider.getProject();
	}

	public static BusinessComponent component(String name) {
		BusinessComponent component = new BusinessComponent();
		component.setComponentName(name);
		component.setComponentDisplayName(name);
		BCPUtils.createDefaultSourceableFolers(component);
		return component;
	}

	public static void delete(IProject project) throws CoreException {
		if (project.exists()) {
			project.delete(true, true, null);
		}
	}

	/**
	 * Presses a button of a dialog opened without blocking, as a click does.
	 */
	public static void press(Dialog dialog, int buttonId) throws Exception {
		Method buttonPressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		// buttonPressed is protected in Dialog, so it is made accessible first; getDeclaredMethod
		// on Dialog.class finds it even when the dialog's class overrides it, and invoke then runs
		// the override.
		buttonPressed.setAccessible(true);
		buttonPressed.invoke(dialog, buttonId);
	}

	public static boolean isEnabled(Dialog dialog, int buttonId) throws Exception {
		Method getButton = Dialog.class.getDeclaredMethod("getButton", int.class);
		getButton.setAccessible(true);
		return ((Control) getButton.invoke(dialog, buttonId)).isEnabled();
	}

	/**
	 * The first control of the type below the composite.
	 */
	public static <T> T find(Composite composite, Class<T> type) {
		// Children are checked in order and each composite child is searched as soon as it is met,
		// so the result is the first match of a depth-first walk; null when nothing below has the
		// type.
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
