package nc.uap.mde.internal.ui.wizards.mdeprj;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ccvs.ui.CVSUIPlugin;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * A dialog to choose a CVS location. 
 * It does not provide a means to create new locations
 */
class ChooseCVSRepositoryDialog extends ListSelectionDialog {
	
	/**
	 * Content provider for the dialog
	 */
	private static final IStructuredContentProvider CONTENT_PROVIDER  = new ArrayContentProvider() {
		/*
		 * @see org.eclipse.jface.viewers.ArrayContentProvider#getElements(java.lang.Object)
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			// Ignores inputElement and always returns every known repository location, so the list
			// does not depend on the dialog input.
			return CVSUIPlugin.getPlugin().getRepositoryManager().getKnownRepositoryLocations();
		}
	};
	
	/**
	 * LabelProvider for the dialog
	 */
	private static final ILabelProvider LABEL_PROVIDER = new LabelProvider(){
		/*
		 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element) {
			// Defers to the default label, which is the element's toString.
			return super.getText(element);
		}
	};
	
	public ChooseCVSRepositoryDialog(Shell parentShell, Object input, String message) {
		super(parentShell, input, CONTENT_PROVIDER, LABEL_PROVIDER, message);
	}
	
}
