/*
 * Shows a checkbox tree of the folders under one business component folder of a project, lets the
 * user add subfolders, and returns the checked folders. Callers set the project and the component
 * name before opening, because createDialogArea passes the name to the content provider and the
 * project to the viewer as input. The tree starts at the folder named by bcpName and lists nested
 * folders other than META-INF, expanded five levels deep. okPressed saves the checked elements so
 * that getCheckedElements can still be read after the dialog closes.
 */
package nc.uap.mde.internal.ui.bcp;

import java.util.ArrayList;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.utils.BCPUtils;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Select source folder dialog
 * 
 */
public class SelectSourceFoldersDialog extends Dialog implements
		SelectionListener {

	private Tree sourceFolderTree;

	private CheckboxTreeViewer sourceFolderCheckboxTreeViewer;

	private Button createNewSourceButton;

	/**
	 * Becomes the viewer's input, so it must be set before the dialog opens.
	 */
	private IProject project;

	
	/**
	 * Read once, when the content provider is built, so changing it after the dialog area exists
	 * does not change the tree.
	 */
	private String bcpName;
	
	/**
	 * Stays null unless OK was pressed; after OK it holds the checked elements captured before the
	 * dialog closed.
	 */
	private Object[] checkedObjs;
	
	public SelectSourceFoldersDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		sourceFolderCheckboxTreeViewer = new CheckboxTreeViewer(container,
				SWT.BORDER);
		sourceFolderCheckboxTreeViewer
				.setLabelProvider(new SourceFolderViewerLabelProvider());
		sourceFolderCheckboxTreeViewer
				.setContentProvider(new SourceFolderTreeContentProvider(bcpName));
		sourceFolderCheckboxTreeViewer.setAutoExpandLevel(5);
		sourceFolderCheckboxTreeViewer.setInput(getProject());
		sourceFolderTree = sourceFolderCheckboxTreeViewer.getTree();
		sourceFolderTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));

		// Creating a folder works on the tree's current selection, not on its check marks.
		createNewSourceButton = new Button(container, SWT.NONE);
		createNewSourceButton.addSelectionListener(this);
		createNewSourceButton
				.setText(Messages.SelectSourceFoldersDialog_CreateNewFolder);

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		return new Point(389, 430);
	}

	public Tree getSourceFolderTree() {
		return sourceFolderTree;
	}

	public CheckboxTreeViewer getSourceFolderCheckboxTreeViewer() {
		return sourceFolderCheckboxTreeViewer;
	}

	/**
	 * Usable only after the dialog area is built, since the viewer is created in createDialogArea.
	 */
	public void setSelection(TreePath treePath) {
		sourceFolderCheckboxTreeViewer.setSelection(new TreeSelection(
				treePath));
	}
	
	
	public Object[] getCheckedElements() {
		return checkedObjs;
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the tree, after which the
		// viewer can no longer report its checks.
		checkedObjs = sourceFolderCheckboxTreeViewer.getCheckedElements();
		super.okPressed();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		// The create button is the only widget this class registers with this listener; the source
		// check keeps any other source from triggering folder creation.
		if (e.getSource() == createNewSourceButton) {
			doCreateNewSourceButtonWidgetSelected(e);
		}
	}

	/**
	 * Creates a subfolder under the first selected folder. An empty selection is refused with an
	 * error; a selection that is not a folder is ignored silently.
	 */
	protected void doCreateNewSourceButtonWidgetSelected(SelectionEvent e) {

		ISelection selection = sourceFolderCheckboxTreeViewer.getSelection();
		if (selection instanceof TreeSelection && !selection.isEmpty()) {
			Object selObj = ((TreeSelection) selection).getFirstElement();
			if (selObj instanceof IFolder) {
				IFolder selFolder = (IFolder) selObj;

				InputDialog input = new InputDialog(getShell(),
						Messages.SelectSourceFoldersDialog_CreateAFolder, Messages.SelectSourceFoldersDialog_InputAFolderName, "", //$NON-NLS-1$
						new IInputValidator() {
							@Override
							public String isValid(String newText) {
								IWorkspace workspace = ResourcesPlugin
										.getWorkspace();
								IStatus validateName = workspace.validateName(
										newText, IResource.FOLDER);
								if (validateName.isOK()) {
									return null;
								} else {
									return validateName.getMessage();
								}
							}
						});
				if (input.open() == Dialog.OK) {
					String value = input.getValue();
					// Guards against a missing or empty value before a child folder handle is
					// built.
					if (value != null && value.length() > 0) {
						// getFolder only makes a handle; the folder exists in the workspace only
						// after forceCreateFolder succeeds.
						IFolder subFolder = selFolder.getFolder(value);
						try {
							BCPUtils.forceCreateFolder(subFolder, null);
							// Refreshing the parent re-reads its children so the new folder
							// appears, and expanding one level makes it visible.
							sourceFolderCheckboxTreeViewer.refresh(selFolder);
							sourceFolderCheckboxTreeViewer.expandToLevel(
									selFolder, 1);
						} catch (CoreException e1) {
							// A creation failure is logged and shown to the user.
							LogUtility.logErrorMessage(e1
									.getMessage());
							MessageDialog.openError(getShell(), Messages.SelectSourceFoldersDialog_Error, e1.getMessage());
						}
					}
				}

			}
		} else {
			MessageDialog
					.openError(getShell(), Messages.SelectSourceFoldersDialog_Error, Messages.SelectSourceFoldersDialog_SelectAParentFolder);
		}

	}

	/**
	 * Gives every node the shared folder icon and shows folders by name; other elements fall back
	 * to toString.
	 */
	public static class SourceFolderViewerLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			// The shared image, as in BCPNodeViewerLabelProvider.
			return MDEPlugin.getImage("folder.png");
		}

		@Override
		public String getText(Object element) {
			if (element instanceof IFolder) {
				IFolder f = (IFolder) element;
				return f.getName();
			}
			return super.getText(element);
		}

	}

	/**
	 * Content provider for the tree: the project yields a single folder handle named by bcpName,
	 * and each folder yields its subfolders.
	 */
	private static class SourceFolderTreeContentProvider implements
			ITreeContentProvider {
		
		private String bcpName;
		
		private SourceFolderTreeContentProvider(String bcpName) {
			this.bcpName = bcpName;
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public void dispose() {

		}

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {

			try {

				if (parentElement instanceof IProject) {
					IProject project = (IProject) parentElement;
					// Yields the handle even if the folder does not exist; the later members call
					// then throws, the error is logged, and the node shows no children.
					return new Object[] { project.getFolder(bcpName) };
				} else if (parentElement instanceof IFolder) {
					IFolder folder = (IFolder) parentElement;
					ArrayList<IFolder> folderList = new ArrayList<IFolder>();
					for (IResource member : folder.members()) {
						// Files and the META-INF folder are left out, so only subfolders can be
						// checked.
						if (member instanceof IFolder && !"META-INF".equals(member.getName())) //$NON-NLS-1$
							folderList.add((IFolder) member);
					}
					return folderList.toArray();
				}

			} catch (CoreException e) {
				// The failure is logged and the element is treated as having no children.
				LogUtility.log(e);
			}
			return new Object[] {};

		}

		public Object getParent(Object element) {

			return null;
		}

		/**
		 * Lists the folder's members on every call, so a node's expand arrow reflects the
		 * workspace at that moment.
		 */
		public boolean hasChildren(Object element) {
			if (getChildren(element).length > 0) {
				return true;
			}
			return false;
		}

	}

	public String getBcpName() {
		return bcpName;
	}

	public void setBcpName(String bcpName) {
		this.bcpName = bcpName;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

}
