/*
 * Lets the user edit a project's manifest of business components through a tree viewer and five
 * buttons: add an existing component, add a new one, remove a component, choose source folders for
 * a source-type node, and remove a single source folder. One widgetSelected handler sends every
 * button press and tree selection to a do... method by comparing the event source. Selecting a
 * tree node enables buttons according to the kind of node selected. Each action changes the
 * manifest held by the BCProject and then refreshes the viewer. setBcProject must be called before
 * any button is used, because every action reads the manifest through getBcProject.
 */
package nc.uap.mde.internal.ui.composite.bcp;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.definition.SourceableFolder;
import nc.uap.mde.bcp.definition.SourceableFolders;
import nc.uap.mde.bcp.utils.BCPUtils;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.bcp.AddNewBusinessComponentDialog;
import nc.uap.mde.internal.ui.bcp.BCPNodeSorter;
import nc.uap.mde.internal.ui.bcp.BCPNodeViewerLabelProvider;
import nc.uap.mde.internal.ui.bcp.BCPTreeContentProvider;
import nc.uap.mde.internal.ui.bcp.BCPTreeContentProvider.SourceFolderElement;
import nc.uap.mde.internal.ui.bcp.SelectSourceFoldersDialog;
import nc.uap.mde.internal.ui.model.bcp.SourceTypeFolderElement;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

