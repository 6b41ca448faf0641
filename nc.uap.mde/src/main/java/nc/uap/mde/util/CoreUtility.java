package nc.uap.mde.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.IMDEConstants;
import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.core.MDEClasspathContainer;
import nc.uap.mde.internal.model.LibraryLocation;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.project.MDEProject;
import nc.uap.mde.internal.util.ClasspathComputer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Shell;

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
		// Both settings replace what the working copy already held for these attributes.
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH_PROVIDER, IMDEConstants.MW_CLASSPATH_PROVIDER);
		// The variable stays a ${...} reference in the configuration and is resolved when the
		// launch starts, so a later change of FIELD_EX_MODULES needs no edit here.
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
				"-Dnc.exclude.modules=" + toVarRepresentation(IMDEConstants.FIELD_EX_MODULES)); //$NON-NLS-1$
	}

	/**
	 * The client: it is told the address and port of the server it connects to.
	 */
	public static void configJStarterConfiguration(ILaunchConfigurationWorkingCopy wc) {
		// This replaces any VM arguments already on the working copy, so calling it after
		// configLaunchConfiguration drops -Dnc.exclude.modules.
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
		// The entries are file system paths in class path order; the loader searches them in that
		// order after asking the parent.
		String[] entries = JavaRuntime.computeDefaultRuntimeClassPath(JavaCore.create(project));
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// File.toURI adds a trailing slash only for a folder that exists, and URLClassLoader
			// reads slash-ended URLs as folders and all others as jars.
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		// The caller owns the loader and should close it to release the jars it opens.
		return new URLClassLoader(urls, parent);
	}

	// ---- module projects: create, convert, configure ----

	private static final String MODULE_NATURE = "nc.uap.mde.ModuleProjectNature"; //$NON-NLS-1$

	/**
	 * Creates the project, at the given location or in the workspace when the location is null. The
	 * project stays closed.
	 */
	public static void createProject(IProject project, IPath location, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
		description.setLocation(location);
		project.create(description, monitor);
	}

	/**
	 * Appends the nature after the existing ones without looking for it first. getDescription
	 * needs an open project, so a project from createProject must be opened before this.
	 */
	public static void addNatureToProject(IProject project, String natureId, IProgressMonitor monitor)
			throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = natureId;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

	/**
	 * A source entry for the folder src whose classes go to the folder out; both folders are made.
	 */
	public static IClasspathEntry createSourceEntry(IProject project, String src, String out) throws CoreException {
		IFolder srcFolder = project.getFolder(src);
		IFolder outFolder = project.getFolder(out);
		createFolder(srcFolder);
		createFolder(outFolder);
		// No exclusion patterns. The paths are full workspace paths: for project P, src
		// "src/public" and out "bin" give /P/src/public with output /P/bin.
		return JavaCore.newSourceEntry(srcFolder.getFullPath(), new IPath[0], outFolder.getFullPath());
	}

	/**
	 * Parents come first because IFolder.create fails when its parent is missing; the recursion
	 * stops at the project, whose parent is no IFolder.
	 */
	private static void createFolder(IFolder folder) throws CoreException {
		if (!folder.exists()) {
			if (folder.getParent() instanceof IFolder) {
				createFolder((IFolder) folder.getParent());
			}
			folder.create(true, true, null);
		}
	}

	public static IClasspathEntry createJREEntry() {
		return JavaCore.newContainerEntry(JavaRuntime.newDefaultJREContainerPath());
	}

	public static IClasspathEntry createContainerClasspathEntry(MDEClassPathContainerID id) {
		return JavaCore.newContainerEntry(id.getPath());
	}

	/**
	 * Writes the module name and configuration to the project's .module_prj; failures are logged.
	 */
	public static void createBuildProperties(IProject project, String moduleName, String moduleConfig) {
		// The setters change only the model; nothing reaches .module_prj until save.
		MDEProject mdeProject = createMDEProject(project);
		mdeProject.setModuleName(moduleName);
		mdeProject.setDefaultModuleConfig(moduleConfig);
		// Save failures are only logged, so the caller cannot tell whether the file was written.
		try {
			mdeProject.save();
		} catch (IOException e) {
			LogUtility.log(e);
		} catch (CoreException e) {
			LogUtility.log(e);
		}
	}

	/**
	 * Makes META-INF and, when a configuration is given, META-INF/&lt;config&gt; declaring the module
	 * with empty public and private parts. An existing configuration file is kept.
	 */
	public static void ceateInitManifest(IProject project, String config, String moduleName) throws CoreException {
		IFolder metaInf = project.getFolder("META-INF"); //$NON-NLS-1$
		createFolder(metaInf);
		if (config == null) {
			return;
		}
		IFile file = metaInf.getFile(config);
		if (!file.exists()) {
			String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
					+ "<module name=\"" + moduleName + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "\t<public>\n\t</public>\n" //$NON-NLS-1$
					+ "\t<private>\n\t</private>\n" //$NON-NLS-1$
					+ "</module>\n"; //$NON-NLS-1$
			// The bytes are UTF-8 to match the encoding in the XML declaration above.
			file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		}
	}

	/**
	 * The module model of the project, read from its .module_prj.
	 */
	public static MDEProject createMDEProject(IProject project) {
		return new MDEProject(project);
	}

	// ---- business component projects ----

	/**
	 * The business component model of the project, read from its .module_prj and manifest.xml.
	 */
	public static BCProject createBCProject(IProject project) {
		return new BCProject(project);
	}

	public static boolean isModuleProject(IProject project) {
		try {
			// isOpen is tested first because hasNature throws for a closed project; a missing
			// project is not open either, so both give false without logging.
			return project.isOpen() && project.hasNature(MODULE_NATURE);
		} catch (CoreException e) {
			LogUtility.log(e);
			return false;
		}
	}

	/**
	 * The part after the last dot, for example "module" for "a.module"; null without a dot.
	 */
	public static String getExtension(String fileName) {
		// A trailing dot gives "" ("name." gives ""), ".classpath" gives "classpath", and a null
		// name throws.
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? null : fileName.substring(dot + 1);
	}

	/**
	 * Writes the stream to the file, creating it when missing; an existing file is first cleared for
	 * editing (validateEdit, with the shell as UI context).
	 */
	public static void writeFileContent(IFile file, InputStream stream, Shell shell, IProgressMonitor monitor)
			throws CoreException {
		if (file.exists()) {
			// validateEdit may ask the team provider to make the file writable, using the shell
			// for prompts; a refusal throws before any content is written.
			IStatus status = file.getWorkspace().validateEdit(new IFile[] { file }, shell);
			if (!status.isOK()) {
				throw new CoreException(status);
			}
			// force true writes even when the workspace is out of sync with the disk; keepHistory
			// true keeps the old content in local history.
			file.setContents(stream, true, true, monitor);
		} else {
			file.create(stream, true, monitor);
		}
	}

	// ---- files outside the workspace (NC_HOME) ----

	/**
	 * NC_HOME/modules.
	 */
	public static IPath getModulesFolderPath() {
		return MDEPlugin.getNCHomePath().append("modules"); //$NON-NLS-1$
	}

	/**
	 * Makes the folder and its parents on disk.
	 */
	public static void createFolder(IPath path, IProgressMonitor monitor) throws CoreException {
		File folder = path.toFile();
		// isDirectory comes first because mkdirs returns false for a folder that already exists; a
		// path naming a plain file still fails.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, "Cannot create folder " + folder)); //$NON-NLS-1$
		}
	}

	/**
	 * Makes an empty file on disk, with its parent folders, unless it exists.
	 */
	public static void createFile(IPath path, IProgressMonitor monitor) throws CoreException {
		createFolder(path.removeLastSegments(1), monitor);
		File file = path.toFile();
		try {
			// createNewFile returns false for an existing file, which is ignored, so that file
			// keeps its content.
			file.createNewFile();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Copies the stream into the file, replacing its content; the stream is left open.
	 */
	public static void fileCopy(InputStream in, File to) throws CoreException {
		// FileOutputStream truncates an existing file before writing.
		try (OutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Copies the workspace file to the path on disk, making the target's folders.
	 */
	public static void fileCopy(IFile from, IPath to) throws CoreException {
		// This only makes the target's folders and an empty file; the copy below then overwrites
		// it.
		createFile(to, null);
		// This stream is closed here, since the inner fileCopy leaves its stream open.
		try (InputStream in = from.getContents()) {
			fileCopy(in, to.toFile());
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Makes the file writable; a failure is ignored.
	 */
	public static void silentSetWriterable(String path) {
		new File(path).setWritable(true);
	}

	// ---- NC_HOME: classpath containers, classpath update, link, module name ----

	/**
	 * The MDE container of the project at the path: the one JDT holds, or a new empty one set for
	 * the project. Never null.
	 */
	public static MDEClasspathContainer getMDEClasspathContainer(IPath containerPath, IJavaProject project)
			throws JavaModelException {
		// A null result, or a container of another class, is replaced for this project only.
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
			// An empty segment leaves the path unchanged, so this reads the module folder itself,
			// for example NC_HOME/modules/a.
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
			// Only folders count as modules; when modules is missing listFiles gives null and no
			// module folders are added.
			File[] modules = home.append("modules").toFile().listFiles(new FileFilter() {
				public boolean accept(File file) {
					return file.isDirectory();
				}
			});
			if (modules != null) {
				// Sorting by name keeps the entry order stable: modules/a comes before modules/b,
				// whatever order listFiles returned.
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

	/**
	 * Updates the classpath of each open module project, in a job; failures are logged.
	 */
	public static void updateWorkspaceClasspath() {
		Job job = new Job(Messages.CoreUtility_UpdateMDEProjectCP) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
				// One unit per project: module projects spend theirs through the
				// SubProgressMonitor, the others with worked(1), so progress reaches the total.
				monitor.beginTask(Messages.CoreUtility_JobMDE, projects.length);
				for (IProject project : projects) {
					if (isModuleProject(project)) {
						try {
							ClasspathComputer.updateClasspath(project, new SubProgressMonitor(monitor, 1));
						} catch (CoreException e) {
							// A failing project is logged and the loop goes on; the job always
							// ends OK.
							LogUtility.log(e);
						}
					} else {
						monitor.worked(1);
					}
				}
				monitor.done();
				return Status.OK_STATUS;
			}
		};
		// Returns at once; the classpaths are updated later on the job's thread.
		job.schedule();
	}

	/**
	 * Links the folder at the path into the project under the name, replacing a link of that name.
	 */
	public static void createFolderLink(IProject project, String name, IPath path) throws CoreException {
		// Without ALLOW_MISSING_LOCAL the target folder must exist or createLink throws.
		project.getFolder(name).createLink(path, IResource.REPLACE, null);
	}

	/**
	 * Removes the project's NCHOME link; the NC_HOME folder itself is kept.
	 */
	public static void deleteNCHOMELink(IProject project) throws CoreException {
		IFolder link = project.getFolder("NCHOME"); //$NON-NLS-1$
		// A plain folder named NCHOME, or none at all, is not linked and is left alone; deleting a
		// link removes only the link.
		if (link.isLinked()) {
			link.delete(true, null);
		}
	}

	/**
	 * The NC_HOME folder, from FIELD_NC_HOME; null while it is not set.
	 */
	public static IPath getNcHomeFolderPath() {
		return MDEPlugin.getNCHomePath();
	}

	/**
	 * The module name kept in the project's .module_prj.
	 */
	public static String getProjectModuleName(IProject project) {
		return createMDEProject(project).getModuleName();
	}
}
