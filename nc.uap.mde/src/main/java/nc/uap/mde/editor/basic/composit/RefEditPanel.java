/*
 * Edits an Aspect's list of component names in a single SWT List with add and remove buttons.
 * Adding opens a SearchDialog and appends the chosen item's component name; removing drops the
 * selected entry. displayData replaces the list contents with the aspect's component list, and
 * saveDataToModle writes all current entries back as a new list, so edits reach the model only
 * when it is called.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.Arrays;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.Aspect;
import nc.uap.mde.views.IndexItem;
import nc.uap.mde.views.SearchDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class RefEditPanel extends Composite {
	private List refList;
	public Button addRefButton;
	public Button refRemoveButton;

	public RefEditPanel(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// Three columns: the label, the list spanning three rows, and the two buttons stacked
			// in the third column.
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			initUI();
			layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

	private void initUI() {
		
		Label lb = new Label(this, SWT.NONE);
		GridData lbdata = new GridData();
		lbdata.verticalSpan = 2;
		lbdata.verticalAlignment = GridData.BEGINNING;
		lb.setLayoutData(lbdata);
		lb.setText("组件列表:");
		
		// Created with only SWT.BORDER, so at most one entry is selected and getSelectionIndex
		// names it.
		refList = new List(this, SWT.BORDER);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.verticalSpan = 3;
		refList.setLayoutData(data);

		// The add button takes this GridData and the remove button a copy, so they lay out alike.
		GridData btGd = new GridData();
		btGd.verticalAlignment = GridData.BEGINNING;
		btGd.horizontalAlignment = GridData.CENTER;

		addRefButton = new Button(this, SWT.CENTER | SWT.PUSH);
		addRefButton.setText(" 增加  ");
		addRefButton.setLayoutData(btGd);
		addRefButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				typeSelection();
			}
		});

		refRemoveButton = new Button(this, SWT.CENTER | SWT.PUSH);
		refRemoveButton.setText("删除");
		refRemoveButton.setLayoutData(GridDataFactory.copyData(btGd));
		refRemoveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// With nothing selected getSelectionIndex returns -1, which remove would reject,
				// so the check skips that case.
				if (refList.getSelectionCount() > 0) {
					refList.remove(refList.getSelectionIndex());
				}
			}
		});
	}

	public void setCompositeEnable(boolean enabled) {
		for (Control c : this.getChildren()) {
			c.setEnabled(enabled);
		}
	}

	public void saveDataToModle(Aspect asp) {
		if (asp == null)
			return;
		// Arrays.asList wraps the array from getItems, so the aspect receives a fixed-size list in
		// the on-screen order.
		asp.setComponentList(Arrays.asList(refList.getItems()));
	}

	public void displayData(Aspect asp) {
		if (asp == null) {
			resetControl();
			return;
		}

		// Cleared first so entries from a previously shown aspect do not remain.
		refList.removeAll();
		for (String component : asp.getComponentList()) {
			refList.add(component);
		}
	}

	public void resetControl() {
		refList.removeAll();
	}
	
	private void typeSelection() {
		// The dialog is parented to this panel's shell.
		SearchDialog dialog = new SearchDialog(getShell(), SWT.NONE, false);
		dialog.open();
		IndexItem item = dialog.getSelectedItem();
		// A null item means the dialog closed without a choice, and nothing is added; no duplicate
		// check is made, so the same name can appear twice.
		if (item != null) {
			refList.add(item.getCompName());
		}
	}
	
	public void setEditable(boolean editable) {
		// Only the buttons are toggled; the list itself stays enabled, so entries can still be
		// selected.
		addRefButton.setEnabled(editable);
		refRemoveButton.setEnabled(editable);
	}

}
