/*
 * Drives creation of a business-component project, either from scratch or by checking one out from
 * CVS, and the first page picks the path. Both paths share one BCPCreationProvider handed to the
 * first two pages. In the local path, the second page builds the project and the user edits its
 * manifest, which performFinish saves. In the CVS path, the repository, module and tag pages pick
 * what to check out. getNextPage replaces the default page order and canFinish gates each path;
 * finish ends with CreateBCPProjectOperation, a classpath update and optional publishing, while
 * cancel removes the project.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.ui.wizards.util.PublishModuleUtil;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteFolder;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.ui.CVSUIPlugin;
import org.eclipse.team.internal.ccvs.ui.operations.CheckoutSingleProjectOperation;
import org.eclipse.team.internal.ccvs.ui.tags.TagSelectionArea;
import org.eclipse.team.internal.ccvs.ui.tags.TagSelectionWizardPage;
import org.eclipse.team.internal.ccvs.ui.tags.TagSource;
import org.eclipse.team.internal.ccvs.ui.wizards.ConfigurationWizardMainPage;
import org.eclipse.team.internal.ccvs.ui.wizards.ModuleSelectionPage;
import org.eclipse.team.internal.ccvs.ui.wizards.RepositorySelectionPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class CreateNewBusinessComponentProjectWizard extends Wizard implements IExecutableExtension, INewWizard {

    /**
     * Loaded once when the class initializes and used as the default image for the pages.
     */
    private static final ImageDescriptor DESC_NEWPPRJ_WIZ = MDEPlugin.loadImage(
            "icons/", "newpprj_wiz.gif"); //$NON-NLS-1$

    private CreateNewModuleProjectPage fMainPage;

    private CreateNewBCPWizardPage newBCPWizardPage;

    /**
     * Received through setInitializationData and used on finish to update the perspective.
     */
    private IConfigurationElement fConfig;

    private BCPCreationProvider provider;

    private RepositorySelectionPage locationPage;

    private ConfigurationWizardMainPage createLocationPage;

    private ModuleSelectionPage modulePage;

    private TagSelectionWizardPage tagSelectionPage;

    public CreateNewBusinessComponentProjectWizard() {
        setDefaultPageImageDescriptor(DESC_NEWPPRJ_WIZ);
        setWindowTitle(CVSUIMessages.CreateNewBusinessComponentProjectWizard_CreateModuleProj);
    }

    @Override
    public void addPages() {
        // add create bcp page include locatio or from cvs
        provider = new BCPCreationProvider();
        fMainPage = new CreateNewModuleProjectPage(
        		CVSUIMessages.CreateNewBusinessComponentProjectWizard_CreateModuleProj);
        fMainPage.setProvider(provider);
        // add the new business component declaration page
        newBCPWizardPage = new CreateNewBCPWizardPage(provider);
        // The declaration page reads the module-config choice from the main page and marks it
        // complete; it starts incomplete until its manifest has a component.
        newBCPWizardPage.setMainPage(fMainPage);
        newBCPWizardPage.setPageComplete(false);
        addPage(fMainPage);

        addPage(newBCPWizardPage);

        ImageDescriptor substImage = CVSUIPlugin.getPlugin().getImageDescriptor(
                "wizban/newconnect_wizban.png"); //$NON-NLS-1$
        
        
        ICVSRepositoryLocation[] locations= CVSUIPlugin.getPlugin().getRepositoryManager().getKnownRepositoryLocations();
        // The repository selection page is added only when known CVS repository locations exist;
        // otherwise locationPage stays null and navigation goes straight to the new-location page.
        if (locations.length > 0) {
            locationPage = new RepositorySelectionPage("locationSelection", "", //$NON-NLS-1$ //$NON-NLS-2$
                    substImage);
            locationPage.setDescription("");
            locationPage.setExtendedDescription("");
            addPage(locationPage);
        } 
        
        createLocationPage = new ConfigurationWizardMainPage("createLocationPage", "", //$NON-NLS-1$ //$NON-NLS-2$
                substImage);
        createLocationPage.setDescription(""); //$NON-NLS-1$
        addPage(createLocationPage);
        

        modulePage = new ModuleSelectionPage("moduleSelection",
                "", substImage); //$NON-NLS-1$ //$NON-NLS-2$
        modulePage.setDescription(""); //$NON-NLS-1$
        modulePage.setHelpContxtId("org.eclipse.team.cvs.ui.checkout_module_selection_context"); //$NON-NLS-1$
        // Several modules can be selected, but performFinish checks out only the first.
        modulePage.setSupportsMultiSelection(true);
        addPage(modulePage);
        // Starts from an empty tag source and gets the selected modules' tags in getNextPage;
        // head, branches, versions and dates may be chosen.
        tagSelectionPage = new TagSelectionWizardPage("tagPage", "", substImage,"",TagSource.EMPTY,
                TagSelectionArea.INCLUDE_HEAD_TAG | TagSelectionArea.INCLUDE_BRANCHES
                        | TagSelectionArea.INCLUDE_VERSIONS | TagSelectionArea.INCLUDE_DATES);
        addPage(tagSelectionPage);
    }

    /**
     * In both paths the project operation, which writes the build properties, runs after the
     * checkout or save, so the checked-out or saved project gets its natures and manifest; a failed
     * save or project operation is shown and keeps the wizard open.
     */
    public boolean performFinish() {
        if (fMainPage.isFromCVS()) {
            try {
                ICVSRemoteFolder[] selectedModules = modulePage.getSelectedModules();
                // Finishing from CVS needs at least one module; canFinish applies the same rule.
                if (selectedModules == null || selectedModules.length == 0) {
                    MessageDialog.openError(this.getShell(), null,
                    		CVSUIMessages.CreateNewBusinessComponentProjectWizard_NoCheckoutModule);
                    return false;
                }
                CVSTag selectedTag = tagSelectionPage.getSelectedTag();
                // With no tag chosen, the default tag is checked out.
                if (selectedTag == null)
                    selectedTag = CVSTag.DEFAULT;

                // first delete exist project
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(
                        fMainPage.getProjectName());
                // A workspace project with the main page's name is removed first, with force,
                // before the checkout creates it.
                project.delete(true, null);

                ICVSRemoteFolder remoteFolder = selectedModules[0];
                remoteFolder = (ICVSRemoteFolder) remoteFolder.forTag(selectedTag);
                // A null location lets the checkout place the project in the workspace; otherwise
                // it goes to the chosen path.
                String projectLocation = fMainPage.isInWorkspace() ? null : fMainPage.getLocationPath().toOSString();
                CheckoutSingleProjectOperation coRunnable = new CheckoutSingleProjectOperation(null,
                        remoteFolder,project, projectLocation, true);
                // Runs in the UI thread and is cancellable, unlike the forked, non-cancellable
                // project operation below.
                getContainer().run(false, true, coRunnable);
            } catch (Exception e) {
                LogUtility.logException(e);
                // Each failure is logged and keeps the wizard open, but a dialog appears only when
                // the message has text.
                if(e.getMessage() != null && !e.getMessage().trim().equals("")){
                    MessageDialog.openError(this.getShell(), null,
                        e.getMessage());
                }
                return false;
            } 
        } else {
            // fConfig comes from setInitializationData; the local path then saves the BCProject
            // built by the declaration page.
            BasicNewProjectResourceWizard
                    .updatePerspective(fConfig);
            try {
                newBCPWizardPage.getBcProject().save();
            } catch (IOException | CoreException e) {
                LogUtility.log(e);
                MessageDialog.openError(this.getShell(), null, e.getMessage());
                return false;
            }
        }

        try {
            // Forked and not cancellable; the workspace classpath is updated only after the
            // operation returns normally.
            getContainer().run(true, false,
                    new CreateBCPProjectOperation(provider,fMainPage.isCreateModuleCfg()));
            CoreUtility.updateWorkspaceClasspath();
        } catch (InvocationTargetException e) {
            LogUtility.log(e);
            MessageDialog.openError(this.getShell(), null, e.getTargetException().getMessage());
            return false;
        } catch (InterruptedException e) {
            LogUtility.log(e);
            return false;
        }
        // Publishing happens only after the project is fully set up, and its outcome does not
        // change the true result.
        doPublishModule();
        return true;
    }

    /**
     * 发布功能
     */
    protected void doPublishModule() {
        // Skipped unless the main page asks to publish; otherwise the module named on the main
        // page is published through the wizard's container.
        if (!fMainPage.isPublishModule())
            return;
        PublishModuleUtil.doPublishModule(
                getContainer(), fMainPage.getModuleName());
    }
    
    /*
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {

    }

    /*
     * @see IExecutableExtension#setInitializationData(IConfigurationElement,
     * String, Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException {
        fConfig = config;
    }

    @Override
    public boolean performCancel() {
        // getProjectObject is checked before getProject because the latter dereferences the stored
        // project. The project is then deleted with force, and a failure is only logged, so cancel
        // still goes ahead.
        if(newBCPWizardPage != null && provider != null 
                && provider.getProjectObject() != null && provider.getProject() != null ){
            try {
                provider.getProject().delete(true, null);
            } catch (CoreException e) {
                LogUtility.log(e);
            }
        }
        return super.performCancel();
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Example for the CVS path with no known locations: main page, new-location page, module
        // page, tag page, then end.
        if (page.equals(fMainPage)) {
            if(fMainPage.isFromCVS()){
                return locationPage == null?createLocationPage:locationPage;
            }
            else{
                return newBCPWizardPage;
            }
        }else if(page.equals(newBCPWizardPage)){
            return null;
        }else if(page.equals(locationPage)){
            // Reached only when locationPage exists, since equals(null) is false; with no location
            // picked, the user is sent to define one.
            if(locationPage.getLocation() == null){
                return createLocationPage;
            }else{
                modulePage.setLocation(locationPage.getLocation());
                return modulePage;
            }
        }else if(page.equals(createLocationPage)){
            try {
                // getLocation can throw a CVSException; the error is logged and the user stays on
                // the same page.
                modulePage.setLocation(createLocationPage.getLocation());
                return modulePage;
            } catch (CVSException e) {
                MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
                return createLocationPage;
            }
        }else if(page.equals(modulePage)){
            ICVSRemoteFolder[] remoteFolders = modulePage.getSelectedModules();
            // With no module selected, the user stays on the module page.
            if (remoteFolders == null || remoteFolders.length < 1) {
                return modulePage;
            } else {
                // The tag list is built from all selected modules, and the first module's current
                // tag is preselected; a failure to read that tag is only logged.
                tagSelectionPage.setTagSource(TagSource.create(remoteFolders));
                if(remoteFolders.length > 0) {
                    try {
                        CVSTag selectedTag = remoteFolders[0].getFolderSyncInfo().getTag();
                        tagSelectionPage.setSelection(selectedTag);
                    } catch (CVSException e) {
                        CVSUIPlugin.log(e);
                    }
                }	                
                tagSelectionPage.setHelpContxtId("org.eclipse.team.cvs.ui.checkout_tag_selection_page_context"); //$NON-NLS-1$
                return tagSelectionPage;
            }
        }else if(page.equals(tagSelectionPage)){
            return null;
        }
        // Pages not handled above have no next page.
        return null;
    }

    /**
     * Returns whether this wizard can finish without further user input.
     *
     * @return <code>true</code> if the wizard can complte, 
     * <code>false</code> if interaction with the user is required.
     */
    public boolean canFinish() {
        // The local path can finish once its declaration page is complete, and the CVS path once
        // at least one module is selected, whatever the tag page holds.
        if(! fMainPage.isFromCVS()){
            return newBCPWizardPage.isPageComplete();
        }else{
            ICVSRemoteFolder[] selectedModules = modulePage.getSelectedModules();
            if (selectedModules == null || selectedModules.length == 0) {
                return false;
            }
            return true;
        }
    }
}
