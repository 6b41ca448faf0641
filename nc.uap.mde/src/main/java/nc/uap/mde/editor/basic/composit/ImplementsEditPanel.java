/*
 * Edits the implementation class name of an NCComponent with a label, a text field and a browse
 * button in one three-column row. The browse button opens a Java type dialog and copies the fully
 * qualified name of the first chosen class into the field. displayData fills the field from a
 * component, clearing it on null, and saveDataToModle writes the trimmed text back.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * 当前组件实现类编辑面板
 * <p>
 * Panel for the component's implementation class: label, text field and browse button.
 */
public class ImplementsEditPanel extends Composite {

	/**
	 * Public, so callers can read or set the text directly.
	 */
	public Text implText;
	private Button implBrowseButton;

	public ImplementsEditPanel(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			initImplUI();
			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	public void initImplUI() {
		Label implLabel = new Label(this, SWT.NONE);
		implLabel.setText("实现类:");

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		implText = new Text(this, SWT.BORDER);
		implText.setLayoutData(gd);

		implBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
		implBrowseButton.setText("查找");

		implBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				implBrowseButtonWidgetSelected(evt);
			}
		});
	}

	public void setCompositeEnable(boolean bool) {
		// Disables every child, including the label, whereas setEditable only touches the text
		// field and the button.
		for (Control c : this.getChildren()) {
			c.setEnabled(bool);
		}
	}

	public void saveDataToModle(NCComponent com) {
		if (com == null)
			return;
		// Surrounding spaces are trimmed, so "  a.B " is stored as "a.B", and an empty field
		// stores an empty string.
		com.setImplementation(implText.getText().trim());
	}

	public void displayData(NCComponent com) {
		if (com == null){
			this.resetControl();
			return;
		}
		implText.setText(Utils.adapt(com.getImplementation()));
	}

	public void resetControl() {
		this.implText.setText("");
	}

	private void implBrowseButtonWidgetSelected(SelectionEvent evt) {
		// show off dialog to select type
		Object[] result = new Object[0];
		// Multiple selection is allowed, but only the first chosen type is used. Cancelling leaves
		// the field unchanged.
		SelectionDialog dialog = new OpenTypeSelectionDialog(this.getShell(),
				true, PlatformUI.getWorkbench().getProgressService(), null,
				IJavaSearchConstants.CLASS);
		dialog.setTitle("Open Type");
		dialog.setMessage("Enter type name prefix or pattern");

		if (dialog.open() == Window.OK) {
			result = dialog.getResult();
			if (result.length > 0) {
				IType type = (IType) result[0];
				implText.setText(type.getFullyQualifiedName());
			}
		}
	}

	public void setEditable(boolean b) {
		// The field becomes read-only rather than disabled, and the browse button is disabled so
		// no new type can be picked.
		implText.setEditable(b);
		implBrowseButton.setEnabled(b);
	}

}
