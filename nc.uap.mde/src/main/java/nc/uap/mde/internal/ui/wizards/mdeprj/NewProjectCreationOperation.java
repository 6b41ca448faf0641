/*
 * Builds the module project inside a workspace operation in four reported steps. It creates or
 * reuses the project and adds the Java and module natures. It then sets up the classpath, writes
 * the build properties and writes the initial manifest. Every name, path and folder comes from the
 * supplied provider, so the project is built from whatever that provider returns when the
 * operation runs.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.ui.IProjectProvider;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewProjectCreationOperation extends WorkspaceModifyOperation {
    IProjectProvider fProjectProvider;
    /**
     * When false, the manifest is still created, but without module configuration or name.
     */
    boolean createModuleConfig = true;

    public NewProjectCreationOperation(IProjectProvider provider, boolean createModuleConfig) {
        fProjectProvider = provider;
        this.createModuleConfig = createModuleConfig;
    }

    // 创建MDE工程的算法
    /**
     * 创将项目+ 创建classpath + 创建build.properties 普通工程 + mde nature
     * 
     */
    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
        // Four units of work, one per step below, each followed by worked(1).
        monitor.beginTask(Messages.NewProjectCreationOperation_CreateProject0, 4);

        monitor.subTask(Messages.NewProjectCreationOperation_CreateProject1);
        IProject project = createProject();
        monitor.worked(1);

        monitor.subTask(Messages.NewProjectCreationOperation_CfgClassPath);
        computeInitClasspath(project);
        monitor.worked(1);

        monitor.subTask(Messages.NewProjectCreationOperation_CreateBuildProp);
        CoreUtility.createBuildProperties(project, fProjectProvider.getModuleName(), fProjectProvider.getModuleConfig());
        monitor.worked(1);

        // The manifest is written in both branches; only the arguments differ, with both set to
        // null when no module configuration is requested.
        if (createModuleConfig) {
            monitor.subTask(Messages.NewProjectCreationOperation_CreateModuleCfg);
            CoreUtility.ceateInitManifest(project, fProjectProvider.getModuleConfig(), fProjectProvider.getModuleName());
        } else {
            CoreUtility.ceateInitManifest(project, null, null);
        }
        monitor.worked(1);
        monitor.done();
    }

    private IProject createProject() throws CoreException {
        IProject project = fProjectProvider.getProject();
        // An existing project, such as one just checked out, is left where it is; only a missing
        // one is created at the provider's location and opened.
        if (!project.exists()) {
            CoreUtility.createProject(project, fProjectProvider.getLocationPath(), null);
            project.open(null);
        }

        // Natures are added only when missing, so running the operation on a project that already
        // has them changes nothing here; the Java nature is added before the module nature.
        if (!project.hasNature(JavaCore.NATURE_ID))
            CoreUtility.addNatureToProject(project, JavaCore.NATURE_ID, null);

        if (!project.hasNature("nc.uap.mde.ModuleProjectNature"))
            CoreUtility.addNatureToProject(project, "nc.uap.mde.ModuleProjectNature", null);

        return project;
    }

    private void computeInitClasspath(IProject project) throws CoreException {
        List<IClasspathEntry> list = new ArrayList<IClasspathEntry>();
        // Five source folders, each with its own output folder, in the order public, private,
        // client, resources, test.
        list.add(CoreUtility.createSourceEntry(project, fProjectProvider.getPublicSrc(), fProjectProvider.getPublicOut()));
        list.add(CoreUtility.createSourceEntry(project, fProjectProvider.getPrivateSrc(), fProjectProvider.getPrivateOut()));
        list.add(CoreUtility.createSourceEntry(project, fProjectProvider.getClientSrc(), fProjectProvider.getClientOut()));
        list.add(CoreUtility.createSourceEntry(project, fProjectProvider.getResources(), fProjectProvider.getResourcesOut()));
        list.add(CoreUtility.createSourceEntry(project, fProjectProvider.getTestSrc(), fProjectProvider.getTestOut()));

        // The JRE entry comes after the sources, followed by one container entry for each
        // MDEClassPathContainerID value.
        list.add(CoreUtility.createJREEntry());
        for (MDEClassPathContainerID id : MDEClassPathContainerID.values())
            list.add(CoreUtility.createContainerClasspathEntry(id));

        IJavaProject javaProject = JavaCore.create(project);
        // Replaces the project's whole raw classpath, so any entries it held before, including
        // those from a checkout, are discarded.
        javaProject.setRawClasspath(list.toArray(new IClasspathEntry[0]), null);
    }

}
