/*
 * Shows a business component node as a property page: a BusinessComponentComposite with name and
 * display-name text fields above a tree of the component's source folders. createContents creates
 * both widgets first and only then calls intUI. intUI reads the page's element and, when it is a
 * BCPJavaProject, fills the text fields and hands the element to the tree as input, which
 * BCPTreeContentProvider then expands into component, source types and folders.
 */
package nc.uap.mde.internal.ui.bcp;

import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.internal.ui.composite.bcp.BusinessComponentComposite;
import nc.uap.mde.internal.ui.navigator.BCPJavaProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Business component property page
 * 
 */
public class BCPNodePropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {

	private Tree sourceableTree;
	
	private TreeViewer sourceableTreeViewer;
	
	private BusinessComponentComposite businessComponentComposite;
	
	public BCPNodePropertyPage() {
		setTitle(Messages.BCPNodePropertyPage_BC);
		setMessage(Messages.BCPNodePropertyPage_BC);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		businessComponentComposite = new BusinessComponentComposite(container,SWT.NONE);
		businessComponentComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		sourceableTreeViewer = new TreeViewer(container, SWT.BORDER);
		// Expanding up to five levels on input shows the component, its source types and their
		// folders without any clicking.
		sourceableTreeViewer.setAutoExpandLevel(5);
		sourceableTreeViewer.setSorter(new BCPNodeSorter());
		sourceableTreeViewer.setLabelProvider(new BCPNodeViewerLabelProvider());
		sourceableTreeViewer.setContentProvider(new BCPTreeContentProvider());
		sourceableTree = sourceableTreeViewer.getTree();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gridData.widthHint = 153;
		sourceableTree.setLayoutData(gridData);
		
		// Must come after widget creation, since intUI writes into the text fields and sets the
		// viewer's input.
		intUI();
		
		return container;
	}
	
	private void intUI() {
		IAdaptable elem = this.getElement();
		// Any other element type leaves the fields empty and the tree without input.
		if(elem instanceof BCPJavaProject) {
			// set BCP name and BCP display name
			BusinessComponent businessComponent = ((BCPJavaProject)elem).getBusinessComponent();
			getBcpNameText().setText(businessComponent.getComponentName());
			// Falls back to the component name when no display name is set; a component named "pu"
			// with no display name shows "pu" in both fields.
			getBcpDisplayText().setText(businessComponent.getComponentDisplayName() != null  ? businessComponent.getComponentDisplayName() : businessComponent.getComponentName());
			// set sourceable node to tree viewer
			getSourceableTreeViewer().setInput(elem);
		}
	}

    
    @Override
    public boolean performOk() {
        return super.performOk();
    }
    
    /**
     * Reaches into the composite's widgets, so it is valid only after createContents has built the
     * composite.
     */
    protected Text getBcpNameText() {
		return businessComponentComposite.getBcpNameText();
	}
	
	protected Text getBcpDisplayText() {
		return businessComponentComposite.getBcpDisplayText();	
	}
	
	
	protected TreeViewer getSourceableTreeViewer() {
		return sourceableTreeViewer;
	}
}
