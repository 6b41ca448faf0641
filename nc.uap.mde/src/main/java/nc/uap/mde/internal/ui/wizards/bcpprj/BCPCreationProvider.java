/*
 * Holds the project, its location, the module name and the module configuration that the wizard
 * pages fill in and CreateBCPProjectOperation reads back. The source, output, resource and
 * project-name getters all return null.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import nc.uap.mde.internal.ui.IProjectProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class BCPCreationProvider implements IProjectProvider{
	private IProject project;
	private IPath locationPath;
	private String moduleName;
	private String moduleConfig;	

	public String getClientOut() {
		return null;
	}

	public String getClientSrc() {
		return null;
	}

	public IPath getLocationPath() {
		return locationPath;
	}

	public String getModuleConfig() {
		return moduleConfig;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getPrivateOut() {
		return null;
	}

	public String getPrivateSrc() {
		return null;
	}

	public IProject getProject() {
		// For an IProject, getProject returns the same project, so this matches getProjectObject
		// but requires the project to be set; callers that may have no project check
		// getProjectObject first.
		return project.getProject();
	}
	public IProject getProjectObject() {
		return project;
	}

	
	public String getProjectName() {
		return null;
	}

	public String getPublicOut() {
		return null;
	}

	public String getPublicSrc() {
		return null;
	}

	public String getResources() {
		return null;
	}

	public String getResourcesOut() {
		return null;
	}

	public String getTestOut() {
		return null;
	}

	public String getTestSrc() {
		return null;
	}

	public void setLocationPath(IPath locationPath) {
		this.locationPath = locationPath;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setModuleConfig(String moduleConfig) {
		this.moduleConfig = moduleConfig;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
	

}