public class MaintenanceBCPManifestComposite extends Composite implements
		SelectionListener {

	private Tree businessComponentsTree;
	private TreeViewer businessComponentsTreeViewer;
	private Button addNewBusinessComponentButton;
	private Button removeBusinessComponentButton;
	private Button addSourceFolderButton;
	private Button removeSourceFolderButton;

	/**
	 * Null until setBcProject is called; every handler reaches the manifest through this field.
	 */
	private BCProject bcProject;
	private Button addExistBCButton;

	public MaintenanceBCPManifestComposite(Composite parent, int style) {
		super(parent, style);
		initUI();
	}

	private void initUI() {
		setLayout(new GridLayout(2, false));

		businessComponentsTreeViewer = new TreeViewer(this, SWT.BORDER);
		businessComponentsTreeViewer.setSorter(new BCPNodeSorter());
		businessComponentsTreeViewer
				.setLabelProvider(new BCPNodeViewerLabelProvider());
		businessComponentsTreeViewer
				.setContentProvider(new BCPTreeContentProvider());
		businessComponentsTree = businessComponentsTreeViewer.getTree();
		businessComponentsTree.addSelectionListener(this);

		// The tree fills one column and spans eight rows, so the five buttons and the three empty
		// labels added at the end stack in the second column beside it (5 + 3 = 8).
		GridData gd_businessComponentsTree = new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 8);
		businessComponentsTree.setLayoutData(gd_businessComponentsTree);

		addExistBCButton = new Button(this, SWT.NONE);
		addExistBCButton.addSelectionListener(this);
		GridData gd_addBusinessComponentButton = new GridData(GridData.FILL,
				SWT.CENTER, false, false, 1, 1);
		addExistBCButton.setLayoutData(gd_addBusinessComponentButton);
		addExistBCButton.setText(Messages.MaintenanceBCPManifestComposite_AddExistBC);
		
		addNewBusinessComponentButton = new Button(this, SWT.NONE);
		addNewBusinessComponentButton.addSelectionListener(this);
		GridData gd_addNewBusinessComponentButton = new GridData(GridData.FILL,
				SWT.CENTER, false, false, 1, 1);
		addNewBusinessComponentButton
				.setLayoutData(gd_addNewBusinessComponentButton);
		addNewBusinessComponentButton.setText(Messages.MaintenanceBCPManifestComposite_AddBC);

		removeBusinessComponentButton = new Button(this, SWT.NONE);
		removeBusinessComponentButton
				.setToolTipText(Messages.MaintenanceBCPManifestComposite_removeBusinessComponentButton_toolTipText);
		removeBusinessComponentButton.addSelectionListener(this);
		GridData gd_removeBusinessComponentButton = new GridData(GridData.FILL,
				SWT.CENTER, false, false, 1, 1);
		removeBusinessComponentButton
				.setLayoutData(gd_removeBusinessComponentButton);
		removeBusinessComponentButton.setText(Messages.MaintenanceBCPManifestComposite_RemoveBC);

		addSourceFolderButton = new Button(this, SWT.NONE);
		addSourceFolderButton.addSelectionListener(this);
		GridData gd_addSourceFolderButton = new GridData(GridData.FILL,
				SWT.CENTER, false, false, 1, 1);
		addSourceFolderButton.setLayoutData(gd_addSourceFolderButton);
		addSourceFolderButton.setText(Messages.MaintenanceBCPManifestComposite_AddSourceFolder);

		removeSourceFolderButton = new Button(this, SWT.NONE);
		removeSourceFolderButton.addSelectionListener(this);
		GridData gd_removeSourceFolderButton = new GridData(GridData.FILL,
				SWT.CENTER, false, false, 1, 1);
		removeSourceFolderButton.setLayoutData(gd_removeSourceFolderButton);
		removeSourceFolderButton.setText(Messages.MaintenanceBCPManifestComposite_RemoveSourceFolder);

		// Adding a new component is always possible, and add-existing keeps its default enabled
		// state; the remove and add-folder buttons stay disabled until a tree selection turns them
		// on.
		addNewBusinessComponentButton.setEnabled(true);
		removeBusinessComponentButton.setEnabled(false);
		addSourceFolderButton.setEnabled(false);
		removeSourceFolderButton.setEnabled(false);

		// These three filler labels take the remaining three of the eight rows that the tree
		// spans.
		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// This branch sits outside the try block, so anything the add-existing dialog throws is
		// not logged here.
		if (e.getSource()==this.addExistBCButton) {
			doAddExistBCButtonWidgetSelected(e);
		}
		
		// Sources are compared by identity, so an event matches at most one branch; any exception
		// from these branches, such as the CoreException from adding source folders, is logged
		// with its message and not rethrown.
		try {
			if (e.getSource() == removeSourceFolderButton) {
				doRemoveSourceFolderButtonWidgetSelected(e);
			}
			if (e.getSource() == this.removeBusinessComponentButton) {
				doRemoveBusinessComponentButtonWidgetSelected(e);
			}
			if (e.getSource() == this.addSourceFolderButton) {
				doAddSourceFolderButtonWidgetSelected(e);
			}
			if (e.getSource() == this.addNewBusinessComponentButton) {
				doAddNewBusinessComponentButtonWidgetSelected(e);
			}
			if (e.getSource() == this.businessComponentsTree) {
				doBusinessComponentsTreeWidgetSelected(e);
			}
		} catch (Exception ex) {
			LogUtility.logException(ex,
					Messages.MaintenanceBCPManifestComposite_Error, ex.getMessage());
		}

	}

	/**
	 * The item's data decides the buttons: a source-type folder enables adding folders, a
	 * component enables removing it, and a single source folder enables removing that folder;
	 * adding a new component stays enabled in every case.
	 */
	protected void doBusinessComponentsTreeWidgetSelected(SelectionEvent e) {
		Object source = e.item.getData();
		if (source instanceof SourceTypeFolderElement) {
			this.addNewBusinessComponentButton.setEnabled(true);
			this.removeBusinessComponentButton.setEnabled(false);
			this.addSourceFolderButton.setEnabled(true);
			this.removeSourceFolderButton.setEnabled(false);
		} else if (source instanceof BusinessComponent) {
			this.addNewBusinessComponentButton.setEnabled(true);
			this.removeBusinessComponentButton.setEnabled(true);
			this.addSourceFolderButton.setEnabled(false);
			this.removeSourceFolderButton.setEnabled(false);
		} else if (source instanceof SourceFolderElement) {
			this.addNewBusinessComponentButton.setEnabled(true);
			this.removeBusinessComponentButton.setEnabled(false);
			this.addSourceFolderButton.setEnabled(false);
			this.removeSourceFolderButton.setEnabled(true);
		} else {
			this.addNewBusinessComponentButton.setEnabled(true);
			this.removeBusinessComponentButton.setEnabled(false);
			this.addSourceFolderButton.setEnabled(false);
			this.removeSourceFolderButton.setEnabled(false);
		}
	}

	protected void doAddNewBusinessComponentButtonWidgetSelected(
			SelectionEvent e) {
		AddNewBusinessComponentDialog addNewBusinessComponentDialog = new AddNewBusinessComponentDialog(
				this.getShell());
		addNewBusinessComponentDialog.setBcpMainfest(getBcProject()
				.getManifest());
		if (addNewBusinessComponentDialog.open() == IDialogConstants.OK_ID) {

			String componentName = addNewBusinessComponentDialog
					.getComponentName();
			String componentdisplayName = addNewBusinessComponentDialog
					.getComponentdisplayName();
			boolean createDefaultFolders = addNewBusinessComponentDialog
					.isCreateDefaultFolders();
			BusinessComponent businessComponent = new BusinessComponent();
			businessComponent.setComponentName(componentName);
			businessComponent.setComponentDisplayName(componentdisplayName);
			// Default folders are attached before the component joins the manifest, so a single
			// refresh shows both.
			if (createDefaultFolders) {
				BCPUtils.createDefaultSourceableFolers(businessComponent);
			}
			getBcProject().getManifest().addBusinessComponent(
					businessComponent);
			this.refreshBCPTreeViewer();
		}
	}

	private void refreshBCPTreeViewer() {
		// The manifest is the viewer's input, so refreshing it rebuilds the whole tree and shows
		// added or removed components.
		this.businessComponentsTreeViewer.refresh(getBcProject().getManifest());
	}

	protected void doAddSourceFolderButtonWidgetSelected(SelectionEvent e)
			throws CoreException {
		// Only the first selected element is used; the cast holds because a TreeViewer reports its
		// selection as a TreeSelection.
		TreeSelection selection = (TreeSelection) businessComponentsTreeViewer
				.getSelection();

		Object firstElement = selection.getFirstElement();

		if (firstElement instanceof SourceTypeFolderElement) {
			SourceTypeFolderElement sourceTypeElem = (SourceTypeFolderElement) firstElement;

			// The component folder is the project folder named after the component, and its src
			// subfolder is force-created before the selection dialog opens.
			IFolder compFolder = getBcProject().getProject().getFolder(
					sourceTypeElem.getCompName());
			IFolder srcfolder = compFolder.getFolder("src");
			BCPUtils.forceCreateFolder(srcfolder, null);

			SelectSourceFoldersDialog ssfDialog = new SelectSourceFoldersDialog(
					getShell());
			ssfDialog.setProject(getBcProject().getProject());
			ssfDialog.setBcpName(sourceTypeElem.getCompName());
			if (ssfDialog.open() == IDialogConstants.OK_ID) {
				Object[] objs = ssfDialog.getCheckedElements();
				List<SourceableFolder> sourceableFolderList = new ArrayList<SourceableFolder>();

				if (objs != null && objs.length > 0) {
					for (Object objElement : objs) {
						if (objElement instanceof IFolder) {
							// Each checked folder is stored relative to the component folder: a
							// checked /proj/comp/src/public under /proj/comp becomes "src/public"
							// in portable, slash-separated form.
							IPath relativeTo = ((IFolder) objElement)
									.getFullPath().makeRelativeTo(
											compFolder.getFullPath());
							String str = relativeTo.toPortableString();
							SourceableFolder sourceableFolder = new SourceableFolder(
									str);
							sourceableFolderList.add(sourceableFolder);
						}
					}
				}

				// The new list replaces the old one, so folders left unchecked are dropped; if
				// nothing is checked, the list becomes empty.
				SourceableFolders sourceFolders = sourceTypeElem
						.getSourceFolders();
				sourceFolders.setFolderList(sourceableFolderList);
				// The folder list is changed directly, without going through the manifest, so the
				// manifest is marked dirty here.
				getBcProject().getManifest().setDirty(true);

				businessComponentsTreeViewer.refresh(sourceTypeElem);
				// A level of 1 expands the node, so its new folders show.
				businessComponentsTreeViewer.expandToLevel(sourceTypeElem, 1);
			}
		}

	}

	protected void doRemoveBusinessComponentButtonWidgetSelected(
			SelectionEvent e) {
		TreeSelection selection = (TreeSelection) businessComponentsTreeViewer
				.getSelection();
		Object firstElement = selection.getFirstElement();
		// Only a business component node is removed; any other selection does nothing.
		if (firstElement instanceof BusinessComponent) {
			getBcProject().getManifest().reomveBusinessComponent(
					(BusinessComponent) firstElement);
			this.refreshBCPTreeViewer();
		}
	}

	protected void doRemoveSourceFolderButtonWidgetSelected(SelectionEvent e) {

		TreeSelection selection = (TreeSelection) businessComponentsTreeViewer
				.getSelection();
		// The parent of the first selected path is the node to refresh, because the removed
		// folder's own node goes away; this expects a non-empty selection whose first element is a
		// SourceFolderElement, which holds when the button is enabled.
		Object parent = selection.getPaths()[0].getParentPath()
				.getLastSegment();
		SourceFolderElement firstElem = (SourceFolderElement) selection
				.getFirstElement();

		// The folder set to change is found from the element's source type and parent component,
		// and then the one folder is removed from it.
		SourceableFolders businessComponentSourceableFolderByType = BCPUtils
				.getBusinessComponentSourceableFolderByType(firstElem
						.getSourceType(), firstElem
						.getParentBusinessComponent());
		businessComponentSourceableFolderByType.removeSourceableFolder(firstElem
						.getSourceableFolder());
		getBcProject().getManifest().setDirty(true);
		businessComponentsTreeViewer.refresh(parent);

	}
	
	protected void doAddExistBCButtonWidgetSelected(SelectionEvent e){
		// The dialog adds the checked folders to the manifest itself in okPressed; the tree is
		// refreshed afterwards whether the user confirmed or cancelled.
		SelectExistedBusinessComponentDialog dlg=new SelectExistedBusinessComponentDialog(getShell());
		dlg.setBcProject(getBcProject());
		dlg.open();
		this.refreshBCPTreeViewer();
	}

	public BCProject getBcProject() {
		return bcProject;
	}

	/**
	 * Stores the project and makes its manifest the viewer's input, which the content provider
	 * turns into the tree; call this before any button is pressed.
	 */
	public void setBcProject(BCProject bcProject) {
		this.bcProject = bcProject;
		this.businessComponentsTreeViewer.setInput(bcProject.getManifest());

	}

}
