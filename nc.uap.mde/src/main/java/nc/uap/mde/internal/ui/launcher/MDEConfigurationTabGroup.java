/*
 * Keeps the standard local Java application tab defaults, then points the working directory at the
 * variable form of FIELD_NC_HOME so that new configurations of this type start there.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.internal.debug.ui.launcher.LocalJavaApplicationTabGroup;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * NC应用启动选项卡组
 */
public class MDEConfigurationTabGroup extends LocalJavaApplicationTabGroup {

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The base defaults are written first, so the working directory set below is the final
		// value.
		super.setDefaults(configuration);
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
		CoreUtility.toVarRepresentation("FIELD_NC_HOME"));
	}
}
