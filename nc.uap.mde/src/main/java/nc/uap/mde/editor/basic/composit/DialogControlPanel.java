/*
 * Provides the OK/Cancel bar at the bottom of a dialog but no actions of its own. Callers attach
 * behaviour through addOkBtnListener and addCancelBtnListener after construction.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 对话框控制面版
 * <p>
 * Bottom bar of a dialog: separator, then OK and Cancel aligned to the right.
 */
public class DialogControlPanel extends Composite {

	private Button okBtn;
	private Button cancelBtn;

	public DialogControlPanel(Composite parent, int style) {
		super(parent, style);
		try {
			GridLayout thisLayout = new GridLayout();
			// Six columns let the separator span a full row and the two buttons share the next row
			// as 4 plus 2 columns.
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			initGUI();
			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

	private void initGUI() {

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 6;

		Label sep = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep.setLayoutData(gd);

		okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData gd1 = new GridData();
		// Spanning four columns, grabbing excess width and aligning to the end pushes OK to the
		// right, next to Cancel.
		gd1.horizontalAlignment = GridData.END;
		gd1.horizontalSpan = 4;
		gd1.grabExcessHorizontalSpace = true;
		// OK gets a fixed width hint, while Cancel has none and sizes to its label.
		gd1.widthHint = 41;
		okBtn.setLayoutData(gd1);
		okBtn.setText("OK");

		cancelBtn = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 2;
		gd2.horizontalAlignment = GridData.END;
		cancelBtn.setLayoutData(gd2);
		cancelBtn.setText("Cancel");

	}

	/**
	 * Listeners accumulate, so each one added here is notified when OK is pressed.
	 */
	public void addOkBtnListener(SelectionListener listener) {
		this.okBtn.addSelectionListener(listener);
	}

	public void addCancelBtnListener(SelectionListener listener) {
		this.cancelBtn.addSelectionListener(listener);
	}

}
