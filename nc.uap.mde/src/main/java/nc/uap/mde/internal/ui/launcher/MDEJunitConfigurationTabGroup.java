/*
 * Applies the JUnit tab group defaults, then overrides the working directory with the variable
 * form of FIELD_NC_HOME, as the other NC tab groups do.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.internal.junit.launcher.JUnitTabGroup;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class MDEJunitConfigurationTabGroup extends JUnitTabGroup {
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
		CoreUtility.toVarRepresentation("FIELD_NC_HOME"));
	}
}
