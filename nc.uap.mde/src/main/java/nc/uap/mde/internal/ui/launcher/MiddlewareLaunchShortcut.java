/*
 * Fills in the MDELaunchShortcut hooks for a server launch. CoreUtility.configLaunchConfiguration
 * prepares the working copy, ufmiddle.start.tomcat.StartDirectServer is the main class, and
 * "_Server" is the configuration name.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class MiddlewareLaunchShortcut extends MDELaunchShortcut{

	protected void configLaunchConfiguration(
            ILaunchConfigurationWorkingCopy wc) {
    	CoreUtility.configLaunchConfiguration(wc);
    }

	protected String getMainClass() {
	    return  "ufmiddle.start.tomcat.StartDirectServer";
    }

	/**
	 * 启动配置名称
	 * @return 启动配置名称
	 */
	protected String getName() {
	    return "_Server";
    }

}
