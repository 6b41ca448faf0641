package nc.uap.mde.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.core.MDEClasspathContainer;
import nc.uap.mde.internal.model.LibraryLocation;
import nc.uap.mde.internal.util.ClasspathComputer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Static helpers for module projects, NC_HOME, deploying and launching.
 */
public class CoreUtility {

	// NC_HOME: classpath containers, classpath update, NC_HOME link, module name (issue 4)

	/**
	 * The MDE container of the project at the path: the one JDT holds, or a new empty one set for
	 * the project. Never null.
	 */
	public static MDEClasspathContainer getMDEClasspathContainer(IPath containerPath, IJavaProject project)
			throws JavaModelException {
		IClasspathContainer container = JavaCore.getClasspathContainer(containerPath, project);
		if (container instanceof MDEClasspathContainer) {
			return (MDEClasspathContainer) container;
		}
		MDEClasspathContainer mdeContainer = new MDEClasspathContainer(containerPath);
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				new IClasspathContainer[] { mdeContainer }, null);
		return mdeContainer;
	}

	/**
	 * The library entries of one container: the standard classpath (ClasspathComputer.computeStandCP)
	 * of the NC_HOME folders its name says. Ant_Library reads ant, Product_Common_Library NC_HOME
	 * itself, Middleware_Library middleware, Framework_Library framework, Generated_EJB ejb; the
	 * module containers read each folder under modules: Module_Public_Library the module folder,
	 * Module_Client_Library its client, Module_Private_Library its META-INF, Module_Lang_Library its
	 * lang folder. Empty while FIELD_NC_HOME is not set.
	 */
	public static IClasspathEntry[] getClasspathEntry(IProject project, MDEClassPathContainerID id)
			throws CoreException {
		IPath home = MDEPlugin.getNCHomePath();
		if (home == null) {
			return new IClasspathEntry[0];
		}
		List<IPath> folders = new ArrayList<IPath>();
		String moduleSub = null;
		switch (id) {
		case Ant_Library:
			folders.add(home.append("ant"));
			break;
		case Product_Common_Library:
			folders.add(home);
			break;
		case Middleware_Library:
			folders.add(home.append("middleware"));
			break;
		case Framework_Library:
			folders.add(home.append("framework"));
			break;
		case Generated_EJB:
			folders.add(home.append("ejb"));
			break;
		case Module_Public_Library:
			moduleSub = "";
			break;
		case Module_Client_Library:
			moduleSub = "client";
			break;
		case Module_Private_Library:
			moduleSub = "META-INF";
			break;
		case Module_Lang_Library:
			moduleSub = "lang";
			break;
		}
		if (moduleSub != null) {
			File[] modules = home.append("modules").toFile().listFiles(new FileFilter() {
				public boolean accept(File file) {
					return file.isDirectory();
				}
			});
			if (modules != null) {
				Arrays.sort(modules);
				for (File module : modules) {
					folders.add(home.append("modules").append(module.getName()).append(moduleSub));
				}
			}
		}
		LibraryLocation[] locations = ClasspathComputer.computeStandCP(folders.toArray(new IPath[folders.size()]));
		IClasspathEntry[] entries = new IClasspathEntry[locations.length];
		for (int i = 0; i < locations.length; i++) {
			entries[i] = JavaCore.newLibraryEntry(locations[i].getLibResource(), null, null);
		}
		return entries;
	}

	public static boolean isPathExist(IPath path) {
		return path != null && path.toFile().exists();
	}
}
