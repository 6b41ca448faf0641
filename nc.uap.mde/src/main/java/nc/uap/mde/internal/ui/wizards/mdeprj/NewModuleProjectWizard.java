/*
 * Collects a new module project's settings and, if the user asks, a CVS repository location,
 * module and tag, then creates the project. The main page is always first. When it asks for CVS,
 * getNextPage leads through the location, create-location, module and tag pages, which are linked
 * only by the state each one feeds into the next. On finish, the CVS branch first checks the
 * chosen module out into the project. Then the project creation operation runs with the anonymous
 * provider, which reads the main page at call time, and publishing may follow.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import java.lang.reflect.InvocationTargetException;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.ui.IProjectProvider;
import nc.uap.mde.internal.ui.wizards.util.PublishModuleUtil;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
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

/**
 * Wizard to create a new MDE project.
 */
public class NewModuleProjectWizard extends Wizard implements IExecutableExtension, INewWizard {
    /**
     * Loaded once for the class and shown as the default banner image on every page.
     */
    private static final ImageDescriptor DESC_NEWPPRJ_WIZ = MDEPlugin.loadImage("icons/", "newpprj_wiz.gif");
    /**
     * Null until addPages runs; the provider built in the constructor dereferences it lazily, so
     * provider methods must not be called before the pages exist.
     */
    private NewModuleProjectPage fMainPage;
    private IProjectProvider fProjectProvider;
    /**
     * Supplied by the extension registry through setInitializationData and later handed to
     * updatePerspective on finish.
     */
    private IConfigurationElement fConfig;
    /**
     * Stays null when no CVS locations are known, because addPages then never creates it;
     * getNextPage checks for this.
     */
    private RepositorySelectionPage locationPage;
    private ConfigurationWizardMainPage createLocationPage;
    private ModuleSelectionPage modulePage;
    private TagSelectionWizardPage tagSelectionPage;

