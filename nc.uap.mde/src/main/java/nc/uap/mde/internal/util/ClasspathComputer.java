/*
 * Builds and applies the raw classpath of module projects, and computes library locations from
 * standard folder layouts. updateClasspath asks getClasspath for the entries. getClasspath keeps
 * the project's existing source, library and project entries through addSourceAndLibraries, then
 * adds the resources source entry, the JRE and one container per MDEClassPathContainerID, and
 * validates the result before it is set. computeStandCP and computeJarsInPath scan the file
 * system; jar and zip names are filtered by a fixed pattern plus exclusion patterns read from the
 * plugin setting and cached in static fields.
 */
package nc.uap.mde.internal.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.uap.mde.ClasspathConstants;
import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.core.MDEClasspathContainer;
import nc.uap.mde.internal.model.LibraryLocation;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;

public class ClasspathComputer {

	/**
	 * 更新模块项目的classpath
	 * 
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	public static void updateClasspath(IProject project, IProgressMonitor monitor) throws CoreException {
		// A null project is ignored, and projects without the module nature return before the
		// monitor is used; otherwise the monitor must not be null.
		if (project != null) {
			if (!project.hasNature("nc.uap.mde.ModuleProjectNature")) {
				return;
			}
			monitor.subTask(Messages.ClasspathComputer_UpdateTask);
			IJavaProject javaProject = JavaCore.create(project);
			IClasspathEntry[] entries = getClasspath(project, false);
			javaProject.setRawClasspath(entries, true, monitor);
		}
	}

	/**
	 * 计算目录下的标准classpath：extension、var、classes、resources及lib下的jar
	 * 
	 * @param baseFolders
	 */
	public static LibraryLocation[] computeStandCP(IPath... baseFolders) throws CoreException {
		ArrayList<LibraryLocation> llist = new ArrayList<LibraryLocation>();
		// Per base folder, results keep a fixed order: the extension subtree, then the var
		// subtree, then classes, resources, and finally the sorted lib jars.
		for (IPath path : baseFolders) {
			if (CoreUtility.isPathExist(path)) {

				IPath npath = path.append(ClasspathConstants.EXTENSION);
				// Recursion stops as soon as an appended folder does not exist, so its depth is
				// bounded by the real directory tree.
				llist.addAll(Arrays.asList(computeStandCP(npath)));
				npath = path.append(ClasspathConstants.VAR);
				llist.addAll(Arrays.asList(computeStandCP(npath)));
				npath = path.append(ClasspathConstants.CLASSES);
				IPath npath2 = path.append(ClasspathConstants.RESOURCES);
				appendLibraryLocation(llist, npath);
				appendLibraryLocation(llist, npath2);

				npath = path.append(ClasspathConstants.LIB);
				llist.addAll(Arrays.asList(computeJarsInPath(npath)));

			}

		}
		return llist.toArray(new LibraryLocation[0]);
	}

	private static void appendLibraryLocation(List<LibraryLocation> list, IPath path) {
		if (CoreUtility.isPathExist(path)) {
			list.add(new LibraryLocation(path));
		}
	}

	/**
	 * 取得项目的classpath
	 * 
	 * @param project
	 *            IProject
	 * @param clearAll
	 *            boolean
	 * @throws CoreException
	 * @return Classpath
	 */

	private static IClasspathEntry[] getClasspath(IProject project, boolean clearAll) throws CoreException {
		IJavaProject javaproject = JavaCore.create(project);
		ArrayList<IClasspathEntry> result = new ArrayList<IClasspathEntry>();
		addSourceAndLibraries(javaproject, clearAll, result);
		result.add(CoreUtility.createJREEntry());
		for (MDEClassPathContainerID id : MDEClassPathContainerID.values()) {
			MDEClasspathContainer c = CoreUtility.getMDEClasspathContainer(id.getPath(), javaproject);
			// Each container's entries are replaced with ones computed for this project before the
			// container reference is appended.
			c.setClasspathEntries(CoreUtility.getClasspathEntry(project, id));
			result.add(CoreUtility.createContainerClasspathEntry(id));
		}
		IClasspathEntry[] entries = result.toArray(new IClasspathEntry[result.size()]);
		IJavaModelStatus validation = JavaConventions.validateClasspath(javaproject, entries,
				javaproject.getOutputLocation());
		// An invalid classpath aborts with the validation status as a CoreException, so
		// setRawClasspath in updateClasspath is not reached.
		if (!validation.isOK()) {
			throw new CoreException(validation);
		}
		return result.toArray(new IClasspathEntry[result.size()]);
	}

