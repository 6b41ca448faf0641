/*
 * Runs a plain Java launch through the bootstrap launcher instead of the configured main type:
 * verifyMainTypeName records the original type and returns MDEBootstrapLauncher.mainClassName,
 * getProgramArguments passes that original type plus a temp file to insertArg, and getClasspath
 * passes the same file to MDEBootstrapLauncher.getClasspath. orgMainType stays null until
 * verifyMainTypeName runs, so argument building depends on it having been called first.
 */
package nc.uap.mde.internal.core.launcher;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.JavaLaunchDelegate;

/**
 * MDE Launch Delegate
 * 
 * 可以继承此类，用于实现自定义的启动器
 * 
 */
public class MDELaunchDelegate extends JavaLaunchDelegate {
	
	private File tempFile;
	private String orgMainType;
	
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		super.launch(configuration, mode, launch, monitor);
	}
	
	public String getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
		String programArguments = super.getProgramArguments(configuration);
		return MDEBootstrapLauncher.insertArg(getTempFile(), orgMainType, programArguments);
    }
	
	public String[] getClasspath(ILaunchConfiguration configuration) throws CoreException {
		String[] entries = super.getClasspath(configuration);
		return MDEBootstrapLauncher.getClasspath(entries, getTempFile());
    }
    
    /**
     * Created once per delegate instance, so the arguments and the classpath both refer to the
     * same file.
     */
    public File getTempFile() {
    	if(tempFile==null) {
    		tempFile = MDEBootstrapLauncher.createTempFile();
    	}
    	return tempFile;
    }

	public String getMainTypeName(ILaunchConfiguration configuration) throws CoreException {
		return super.getMainTypeName(configuration);
	}
	
	public String verifyMainTypeName(ILaunchConfiguration configuration) throws CoreException {
		orgMainType = super.verifyMainTypeName(configuration);
		return MDEBootstrapLauncher.mainClassName;
	}
	
}
