/*
 * Second page of the non-CVS path: it creates the project when shown and lets the user declare
 * business components in its manifest. Showing the page runs CreateBCPProjectOperation, wraps the
 * resulting project in a BCProject and hands that to the manifest composite; hiding it deletes the
 * project again. Each selection in the composite revalidates the page, which is complete only when
 * the manifest holds at least one business component. The wizard must call setMainPage before the
 * page is shown, since the operation reads the module-config choice from it.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import java.lang.reflect.InvocationTargetException;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.composite.bcp.MaintenanceBCPManifestComposite;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * new bcp declaration page
 *
 */
public class CreateNewBCPWizardPage extends WizardPage{
    private MaintenanceBCPManifestComposite maintenanceBCPManifestComposite;
    private BCPCreationProvider provider;
    /**
     * Set only by setVisible(true) when the project exists; the wizard saves it on finish.
     */
    private BCProject bcProject;
    private CreateNewModuleProjectPage mainPage;
    public CreateNewBCPWizardPage(BCPCreationProvider provider) {
        super(Messages.CreateNewBCPWizardPage_NewBC);
        setTitle(Messages.CreateNewBCPWizardPage_NewBC);
        setDescription(Messages.CreateNewBCPWizardPage_NewBC);
        this.provider = provider;
    }

    
    public void createControl(Composite parent){
        Composite container = new Composite(parent,SWT.NULL);
        this.setControl(container);
        container.setLayout(new GridLayout(1,false));
        
        // create the new bcp component composite
        maintenanceBCPManifestComposite = new MaintenanceBCPManifestComposite(container,SWT.NONE){

            // The composite's own handling runs first, so the manifest already reflects the
            // selection when it is counted.
            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                validatePage();
            }
            
        };
        
        
        maintenanceBCPManifestComposite.setLayoutData(new GridData(SWT.FILL,
                SWT.FILL, true, true, 1, 1));
    }

    /**
     * @return the maintenanceBCPManifestComposite
     */
    public MaintenanceBCPManifestComposite getMaintenanceBCPManifestComposite() {
        return maintenanceBCPManifestComposite;
    }


    /**
     * @param maintenanceBCPManifestComposite the maintenanceBCPManifestComposite to set
     */
    public void setMaintenanceBCPManifestComposite(
            MaintenanceBCPManifestComposite maintenanceBCPManifestComposite) {
        this.maintenanceBCPManifestComposite = maintenanceBCPManifestComposite;
    }

    /**
     * Reads bcProject, so it relies on setVisible(true) having created it. Example: a manifest
     * whose component list is null or empty leaves the page incomplete, while one with a single
     * component completes it.
     */
    protected void validatePage(){
        BCPManifest bcpManifest = bcProject.getManifest();
        if(bcpManifest != null && bcpManifest.getBusinessComponentList() != null &&
                bcpManifest.getBusinessComponentList().size() > 0){
            setPageComplete(true);
        }else{
            setPageComplete(false);
        }
    }

    public void setVisible(boolean visible){
        if(visible){
            try {
                // Runs forked and not cancellable; a failure is shown, and the page goes on only
                // if the project exists.
                getContainer().run(true, false,new CreateBCPProjectOperation(provider,mainPage.isCreateModuleCfg()));
            } catch (InvocationTargetException e) {
                MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
                // The operation's own exception is unwrapped, so the dialog shows its message
                // rather than the wrapper's.
                MessageDialog.openError(getShell(), null, e.getTargetException().getMessage());
            } catch (InterruptedException e) {
                MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
            }	    
            if(provider.getProject().exists()){
                bcProject = CoreUtility.createBCProject(provider.getProject());
                mainPage.setPageComplete(true);
                // Module name and default config are copied onto the BCProject before it goes to
                // the composite.
                bcProject.setModuleName(provider.getModuleName());
                bcProject.setDefaultModuleConfig(provider.getModuleConfig());
                this.maintenanceBCPManifestComposite.setBcProject(bcProject);
                // Validated right away, so a manifest that already lists components completes the
                // page without a click.
                validatePage();
            }
        }else{
            try {
                // Hiding the page, as when the user goes back, removes the project created on
                // showing it. deleteContent false keeps its files on disk, and force true ignores
                // out-of-sync resources; failures are only logged.
                IProject prj = provider.getProject();
                if(prj != null)
                prj.delete(false,true, null);
            } catch (CoreException e) {

                LogUtility.log(e);
            }
        }
        // The superclass call comes after the project work, so the composite already has its
        // BCProject when the page appears.
        super.setVisible(visible);
    }

    @Override
    public boolean isPageComplete() {
        return super.isPageComplete();
    }

    @Override
    public IWizardPage getNextPage() {
        return super.getNextPage();
    }

    @Override
    public IWizardPage getPreviousPage() {
        return super.getPreviousPage();
    }

    /**
     * @return the bcProject
     */
    public BCProject getBcProject() {
        return bcProject;
    }


    /**
     * @param bcProject the bcProject to set
     */
    public void setBcProject(BCProject bcProject) {
        this.bcProject = bcProject;
    }


    /**
     * @return the mainPage
     */
    public CreateNewModuleProjectPage getMainPage() {
        return mainPage;
    }


    /**
     * @param mainPage the mainPage to set
     */
    public void setMainPage(CreateNewModuleProjectPage mainPage) {
        this.mainPage = mainPage;
    }
    
    
}
