/*
 * Routes a Java applet launch through the bootstrap launcher: verifyMainTypeName swaps the
 * configured main type for MDEBootstrapLauncher.mainClassName, the saved original type goes with a
 * temp file into the program arguments, and the same file is handed to the classpath builder. The
 * temp file is created on first use and then shared, and the original type is known only after
 * verifyMainTypeName has run.
 */
package nc.uap.mde.internal.core.launcher;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.internal.launching.JavaAppletLaunchConfigurationDelegate;

public class MDEJavaAppletLaunchDelegate extends JavaAppletLaunchConfigurationDelegate {

	private File tempFile;
	/**
	 * Set only by verifyMainTypeName, so it is null until that method runs.
	 */
	private String orgMainType;
	
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		super.launch(configuration, mode, launch, monitor);
	}
	
	public String getMainTypeName(ILaunchConfiguration configuration) throws CoreException {
		return super.getMainTypeName(configuration);
	}
	
	public String getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
		String programArguments = super.getProgramArguments(configuration);
		return MDEBootstrapLauncher.insertArg(getTempFile(), orgMainType, programArguments);
    }
	
	public String[] getClasspath(ILaunchConfiguration configuration) throws CoreException {
		String[] entries = super.getClasspath(configuration);
		return MDEBootstrapLauncher.getClasspath(entries, getTempFile());
    }
	
	public File getTempFile() {
    	if(tempFile==null) {
    		tempFile = MDEBootstrapLauncher.createTempFile();
    	}
    	return tempFile;
    }
	
	public String verifyMainTypeName(ILaunchConfiguration configuration) throws CoreException {
		orgMainType = super.verifyMainTypeName(configuration);
		return MDEBootstrapLauncher.mainClassName;
	}
	
	
}
