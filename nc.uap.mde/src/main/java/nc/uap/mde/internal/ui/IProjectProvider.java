package nc.uap.mde.internal.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * 项目提供器接口.
 *
 */
public interface IProjectProvider {

    /**
     * Returns the name of the project.
     * 
     * @return the name of the project
     */
    String getProjectName();

    /**
     * Returns a handle to the project. The project doesn't have to exist.
     * 
     * @return a workspace resource handle to the project
     */
    IProject getProject();

    /**
     * Returns the path of the project's location, or <code>null</code> if the default location should be used.
     * 
     * @return the project's location, or <code>null</code>
     */
    IPath getLocationPath();

    /**
     * The module name differs from the project name and names the module folder under the modules
     * path.
     */
    String getModuleName();

    String getModuleConfig();

    /**
     * The source and output getters below each return a folder name for one kind of source or its
     * output location.
     */
    String getPublicOut();

    String getPublicSrc();

    String getPrivateSrc();

    String getPrivateOut();

    String getTestSrc();

    String getTestOut();

    String getClientSrc();

    String getClientOut();

    String getResources();

    String getResourcesOut();
}
