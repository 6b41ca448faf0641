/*
 * A single-line text field whose value is kept in text. This lets it be set and read both before
 * the control exists and after it is gone. Once doFillIntoGrid has built the control, the control
 * mirrors the value and each edit notifies the field listener.
 */
package nc.uap.mde.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * 单行文本输入字段.
 */
public class TextField extends Field {

	private String text = ""; //$NON-NLS-1$

	private Text textControl;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// Before doFillIntoGrid, or after disposal, only the stored value changes.
		if (textControl != null && !textControl.isDisposed()) {
			// This fires the modify listener, which copies the same text back and calls
			// fireFieldChanged.
			textControl.setText(text);
		}
	}

	@Override
	public void doFillIntoGrid(Composite parent, int nColumns) {
		createLabel(parent);
		textControl = new Text(parent, SWT.SINGLE | SWT.BORDER);
		// The label takes one column and the text spans the other nColumns - 1.
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, nColumns - 1, 1));
		// The initial text is set before the listener is added, so filling the grid notifies no
		// one.
		textControl.setText(text);
		textControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				text = textControl.getText();
				fireFieldChanged();
			}
		});
	}
}
