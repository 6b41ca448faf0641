/*
 * Turns the provider's project into a business-component project inside one workspace operation.
 * It creates and opens the project if absent, adds the Java, module and business-component
 * natures, writes build properties and writes an initial manifest. The hasNature checks mean a
 * nature is never added twice when the wizard runs this once on showing its page and again on
 * finish.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import java.lang.reflect.InvocationTargetException;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CreateBCPProjectOperation extends WorkspaceModifyOperation{
	private BCPCreationProvider provider;

	/** determine if create moudule config */
	boolean createModuleConfig = true;

	public CreateBCPProjectOperation(BCPCreationProvider prj,boolean isCreateModuleCfg){
		provider = prj;
		createModuleConfig = isCreateModuleCfg;		
	}
	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		// One unit of work, reported only after the whole project setup completes.
		monitor.beginTask(Messages.CreateBCPProjectOperation_TaskNewBCP, 1);
		monitor.subTask(Messages.CreateBCPProjectOperation_SubTaskNewBCP);
		createProject();
		monitor.worked(1);
	}

	private IProject createProject() throws CoreException{
      IProject project = provider.getProject();
      if (!project.exists()){
    	  CoreUtility.createProject(project, provider.getLocationPath(),null);
          project.open(null);
      }
      if (!project.hasNature("org.eclipse.jdt.core.javanature")){
    	  CoreUtility.addNatureToProject(project, "org.eclipse.jdt.core.javanature", null);
      }
      // The module name is written before the module nature, so the builder it brings deploys there.
      CoreUtility.createBuildProperties(project, provider.getModuleName(), provider.getModuleConfig());
      // add modulenature to the created project.
      if (!project.hasNature("nc.uap.mde.ModuleProjectNature")){
          CoreUtility.addNatureToProject(project, "nc.uap.mde.ModuleProjectNature", null);
      }
      
      if (!project.hasNature("nc.uap.mde.BizCompProjectNature")){
          CoreUtility.addNatureToProject(project, "nc.uap.mde.BizCompProjectNature", null);
      }
      
      // Decides what the initial manifest gets: the provider's config and module name, or null for
      // both.
      if(createModuleConfig){
        CoreUtility.ceateInitManifest(project, provider.getModuleConfig(), provider.getModuleName());
      }
      else
        CoreUtility.ceateInitManifest(project, null, null);
      
      return project;
	}
	
}
