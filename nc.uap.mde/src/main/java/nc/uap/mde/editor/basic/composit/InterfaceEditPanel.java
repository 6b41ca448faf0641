/*
 * Edits a component's list of interface names in a three-column grid that puts a label, an
 * InterfaceTable and a stack of add and remove buttons side by side. displayData loads strings
 * from an NCComponent into the table, and saveDataToModle writes the table's strings back, so the
 * round trip goes through InterfaceTable's add and getInterfaces encoding. The add button opens a
 * JDT type dialog limited to interfaces, and the remove button deletes the first selected row.
 * setCompositeEnable switches every child control, while setEditable switches only the two buttons
 * and leaves the table usable.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.layout.GridDataFactory;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

public class InterfaceEditPanel extends Composite {

	public InterfaceTable intfTable;

	public Button addIntfButton;

	public Button intfRemoveButton;

	public InterfaceEditPanel(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * An exception while building the controls is logged to the plugin log rather than thrown, so
	 * the constructor still returns a panel.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			this.initInterfaceUI();
			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

	private void initInterfaceUI() {
		Label interfaceLabel = new Label(this, SWT.NONE);
		GridData lbdata = new GridData();
		// The label spans two grid rows, so the add and remove buttons in the third column fall on
		// the first two rows beside the table.
		lbdata.verticalSpan = 2;
		lbdata.verticalAlignment = GridData.BEGINNING;
		interfaceLabel.setLayoutData(lbdata);
		interfaceLabel.setText("接口:");

		intfTable = new InterfaceTable(this, SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.verticalSpan = 3;
		intfTable.setLayoutData(data);

		// The add button takes this GridData and the remove button a copy of it.
		GridData btGd = new GridData();
		btGd.verticalAlignment = GridData.BEGINNING;
		btGd.horizontalAlignment = GridData.CENTER;

		addIntfButton = new Button(this, SWT.PUSH | SWT.CENTER);
		addIntfButton.setText(" 增加  ");
		addIntfButton.setLayoutData(btGd);
		addIntfButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				typeSelection();
			}
		});

		intfRemoveButton = new Button(this, SWT.PUSH | SWT.CENTER);
		intfRemoveButton.setText("删除");
		intfRemoveButton.setLayoutData(GridDataFactory.copyData(btGd));
		intfRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// With no selection getSelectionIndex would be -1, so removal runs only when at
				// least one row is selected; with several rows selected, only the first index is
				// removed.
				if (intfTable.getSelectionCount() > 0) {
					intfTable.removeItem(intfTable.getSelectionIndex());
				}
			}
		});
	}

	public void setCompositeEnable(boolean bool) {
		for (Control c : this.getChildren()) {
			c.setEnabled(bool);
		}
	}

	public void saveDataToModle(NCComponent com) {
		if (com == null)
			return;
		com.setIntfList(intfTable.getInterfaces());
	}

	/**
	 * A null component clears the table. Otherwise the old rows are dropped before each stored
	 * string is added, so repeated calls do not pile up rows.
	 */
	public void displayData(NCComponent com) {
		if (com == null) {
			this.resetControl();
			return;
		}
		intfTable.removeAll();
		for (String intf : com.getIntfList()) {
			intfTable.add(intf);
		}
	}

	public void resetControl() {
		intfTable.removeAll();
	}

	private void typeSelection() {
		Object[] result = new Object[0];
		int elementKinds = IJavaSearchConstants.INTERFACE;

		// The true argument allows several interfaces to be picked at once; each chosen type is
		// added by its fully qualified name with an empty version cell.
		SelectionDialog dialog = new OpenTypeSelectionDialog(null, true, PlatformUI.getWorkbench().getProgressService(), null, elementKinds);
		dialog.setTitle("Open Type");
		dialog.setMessage("Enter type name prefix or pattern");
		if (dialog.open() == Window.OK) {
			result = dialog.getResult();
			if (result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					IType type = (IType) result[i];
					this.intfTable.add(type.getFullyQualifiedName());
				}
			}
		}
	}

	public void setEditable(boolean b) {
		addIntfButton.setEnabled(b);
		intfRemoveButton.setEnabled(b);
	}
}
