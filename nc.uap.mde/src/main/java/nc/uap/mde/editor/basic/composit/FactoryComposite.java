/*
 * Shows a component's factory-method parameters in a FactoryTree, with up and down buttons that
 * ask the tree to reorder the selected item. The buttons start disabled. A tree selection listener
 * enables them only when the selected item can actually move: it must be a top-level item, or a
 * child whose parent item holds a List, and it must not already be at that end. displayData and
 * saveDataToModle hand the component to the tree, which does the building and writing.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;
import nc.uap.mde.editor.basic.ncmodel.NCFactory;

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

/**
 * 组件工厂方法参数面板
 * <p>
 * Panel for a component's factory-method parameters: a tree with up and down buttons beside it.
 */
public class FactoryComposite extends Composite {

	public FactoryTree tree;
	private Button upButton;
	private Button downButton;

	public FactoryComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);

			// The tree and buttons must exist before the listeners below are attached to them.
			initContentUI();

			addTreeListeners();

			addControlListeners();

			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void addControlListeners() {

		upButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				tree.moveUp();
			}
		});

		downButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				tree.moveDown();
			}
		});

	}

	private void addTreeListeners() {
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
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
					// Example with three top-level items: selecting index 0 disables only up,
					// index 2 disables only down, and index 1 leaves both enabled. A lone item
					// disables both.
					if (tree.indexOf(item) == 0) {
						upButton.setEnabled(false);
					}
					if (tree.indexOf(item) == tree.getItemCount() - 1) {
						downButton.setEnabled(false);
					}
				} else if (item.getParentItem().getData() instanceof List) {
					TreeItem parent = item.getParentItem();
					upButton.setEnabled(true);
					downButton.setEnabled(true);
					if (parent.indexOf(item) == 0) {
						upButton.setEnabled(false);
					}
					if (parent.indexOf(item) == parent.getItemCount() - 1) {
						downButton.setEnabled(false);
					}
				} else {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}
			}

		});
	}

	private void initContentUI() {
		Label parmLabel = new Label(this, SWT.NONE);
		GridData lgd = new GridData();
		lgd.verticalAlignment = GridData.BEGINNING;
		// The label and the tree each span four rows, so the up and down buttons stack in the
		// third column beside the top of the tree.
		lgd.verticalSpan = 4;
		parmLabel.setLayoutData(lgd);
		parmLabel.setText("参数:");

		GridData td = new GridData();
		td.horizontalAlignment = GridData.FILL;
		td.verticalSpan = 4;
		td.heightHint = 100;
		td.grabExcessHorizontalSpace = true;
		tree = new FactoryTree(this, SWT.FULL_SELECTION | SWT.BORDER);

		tree.setLayoutData(td);

		upButton = new Button(this, SWT.PUSH | SWT.CENTER);
		upButton.setText("上移");

		upButton.setEnabled(false);
		downButton = new Button(this, SWT.PUSH | SWT.CENTER);
		downButton.setText("下移");

		downButton.setEnabled(false);
	}

	public void displayData(NCComponent comp) {
		tree.buildTreeItem(comp);
	}

	public void saveDataToModle(NCComponent com) {
		// Makes sure the component has a factory before the tree writes its parameters into it.
		if (com.getFactory() == null) {
			com.setFactory(new NCFactory());
		}
		tree.saveDataToModle(com);
	}
}
