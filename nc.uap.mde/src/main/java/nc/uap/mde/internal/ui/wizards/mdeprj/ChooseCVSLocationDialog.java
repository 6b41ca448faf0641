/*
 * Title-area dialog with literal "Title" and "Message" strings; createDialogArea adds a single
 * composite with no layout or children and returns it.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 选择资源库连接
 * 
 */

public class ChooseCVSLocationDialog extends TitleAreaDialog {

	/**
	 * Create the dialog.
	 */
	public ChooseCVSLocationDialog(Shell parentShell) {
		super(parentShell);
		setTitle("Title");
		setMessage("Message");
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		return composite;
	}
}
