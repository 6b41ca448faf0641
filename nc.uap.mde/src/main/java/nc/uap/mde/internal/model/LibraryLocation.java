package nc.uap.mde.internal.model;

import org.eclipse.core.runtime.IPath;

/**
 * A folder or jar of NC_HOME that goes on the classpath.
 */
public class LibraryLocation {

	private IPath libResource;

	public LibraryLocation(IPath libResource) {
		// The path is stored as given, without a check that it exists.
		this.libResource = libResource;
	}

	/**
	 * The absolute path of the folder or jar.
	 */
	public IPath getLibResource() {
		return libResource;
	}
}
