/*
 * Does the same default override as the local application tab group, but for Java applet launches:
 * the base applet defaults come first, then the working directory is set to the variable form of
 * FIELD_NC_HOME.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.internal.debug.ui.launcher.JavaAppletTabGroup;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * NC Applet启动选项卡组
 */
public class MDEJavaAppletConfigurationTabGroup extends JavaAppletTabGroup {

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Must come before the working directory is set, so the value set below replaces anything
		// the base defaults wrote.
		super.setDefaults(configuration);
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
		CoreUtility.toVarRepresentation("FIELD_NC_HOME"));
	}

}
