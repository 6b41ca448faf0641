package nc.uap.mde.internal.ui.action.mde;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 *
 * @sourceEditor 机能：该类实现IObjectActionDelegate接口，
 *      1.由选中的Spring 配置文件生成同目录下的Java文件。
 *
 */
public class Springxml2java implements IObjectActionDelegate {
	/**
	 * Caches one generator per project across all invocations, so its class loader is not rebuilt
	 * on every run. Each run is a separate job; the jobs use the maps one at a time, holding
	 * generatorMap.
	 */
	private static final Map<IProject, Object> generatorMap = new HashMap<IProject, Object>();
	private static final Map<IProject, Class<?>> generatorClassMap = new HashMap<IProject, Class<?>>();
	/**
	 * Holds the whole selection; every IFile in it is converted.
	 */
	ISelection selection;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		Job job = new Job(Messages.Springxml2java_TaskGenJava) {

			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					synchronized (generatorMap) {
						genJavaFromXml(monitor);
					}
				} catch (Exception e) {
					LogUtility.log(e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();

	}

	/**
	 * Returns the path relative to the first source folder that contains the file, which matches a
	 * classpath resource name. Example: /p/src/a/b.xml with source folder /p/src gives a/b.xml.
	 * With no matching source folder, or if the Java model fails, the project-relative path is
	 * returned.
	 */
	public static IPath getResourceRelativePath(final IResource file) {
		IPath fullPath = file.getFullPath();
		IPath relativePath = file.getProjectRelativePath();
		IJavaProject javaProject = JavaCore.create(file.getProject());
		if (javaProject != null) {
			try {
				for (IPackageFragmentRoot packageFragment : javaProject
						.getAllPackageFragmentRoots()) {
					if (packageFragment.getKind() == IPackageFragmentRoot.K_SOURCE) {
						IPath packagePath = packageFragment.getPath(); // 包文件夹
						if (packagePath.isPrefixOf(fullPath)) {
							// 是包文件夹
							// 将全路径相对于包路径,就是最终结果
							relativePath = fullPath
									.makeRelativeTo(packagePath);
							break;
						}
					}
				}
			} catch (JavaModelException e) {
			}
		}
		return relativePath;
	}

	/**
	 * 执行Xml2Java。
	 *
	 * @param monitor
	 * @throws CoreException
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InvocationTargetException
	 * @throws IllegalArgumentException
	 */
	private void genJavaFromXml(IProgressMonitor monitor) throws CoreException,
			MalformedURLException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			InvocationTargetException {
		Object generator = null;
		Class<?> loadClass = null;
		URLClassLoader classLoader = null;
		Method method = null;
		monitor.beginTask(Messages.Springxml2java_TaskGenJava, selection instanceof IStructuredSelection
				? 100 * ((IStructuredSelection) selection).size() : 100);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection stru = (IStructuredSelection) selection; // 调用IStructuredSelection的toArray方法返回一个Object类型的数组。
			Object[] elems = stru.toArray();
			for (int i = 0; i < elems.length; i++) {
				if (elems[i] instanceof IFile) {
					IFile xmlfile = (IFile) elems[i];
					IProject project = xmlfile.getProject();
					generator = generatorMap.get(project);
					loadClass = generatorClassMap.get(project);
					// 生成失败时重新加载生成器再试一次
					int retry = 0;
					// Two attempts at most: the cached generator first, then one freshly loaded
					// generator after a failure; a second failure is logged and the next file follows.
					while (retry <= 1) {

						// Loads the generator from the project's own classpath, so it is the
						// version the project builds against.
						if (generator == null || loadClass == null) {
							classLoader = CoreUtility.getJavaProjectClassLoader(
									project, null);
							String generatorName = "nc.ui.uif2.xml2java.JavaBeanDefinitionGenerator";
							loadClass = classLoader.loadClass(generatorName);
							generator = loadClass.newInstance();
							generatorMap.put(project, generator);
							generatorClassMap.put(project, loadClass);
						}
						if (generator != null && loadClass != null) {
							method = loadClass.getMethod("generate",
									new Class[] { String.class });
						}
						// If method is still null here the loop makes no progress and runs again
						// with no attempt used up.
						if (method != null && generator != null) {
							try {
								genJava(generator, method, xmlfile, monitor);
							} catch(RuntimeException | InvocationTargetException e) {
								// Clearing both fields forces a new class loader and generator on
								// the next attempt, after the old loader is closed; the stale
								// entries in the maps are replaced by put.
								if (retry == 0) {
									try {
										((URLClassLoader) loadClass.getClassLoader()).close();
									} catch (IOException e1) {
									}
								} else {
									LogUtility.log(e);
								}
								generator = null;
								loadClass = null;
								retry++;
								continue;
							}
							break;
						}
					}
				}
			}
		}

	}

	/**
	 *
	 * 反射调用生成Java的方法。
	 *
	 * @param generator
	 * @param method
	 * @param xmlfile
	 * @param monitor
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws CoreException
	 */
	private void genJava(Object generator, Method method, IFile xmlfile,
			IProgressMonitor monitor) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, CoreException {
		// Every file claims 100 parent units.
		IProgressMonitor submonitor = new SubProgressMonitor(monitor, 100);
		submonitor.beginTask(Messages.Springxml2java_getPath, 5);
		IPath ResourceRelativePath = getResourceRelativePath(xmlfile);
		String spath = ResourceRelativePath.toPortableString();
		String name = xmlfile.getName();
		// Drops the last four characters, the ".xml" extension: beans.xml gives beans and then
		// beans.java. Names of four characters or fewer are kept whole.
		if (name.length() > 4) {
			name = name.substring(0, name.length() - 4);
		}
		submonitor.beginTask(Messages.Springxml2java_getJavaFile, 5);
		IFile genJavaFile = xmlfile.getParent().getFile(new Path(name+".java"));
		submonitor.beginTask(Messages.Springxml2java_GenJavaContent, 40);
		// The generator is handed the classpath-relative path and returns the Java source as text.
		String invoke = (String) method.invoke(generator, spath);
		submonitor.beginTask(Messages.Springxml2java_WriteJavaFile, 40);
		// Encoded with the charset of the Java file's folder.
		ByteArrayInputStream bais = new ByteArrayInputStream(invoke.getBytes(Charset.forName(genJavaFile.getCharset())));
		CoreUtility.writeFileContent(genJavaFile, bais,
				MDEPlugin.getActiveWorkbenchShell(), submonitor);
		submonitor.done();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}


}
