/*
 * Launches JUnit tests through the plug-in's own launch configuration type instead of the standard
 * JUnit type. Each configuration this shortcut creates gets the FIELD_NC_HOME variable as its
 * working directory.
 */
package nc.uap.mde.internal.ui.launcher;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.junit.launcher.JUnitLaunchShortcut;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * NC junit测试
 */
public class MDEJunitLaunchShortcut extends JUnitLaunchShortcut {
    /**
     * Configurations this shortcut creates are of this type, not the standard JUnit type.
     */
    protected String getLaunchConfigurationTypeId() {
    	return "nc.uap.mde.junit.launch";
    }

	@Override
	protected ILaunchConfigurationWorkingCopy createLaunchConfiguration(IJavaElement element) throws CoreException {
		ILaunchConfigurationWorkingCopy createLaunchConfiguration = super.createLaunchConfiguration(element);
		// Set only on newly created configurations, after the base class has filled in its
		// attributes.
		createLaunchConfiguration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
		CoreUtility.toVarRepresentation("FIELD_NC_HOME"));
		return createLaunchConfiguration;
	}
	
}
