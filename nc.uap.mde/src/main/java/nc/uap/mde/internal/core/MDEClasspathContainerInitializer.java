package nc.uap.mde.internal.core;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Resolves the nc.uap.mde.library.container/&lt;MDEClassPathContainerID&gt; entries of a module
 * project to the folders and jars of NC_HOME when JDT first needs them.
 */
public class MDEClasspathContainerInitializer extends ClasspathContainerInitializer {

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		// Segment 1 must be the name of an MDEClassPathContainerID constant, or valueOf throws. A
		// path with one segment yields null there and also throws.
		MDEClassPathContainerID id = MDEClassPathContainerID.valueOf(containerPath.segment(1));
		MDEClasspathContainer container = new MDEClasspathContainer(containerPath);
		container.setClasspathEntries(CoreUtility.getClasspathEntry(project.getProject(), id));
		// Only this project is given the container. The same path in another project is
		// initialized separately.
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				new IClasspathContainer[] { container }, null);
	}

	/**
	 * Each container path is a container of its own. The default (the first segment) makes JDT take
	 * all nc.uap.mde.library.container/... containers of a project for duplicates when it builds a
	 * runtime class path, and keep only the first.
	 */
	@Override
	public Object getComparisonID(IPath containerPath, IJavaProject project) {
		return containerPath;
	}
}
