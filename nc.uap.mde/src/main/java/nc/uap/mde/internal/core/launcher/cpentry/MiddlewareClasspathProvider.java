package nc.uap.mde.internal.core.launcher.cpentry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.StandardClasspathProvider;

/**
 * The classpath provider of the middleware server (IMDEConstants.MW_CLASSPATH_PROVIDER): the
 * standard class path, with the project's default entries given by one MiddlewareClasspathEntry,
 * which leaves out the client library. A class path the user has edited stays as it is.
 */
public class MiddlewareClasspathProvider extends StandardClasspathProvider {

	@Override
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		IRuntimeClasspathEntry[] entries = super.computeUnresolvedClasspath(configuration);
		// A configuration without this attribute counts as using the default class path.
		if (!configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true)) {
			return entries;
		}
		// The JRE stays; the rest is the project's default class path, which JDT gives as one
		// DefaultProjectClasspathEntry, or entry by entry when the VM is modular (Java 9 and later).
		List<IRuntimeClasspathEntry> result = new ArrayList<IRuntimeClasspathEntry>();
		for (IRuntimeClasspathEntry entry : entries) {
			// Only JRE containers are kept from the standard entries. Everything else is replaced
			// by the entry added below.
			if (entry.getType() == IRuntimeClasspathEntry.CONTAINER
					&& JavaRuntime.JRE_CONTAINER.equals(entry.getPath().segment(0))) {
				result.add(entry);
			}
		}
		// This one entry rebuilds the project's default entries from the project itself, minus the
		// client library container.
		result.add(new MiddlewareClasspathEntry(new DefaultProjectClasspathEntry(JavaRuntime.getJavaProject(configuration))));
		return result.toArray(new IRuntimeClasspathEntry[result.size()]);
	}
}
