/*
 * Shows a component's properties in a PropertyTree beside up and down buttons that reorder the
 * selected entry. displayData fills the tree from an NCComponent and saveDataToModle writes the
 * tree back to one, both by handing the component to the tree. A selection listener on the tree
 * keeps each button enabled only when the selected item has a neighbour in that direction among
 * items that can move: top-level items, or children of an item whose data is a List.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;

public class PropertyComposite extends Composite {
	PropertyTree tree;
	private Button downButton;
	private Button upButton;

	public PropertyComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// Three columns: the label and the tree each span four rows in the first two, and the
			// up and down buttons stack in the third.
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			initContent();
			this.layout();
		} catch (Exception e) {
			// Errors while building the widgets are logged as ERROR status and not rethrown, so
			// the constructor returns even if the panel is only partly built.
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void initContent() {
		Label propertyLabel = new Label(this, SWT.NONE);
		GridData data = new GridData();
		data.verticalSpan = 4;
		data.verticalAlignment = GridData.BEGINNING;
		propertyLabel.setLayoutData(data);
		propertyLabel.setText("属性:");

		GridData tableLData = new GridData();
		tableLData.grabExcessHorizontalSpace = true;
		tableLData.heightHint = 150;
		tableLData.verticalSpan = 4;
		tableLData.horizontalAlignment = GridData.FILL;
		tree = new PropertyTree(this, SWT.FULL_SELECTION | SWT.BORDER);
		tree.setLayoutData(tableLData);

		// The listener reads upButton and downButton, which are created further below; this works
		// because it only runs on selection events after construction.
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = tree.getSelectedTreeItem();
				if (item == null) {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
					return;
				}
				if (item.getParentItem() == null) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
					// With three top-level items, index 0 disables up and index 2 disables down; a
					// lone item disables both.
					if (tree.indexOf(item) == 0)
						upButton.setEnabled(false);
					if (tree.indexOf(item) == tree.getItemCount() - 1)
						downButton.setEnabled(false);
				} else if (item.getParentItem().getData() instanceof List) {
					TreeItem parent = item.getParentItem();
					upButton.setEnabled(true);
					downButton.setEnabled(true);
					if (parent.indexOf(item) == 0)
						upButton.setEnabled(false);
					if (parent.indexOf(item) == parent.getItemCount() - 1)
						downButton.setEnabled(false);
				} else {
					// Children of an item whose data is not a List cannot be moved, so both
					// buttons stay off.
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}
			}
		});

		upButton = new Button(this, SWT.CENTER | SWT.PUSH);
		GridData addLData = new GridData();
		addLData.horizontalAlignment = GridData.CENTER;
		upButton.setLayoutData(addLData);
		upButton.setText("上移");
		upButton.setEnabled(false);
		upButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				tree.moveUp();
			}
		});

		downButton = new Button(this, SWT.CENTER | SWT.PUSH);
		GridData removeLData = new GridData();
		removeLData.horizontalAlignment = GridData.CENTER;
		downButton.setLayoutData(removeLData);
		downButton.setText("下移");
		downButton.setEnabled(false);
		downButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				tree.moveDown();
			}
		});

	}

	public void displayData(NCComponent comp) {
		tree.buildTreeItem(comp);
	}

	public void saveDataToModle(NCComponent com) {
		tree.saveDataToModle(com);
	}

}
