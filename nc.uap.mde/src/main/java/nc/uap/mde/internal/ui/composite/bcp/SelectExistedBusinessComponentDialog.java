/*
 * Shows a checkbox tree of the project's top-level folders and, on OK, records each checked folder
 * as a business component in the project's manifest. The content provider gives children only for
 * the project set as input, skipping linked resources and META-INF, so the tree is one level deep.
 * setBcProject must be called before open, because createDialogArea reads the project from it.
 * Folders whose name the manifest already holds are skipped, so confirming twice adds no
 * duplicates.
 */
package nc.uap.mde.internal.ui.composite.bcp;

import java.util.ArrayList;

import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.bcp.SelectSourceFoldersDialog;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class SelectExistedBusinessComponentDialog extends Dialog {

	private CheckboxTreeViewer cbBCTreeViewer;
	private Tree bcTree;
	private BCProject bcProject;


	private static class SelectExistedBusinessComponentTreeContentProvider
			implements ITreeContentProvider {

		/**
		 * Set by inputChanged; getChildren compares against it by identity to recognize the top
		 * level.
		 */
		private IProject root = null;

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			if (newInput instanceof IProject) {
				this.root = (IProject) newInput;
			}
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			try {
				// Any element other than the input project, including the folders themselves, gets
				// no children, so the folders appear as leaves.
				if (root != null && root == parentElement) {
					// top-level, non-linked folders other than META-INF are candidate components
					ArrayList<IFolder> folderList = new ArrayList<IFolder>();
					IProject project = (IProject) parentElement;
					IResource[] members = project.members();
					for (IResource member : members) {
						if (member.isLinked()) {
							continue;
						}
						if (member instanceof IFolder
								&& !"META-INF".equals(member.getName())) {
							folderList.add((IFolder) member);
						}
					}
					return folderList.toArray();
				}
			} catch (CoreException e) {
				LogUtility.log(e);
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Delegates to getChildren, so the project's members are listed again on each call;
			// only the project ever reports children.
			if (getChildren(element).length > 0)
				return true;
			return false;
		}

	}

	public SelectExistedBusinessComponentDialog(Shell parentShell) {
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		cbBCTreeViewer = new CheckboxTreeViewer(container, SWT.BORDER);
		cbBCTreeViewer.setLabelProvider(new SelectSourceFoldersDialog.SourceFolderViewerLabelProvider());
		cbBCTreeViewer
				.setContentProvider(new SelectExistedBusinessComponentTreeContentProvider());
		bcTree = cbBCTreeViewer.getTree();
		
				
		// The content provider is set before the input, so inputChanged records the project as
		// root before the tree asks for elements.
		cbBCTreeViewer.setInput(getBcProject().getProject());

		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		bcTree.setLayoutData(gd_tree);

		return container;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.
	 * swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(465, 388);
	}

	@Override
	protected void okPressed() {
		Object[] checkedObjs = cbBCTreeViewer.getCheckedElements();
		for (Object checkedObj : checkedObjs) {
			if (checkedObj instanceof IFolder) {
				String name=((IFolder) checkedObj).getName();
				// A folder whose name already names a component is skipped; a new component uses
				// the folder name as both its name and its display name.
				if(!getBcProject().getManifest().isContainComponent(name)){
					BusinessComponent component=new BusinessComponent();
					component.setComponentName(name);
					component.setComponentDisplayName(name);
					getBcProject().getManifest().addBusinessComponent(component);
				}
			}
		}
		// The dialog closes with OK only after every checked folder has been processed.
		super.okPressed();

	}

	public BCProject getBcProject() {
		return bcProject;
	}

	public void setBcProject(BCProject bcProject) {
		this.bcProject = bcProject;
	}

}
