package nc.uap.mde.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * One nc.uap.mde.library.container/&lt;MDEClassPathContainerID&gt; container of a module project: the
 * folders and jars of NC_HOME it resolves to.
 */
public class MDEClasspathContainer implements IClasspathContainer {

	private IPath path;

	/**
	 * Starts empty, so a container whose entries were never set resolves to no entries.
	 */
	private IClasspathEntry[] entries = new IClasspathEntry[0];

	public MDEClasspathContainer(IPath path) {
		this.path = path;
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void setClasspathEntries(IClasspathEntry[] entries) {
		this.entries = entries;
	}

	public IClasspathEntry[] getClasspathEntries() {
		return entries;
	}

	/**
	 * The container id's name, for example Module_Public_Library.
	 */
	public String getDescription() {
		return path.lastSegment();
	}

	public int getKind() {
		// K_APPLICATION makes JDT treat these entries as application libraries, not as part of the
		// JRE.
		return K_APPLICATION;
	}

	public IPath getPath() {
		return path;
	}
}
