package nc.uap.mde.internal.core.launcher.cpentry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.StandardClasspathProvider;

/**
 * The classpath provider of the middleware server (IMDEConstants.MW_CLASSPATH_PROVIDER): the
 * standard class path, with the project's default entry wrapped in a MiddlewareClasspathEntry,
 * which leaves out the client library.
 */
public class MiddlewareClasspathProvider extends StandardClasspathProvider {

	@Override
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		IRuntimeClasspathEntry[] entries = super.computeUnresolvedClasspath(configuration);
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] instanceof DefaultProjectClasspathEntry) {
				entries[i] = new MiddlewareClasspathEntry((DefaultProjectClasspathEntry) entries[i]);
			}
		}
		return entries;
	}
}
