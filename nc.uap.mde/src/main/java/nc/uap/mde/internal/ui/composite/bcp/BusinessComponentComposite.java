/*
 * Shows a business component's name and display name as label and text pairs in a two-column grid.
 * The Text widgets are exposed through getters, so subclasses can add listeners to them or read
 * them.
 */
package nc.uap.mde.internal.ui.composite.bcp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The name and the display name of a business component.
 */
public class BusinessComponentComposite extends Composite {

	private Text bcpNameText;

	private Text bcpDisplayText;

	public BusinessComponentComposite(Composite parent, int style) {
		super(parent, style);
		// Each label and its text fill one row; controls a subclass adds land in the same
		// two-column grid.
		setLayout(new GridLayout(2, false));

		Label nameLabel = new Label(this, SWT.NONE);
		nameLabel.setText(Messages.BusinessComponentComposite_Name);
		bcpNameText = new Text(this, SWT.BORDER);
		// Only the text column grabs extra width, so the labels keep their natural size.
		bcpNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label displayLabel = new Label(this, SWT.NONE);
		displayLabel.setText(Messages.BusinessComponentComposite_DisName);
		bcpDisplayText = new Text(this, SWT.BORDER);
		bcpDisplayText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	}

	public Text getBcpNameText() {
		return bcpNameText;
	}

	public Text getBcpDisplayText() {
		return bcpDisplayText;
	}
}