    public NewModuleProjectWizard() {
        super();
        setDefaultPageImageDescriptor(DESC_NEWPPRJ_WIZ);
        setWindowTitle(CVSUIMessages.NewModuleProjectWizard_CreateNewProject);

        // Name, handle, location and module values are fetched from the main page on each call, so
        // they reflect what the page holds at finish time; the folder methods return fixed
        // project-relative paths.
        fProjectProvider = new IProjectProvider() {

            @Override
            public String getProjectName() {
                return fMainPage.getProjectName();
            }

            @Override
            public IProject getProject() {
                return fMainPage.getProjectHandle();
            }

            @Override
            public IPath getLocationPath() {
                return fMainPage.getLocationPath();
            }

            @Override
            public String getModuleName() {
                return fMainPage.getModuleName();
            }

            @Override
            public String getModuleConfig() {
                return fMainPage.getModuleConfig();
            }

            // Each source folder is paired with its own output folder, so, for example,
            // src/private compiles into out/private rather than into a shared bin folder.
            @Override
            public String getPrivateOut() {
                return "out/private";
            }

            @Override
            public String getPrivateSrc() {
                return "src/private";
            }

            @Override
            public String getPublicOut() {
                return "out/public";
            }

            @Override
            public String getPublicSrc() {
                return "src/public";
            }

            @Override
            public String getTestOut() {
                return "out/test";
            }

            @Override
            public String getTestSrc() {
                return "src/test";
            }

            @Override
            public String getClientOut() {
                return "out/client";
            }

            @Override
            public String getClientSrc() {
                return "src/client";
            }

            @Override
            public String getResources() {
                return "resources";
            }

            @Override
            public String getResourcesOut() {
                return "out/resources";
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    @Override
    public void addPages() {
        // Added first, so it is the starting page and the only page that decides whether the CVS
        // path is taken.
        fMainPage = new NewModuleProjectPage(CVSUIMessages.NewModuleProjectWizard_CreateNewProject);
        this.addPage(fMainPage);
        ImageDescriptor substImage = CVSUIPlugin.getPlugin().getImageDescriptor(
                "wizban/newconnect_wizban.png");
        ICVSRepositoryLocation[] locations = CVSUIPlugin.getPlugin().getRepositoryManager()
                .getKnownRepositoryLocations();
        // The selection page only makes sense when there are existing locations to choose from;
        // otherwise the flow goes straight to creating one.
        if (locations.length > 0) {
            locationPage = new RepositorySelectionPage("locationSelection", "", substImage);
            locationPage.setDescription("");
            locationPage.setExtendedDescription("");
            this.addPage(locationPage);
        }
        createLocationPage = new ConfigurationWizardMainPage("createLocationPage", "", substImage);
        createLocationPage.setDescription("");
        this.addPage(createLocationPage);
        modulePage = new ModuleSelectionPage("moduleSelection", "", substImage);
        modulePage.setDescription("");
        modulePage.setHelpContxtId("org.eclipse.team.cvs.ui.checkout_module_selection_context");
        // Several modules can be selected, but performFinish checks out only the first one.
        modulePage.setSupportsMultiSelection(true);
        this.addPage(modulePage);
        // Starts with an empty tag source; getNextPage replaces it with the tags of the selected
        // modules before the page is shown.
        tagSelectionPage = new TagSelectionWizardPage("tagPage", "", substImage, "",
                TagSource.EMPTY, TagSelectionArea.INCLUDE_HEAD_TAG | TagSelectionArea.INCLUDE_BRANCHES
                        | TagSelectionArea.INCLUDE_VERSIONS | TagSelectionArea.INCLUDE_DATES);
        this.addPage(tagSelectionPage);

    }

    /**
     * Overrides the default to set the correct page state.
     * 
     * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // From Main page
        if (page.equals(fMainPage)) {
            // Returning null makes the main page the last page when the project is not taken from
            // CVS.
            if (fMainPage.isFromCVS()) {
                // With no known locations the selection page was never added, so the user goes
                // straight to defining a new location.
                return locationPage == null ? createLocationPage : locationPage;
            } else {
                return null;
            }
        }
        // From Location page
        if (page.equals(locationPage)) {
            // A null location means no existing location was picked, so the user is sent on to
            // create one.
            if (locationPage.getLocation() == null) {
                return createLocationPage;
            }
            modulePage.setLocation(locationPage.getLocation());
            return modulePage;
        }
        // From CreateLocation page
        if (page.equals(createLocationPage)) {
            try {
                // getLocation throws CVSException when the entered connection data can't produce a
                // location; the wizard then stays on the create page after logging the error.
                modulePage.setLocation(createLocationPage.getLocation());
                return modulePage;
            } catch (CVSException e) {
                // TODO 需要提消息
                MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
                return createLocationPage;
            }
        }
        // From Module page
        if (page.equals(modulePage)) {
            ICVSRemoteFolder[] remoteFolders = modulePage.getSelectedModules();
            // With nothing selected, the wizard returns the module page itself, so Next goes
            // nowhere until a module is chosen.
            if (remoteFolders == null || remoteFolders.length < 1)
                return modulePage;
            tagSelectionPage.setTagSource(TagSource.create(remoteFolders));
            if (remoteFolders.length > 0) {
                try {
                    // Preselects the tag recorded in the first module's sync info, so the tag page
                    // opens on the branch or version that module already carries.
                    CVSTag selectedTag = remoteFolders[0].getFolderSyncInfo().getTag();
                    tagSelectionPage.setSelection(selectedTag);
                } catch (CVSException e) {
                    CVSUIPlugin.log(e);
                }
            }
            tagSelectionPage.setHelpContxtId("org.eclipse.team.cvs.ui.checkout_tag_selection_page_context");
            return tagSelectionPage;
        }
        // From tag Selection page
        if (page.equals(tagSelectionPage)) {
            // The tag page is the last page of the CVS path.
            return null;
        }
        return null;
    }

    /**
     * Finishing requires a complete main page, or a selected module when
     * checking out from CVS.
     * 
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        // Without CVS only the main page matters; with CVS a non-empty module selection is enough,
        // and the tag page needs no choice because a missing tag means HEAD.
        if (!fMainPage.isFromCVS()) {
            return fMainPage.isPageComplete();
        }
        ICVSRemoteFolder[] selectedModules = modulePage.getSelectedModules();
        if (selectedModules != null && selectedModules.length != 0)
            return true;
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // On the CVS path the module is checked out first, so the creation operation below finds
        // an existing project and only adds natures, classpath and configuration to it.
        if (fMainPage.isFromCVS()) {

            // Get the selected modules
            try {
                ICVSRemoteFolder[] selectedModules = modulePage.getSelectedModules();
                // Re-checked here even though canFinish requires a selection, and reported to the
                // user instead of silently failing.
                if (selectedModules == null || selectedModules.length == 0) {
                    MessageDialog.openError(getShell(), null,
                            CVSUIMessages.NewModuleProjectWizard_NotModuleSelected);
                    return false;
                }

                // Handle null tag (means HEAD)
                CVSTag selectedTag = tagSelectionPage.getSelectedTag();
                if (selectedTag == null) {
                    selectedTag = CVSTag.DEFAULT;
                }

                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(fMainPage.getProjectName());
                // Only the first selected module is checked out, even when several were selected.
                ICVSRemoteFolder remoteFolder = selectedModules[0];
                remoteFolder = (ICVSRemoteFolder) remoteFolder.forTag(selectedTag);
                // A project kept in the workspace passes null, so the checkout uses its default
                // location; otherwise the main page's path is used in its OS form.
                String projectLocation = fMainPage.isInWorkspace() ? null : fMainPage.getLocationPath().toOSString();

                CheckoutSingleProjectOperation coRunnable = new CheckoutSingleProjectOperation(null, remoteFolder,
                        project, projectLocation, false);
                // Runs in the UI thread with cancel enabled; a failure or cancel is caught below
                // and keeps the wizard open.
                getContainer().run(false, true, coRunnable);

            } catch (Exception e) {
                LogUtility.logException(e);
                // An error dialog appears only when the exception has a non-blank message;
                // otherwise the failure is only logged.
                if (!(e.getMessage() == null) && !e.getMessage().trim().equals("")) { //$NON-NLS-1$
                    MessageDialog.openError(getShell(), null, e.getMessage());
                }
                return false;
            }

        }
        // Switches to the perspective named in the wizard's configuration element before the
        // project is created.
        BasicNewProjectResourceWizard.updatePerspective(fConfig);

        try {
            // A creation failure is shown and, like a cancel, refuses finish before publishing.
            getContainer().run(false, true,
                    new NewProjectCreationOperation(fProjectProvider, fMainPage.isCreateModuleCfg()));
        } catch (InvocationTargetException e) {
            LogUtility.logException(e);
            MessageDialog.openError(getShell(), null, e.getTargetException().getMessage());
            return false;
        } catch (InterruptedException e) {
            LogUtility.logException(e);
            return false;
        }

        // Reached only after creation succeeds, so publishing always works on an existing project.
        doPublishModule();

        return true;
    }

    /**
     * Publishing runs only when the main page requests it and only after the project has been
     * created.
     */
    protected void doPublishModule() {
        // The module name comes from the main page, the same value the provider gave to the
        // creation operation.
        if (fMainPage.isPublishModule()) {
            PublishModuleUtil.doPublishModule(this.getContainer(), fMainPage.getModuleName());
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org
     * .eclipse.core.runtime.IConfigurationElement, java.lang.String,
     * java.lang.Object)
     */
    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException {
        // The property name and data are ignored; only the element is kept for the perspective
        // switch.
        fConfig = config;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

}
