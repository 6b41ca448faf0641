/*
 * Fills in the MDELaunchShortcut hooks for a JStarter launch.
 * CoreUtility.configJStarterConfiguration prepares the working copy, nc.starter.test.JStarter is
 * the main class, and "_JStarter" is the configuration name.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class JStarterLaunchShortcut extends MDELaunchShortcut{

	protected void configLaunchConfiguration(
            ILaunchConfigurationWorkingCopy wc) {
    	CoreUtility.configJStarterConfiguration(wc);
    }

	protected String getMainClass() {
	    return "nc.starter.test.JStarter";
    }

	/**
	 * 启动配置名称
	 * @return 启动配置名称
	 */
	protected String getName() {
	    return "_JStarter";
    }

}
