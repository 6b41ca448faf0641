package nc.uap.mde.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import nc.uap.mde.IMDEConstants;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Static helpers for module projects, NC_HOME, deploying and launching.
 */
public class CoreUtility {

	/**
	 * The reference to a string substitution variable, as launch configurations keep it:
	 * FIELD_NC_HOME gives ${FIELD_NC_HOME}.
	 */
	public static String toVarRepresentation(String varName) {
		return VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(varName, null);
	}

	/**
	 * The middleware server: its class path leaves out the client library (the classpath provider
	 * MW_CLASSPATH_PROVIDER), and it is told the modules left out of incremental loading.
	 */
	public static void configLaunchConfiguration(ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH_PROVIDER, IMDEConstants.MW_CLASSPATH_PROVIDER);
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
				"-Dnc.exclude.modules=" + toVarRepresentation(IMDEConstants.FIELD_EX_MODULES)); //$NON-NLS-1$
	}

	/**
	 * The client: it is told the address and port of the server it connects to.
	 */
	public static void configJStarterConfiguration(ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
				"-Dnc.client.ip=" + toVarRepresentation(IMDEConstants.FIELD_CLINET_IP) //$NON-NLS-1$
						+ " -Dnc.client.port=" + toVarRepresentation(IMDEConstants.FIELD_CLINET_PORT)); //$NON-NLS-1$
	}

	/**
	 * A class loader over the runtime class path of the Java project: its output folders and the
	 * jars and folders of its classpath entries.
	 */
	public static URLClassLoader getJavaProjectClassLoader(IProject project, ClassLoader parent)
			throws CoreException, MalformedURLException {
		String[] entries = JavaRuntime.computeDefaultRuntimeClassPath(JavaCore.create(project));
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		return new URLClassLoader(urls, parent);
	}
}
