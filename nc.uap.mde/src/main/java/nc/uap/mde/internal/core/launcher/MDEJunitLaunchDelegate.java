/*
 * Routes a JUnit launch through the bootstrap launcher: the saved original main type and a lazily
 * created temp file go into the program arguments, and the same file is passed to
 * MDEBootstrapLauncher.getClasspath. verifyMainTypeName must run before getProgramArguments, since
 * it is what records the original type.
 */
package nc.uap.mde.internal.core.launcher;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.junit.launcher.JUnitLaunchConfigurationDelegate;

public class MDEJunitLaunchDelegate extends JUnitLaunchConfigurationDelegate {

	private File tempFile;
	private String orgMainType;
	
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		super.launch(configuration, mode, launch, monitor);
	}
	
	public String verifyMainTypeName(ILaunchConfiguration configuration) throws CoreException {
		orgMainType = super.verifyMainTypeName(configuration);
		return MDEBootstrapLauncher.mainClassName;
	}
	
	public String getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
		String programArguments = super.getProgramArguments(configuration);
		return MDEBootstrapLauncher.insertArg(getTempFile(), orgMainType, programArguments);
    }
	
	public String[][] getClasspathAndModulepath(ILaunchConfiguration configuration) throws CoreException {
		String[][] entries = super.getClasspathAndModulepath(configuration);
		// Only the classpath half at index 0 is rewritten, in the array the superclass returned;
		// the module path at index 1 is left as built.
		entries[0] = MDEBootstrapLauncher.getClasspath(entries[0], getTempFile());
		return entries;
    }

    public File getTempFile() {
    	if(tempFile==null) {
    		tempFile = MDEBootstrapLauncher.createTempFile();
    	}
    	return tempFile;
    }
}