	/*
	 * Add project source to path. Add also dependent projects libraries and
	 * project source It does not support libraries in other than current
	 * project variable
	 */
	private static void addSourceAndLibraries(IJavaProject project, boolean clearAll,
			ArrayList<IClasspathEntry> result) throws CoreException {
		HashSet<IPath> paths = new HashSet<IPath>();
		IClasspathEntry resEntry = null;
		if (!clearAll) {
			IClasspathEntry[] entries = project.getRawClasspath();
			for (int i = 0; i < entries.length; i++) {
				IClasspathEntry currentEntry = entries[i];
				IClasspathEntry entry = null;
				int entryType = currentEntry.getEntryKind();
				if ((entryType == IClasspathEntry.CPE_SOURCE) || (entryType == IClasspathEntry.CPE_LIBRARY)
						|| entryType == IClasspathEntry.CPE_PROJECT) {
					entry = currentEntry;
					// A two-segment path ending in resources, such as /proj/resources, is held
					// back and appended after all other entries; if several match, the last one is
					// kept.
					if (entry.getPath().segmentCount() == 2 && entry.getPath().lastSegment().equals("resources")) {
						resEntry = entry;
					} else if (paths.add(entry.getPath())) {
						result.add(entry);
					}
				} else if (entryType == IClasspathEntry.CPE_CONTAINER) {
					entry = null;
				}
			}
		}

		if (resEntry == null) {
			// Without an existing resources entry, one is created with out/resources as its output
			// folder.
			resEntry = CoreUtility.createSourceEntry(project.getProject(), "resources", "out/resources");
		}
		result.add(resEntry);

	}

	/**
	 * Accepts names ending in .jar or .zip in any letter case, unless _doc or _src comes right
	 * before the dot: lib.JAR matches, lib_src.jar does not.
	 */
	final static Pattern pattern = Pattern.compile("(?<!_(doc|src))\\.(jar|zip)$", Pattern.CANON_EQ
			| Pattern.CASE_INSENSITIVE);

	private static Map<String, Pattern> patternCache;

	/** The setting the cache was built from. */
	private static String patternSetting;

	/**
	 * 初始化排除jar名的正则表达式缓存
	 * 
	 * @return
	 */
	public synchronized static Map<String, Pattern> getExpPatternCache() {
		String exps = MDEPlugin.getExceptJarNames();
		// String.valueOf turns a null setting into the text null, so an unset setting still
		// compares consistently against the stored value.
		if (patternCache == null || !String.valueOf(exps).equals(patternSetting)) {
			patternSetting = String.valueOf(exps);
			// One regex per line (CRLF or LF); the cache is built again when the setting changes.
			// An unset setting or an empty line excludes nothing.
			String[] expe = exps == null ? new String[0] : exps.split("\r?\n");
			patternCache = new HashMap<String, Pattern>();
			for (String exp : expe) {
				if (exp.length() == 0) {
					continue;
				}
				Pattern p = Pattern.compile(exp, Pattern.CANON_EQ | Pattern.CASE_INSENSITIVE);
				// Patterns are keyed by their source text, so duplicate lines yield a single
				// entry.
				patternCache.put(exp, p);
			}
		}

		return patternCache;

	}

	public static LibraryLocation[] computeJarsInPath(IPath... paths) throws CoreException {
		final ArrayList<LibraryLocation> list = new ArrayList<LibraryLocation>();
		if (paths != null) {
			for (IPath path : paths) {
				File file = path.toFile();
				// Missing paths and plain files are skipped, and a null paths array yields an
				// empty result.
				if (file.exists() && file.isDirectory()) {
					File[] jars = file.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							if (pathname.isFile()) {
								String filename = pathname.getName();
								Matcher matcher = pattern.matcher(filename);
								if (matcher.find()) {
									// A name that passed the fixed pattern is rejected if any
									// exclusion pattern matches anywhere in it, because find is
									// used rather than matches.
									for (String exp : getExpPatternCache().keySet()) {
										Pattern p = getExpPatternCache().get(exp);
										Matcher m = p.matcher(filename);
										if (m.find()) {
											return false;
										}
									}
									return true;
								}
							}
							return false;
						}
					});
					for (File subfile : jars) {
						IPath append = path.append(subfile.getName());
						appendLibraryLocation(list, append);
					}
				}
			}
		}
		LibraryLocation[] rets = list.toArray(new LibraryLocation[0]);
		// Sorting is by file name ignoring case across all given paths, so jars from several
		// folders end up interleaved.
		Arrays.sort(rets, new Comparator<LibraryLocation>() {
			@Override
			public int compare(LibraryLocation o1, LibraryLocation o2) {
				return o1.getLibResource().lastSegment()
						.compareToIgnoreCase(o2.getLibResource().lastSegment());
			}

		});
		return rets;
	}
}
