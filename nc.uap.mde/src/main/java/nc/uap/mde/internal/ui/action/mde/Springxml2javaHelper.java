/*
 * Generates Java source files from Spring XML files passed in by callers, without a workbench
 * selection. gen schedules a job that runs genJavaFromXml over the given objects. For each IFile,
 * that method builds a class loader from the file's Java project, loads and instantiates the
 * generator class and looks up its generate(String) method. genJava then calls that method with
 * the file's path relative to its source root and writes the returned text to a .java file beside
 * the XML file. Objects that are not files are skipped, and the first exception ends the run and
 * is logged.
 */
package nc.uap.mde.internal.ui.action.mde;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.nio.charset.Charset;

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

/**
 *
 * spring 配置文件向Java类转换帮助
 *
 */
public class Springxml2javaHelper {
    /**
     * Returns as soon as the job is scheduled, so callers cannot wait for the files to be written.
     */
    public static void gen(final Object... objs){
        Job job = new Job(Messages.Springxml2javaHelper_0) {

            @Override
            public IStatus run(IProgressMonitor monitor) {
                try {
                    genJavaFromXml(monitor, objs);
                } catch (Exception e) {
                    // Any exception, including reflection failures, is only logged, and the job
                    // still returns an OK status.
                    LogUtility.log(e);
                }
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }
    /**
     * For /proj/src/a/beans.xml with source root /proj/src this gives a/beans.xml; outside every
     * source root it falls back to the project-relative path src/a/beans.xml.
     */
    public static IPath getResourceRelativePath(final IResource file) {
        IPath fullPath = file.getFullPath();
        IPath relativePath = file.getProjectRelativePath();
        IJavaProject javaProject = JavaCore.create(file.getProject());
        if (javaProject != null) {
            try {
                // The first source root whose path prefixes the file's full path wins, and the
                // loop stops there.
                for (IPackageFragmentRoot packageFragment : javaProject.getAllPackageFragmentRoots()) {
                    if (packageFragment.getKind() == IPackageFragmentRoot.K_SOURCE) {
                        IPath packagePath = packageFragment.getPath(); // 包文件夹
                        if (packagePath.isPrefixOf(fullPath)) {
                            // 是包文件夹
                            // 将全路径相对于包路径,就是最终结果
                            relativePath = fullPath.makeRelativeTo(packagePath);
                            break;
                        }
                    }
                }
            } catch (JavaModelException e) {}
        }
        return relativePath;
    }
    /**
     * 执行Xml2Java。
     *
     * @param monitor
     * @param elems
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
    private static void genJavaFromXml(IProgressMonitor monitor,Object[] elems) throws CoreException, MalformedURLException,
            ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        Object generator = null;
        Class<?> loadClass = null;
        URLClassLoader classLoader = null;
        Method method = null;
        IProject project = null;
        // Each element gets 100 units, so 3 elements give 300, even when some are not files and
        // never use their share.
        monitor.beginTask(Messages.Springxml2javaHelper_GenJava, 100 * elems.length);

            for (int i = 0; i < elems.length; i++) {
                if (elems[i] instanceof IFile) {
                    IFile xmlfile = (IFile) elems[i];
                    // The class loader and generator are built from the file's project and reused
                    // for the following files of that project.
                    if(!xmlfile.getProject().equals(project)){
                        project = xmlfile.getProject();
                        classLoader = CoreUtility.getJavaProjectClassLoader(project, null);
                        // Clearing the generator forces a new generator instance from the new
                        // project's class loader.
                        generator = null;
                        }
                    // A null class loader leaves the generator null, so files of that project are
                    // skipped.
                    if (generator == null && classLoader != null) {
                        String generatorName = "nc.ui.uif2.xml2java.JavaBeanDefinitionGenerator";
                        loadClass = classLoader.loadClass(generatorName);
                        // newInstance needs a public no-argument constructor on the generator
                        // class.
                        generator = loadClass.newInstance();
                    }
                    if (generator != null && loadClass != null) {
                        // The method must be a public generate taking one String argument;
                        // otherwise NoSuchMethodException ends the whole run.
                        method = loadClass.getMethod("generate", new Class[] { String.class });
                    }
                    if (method != null && generator != null) {
                        // Exceptions are not caught here, so a failure on one file stops all later
                        // files.
                        genJava(generator,method ,xmlfile,monitor);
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
    private static void genJava(Object generator, Method method, IFile xmlfile, IProgressMonitor monitor) throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, CoreException {
        // Every file claims 100 parent units.
        IProgressMonitor submonitor = new SubProgressMonitor(monitor, 100);
        // beginTask is called again for each step on the same submonitor, and the step names serve
        // as progress messages.
        submonitor.beginTask(Messages.Springxml2javaHelper_GetPath, 5);
        IPath ResourceRelativePath = getResourceRelativePath(xmlfile);
        String spath = ResourceRelativePath.toPortableString();
        String name = xmlfile.getName();
        // The last four characters are cut off, so beans.xml becomes beans, and names of four
        // characters or fewer are kept whole.
        if (name.length() > 4) {
            name = name.substring(0, name.length() - 4);
        }
        submonitor.beginTask(Messages.Springxml2javaHelper_GetJavaFile, 5);
        // The Java file is placed in the same folder as the XML file, for example beans.java next
        // to beans.xml.
        IFile genJavaFile = xmlfile.getParent().getFile(new Path(name + ".java")); //$NON-NLS-1$
        submonitor.beginTask(Messages.Springxml2javaHelper_GenJavaFileContent, 40);
        // The generator is given the source-relative path and returns the full Java text as a
        // String.
        String invoke = (String) method.invoke(generator, spath);
        submonitor.beginTask(Messages.Springxml2javaHelper_WriteJavaFile, 40);
        // Encoded with the charset of the Java file's folder.
        ByteArrayInputStream bais = new ByteArrayInputStream(invoke.getBytes(Charset.forName(genJavaFile.getCharset())));
        // The active workbench shell is passed along with the content, together with the
        // submonitor for progress.
        CoreUtility.writeFileContent(genJavaFile, bais, MDEPlugin.getActiveWorkbenchShell(), submonitor);
        submonitor.done();
    }
}
