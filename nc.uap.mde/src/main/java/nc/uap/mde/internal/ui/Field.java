package nc.uap.mde.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 带标签的输入字段, 编辑时通知字段监听器.
 */
public abstract class Field {

	/**
	 * createLabel reads this only once, so it must be set before doFillIntoGrid to be shown.
	 */
	private String labelText = ""; //$NON-NLS-1$

	private IFieldListener fieldListener;

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public void setFieldListener(IFieldListener fieldListener) {
		this.fieldListener = fieldListener;
	}

	/**
	 * Puts the label in the first column and the field's control in the remaining columns.
	 */
	public abstract void doFillIntoGrid(Composite parent, int nColumns);

	protected Label createLabel(Composite parent) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(labelText);
		return label;
	}

	protected void fireFieldChanged() {
		// With no listener set, edits go unreported.
		if (fieldListener != null) {
			fieldListener.fieldChanged(this);
		}
	}
}
