/*
 * Edits the common attributes of an NCComponent: name, priority, singleton, remote, active, alias
 * support, transaction mode and cluster. displayData copies each of the component's values into
 * its own text field or combo through Utils.adapt, and saveDataToModle copies the widget contents
 * back as strings; a null component clears the widgets or is ignored. Each combo starts with an
 * empty entry so a value can be left blank. setCompositeEnable and setEditable switch the widgets
 * off in different ways, the first disabling everything and the second making text fields
 * read-only and disabling combos.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PublicAttributePanel extends Composite {
	public Group attrGroup;
	public Combo supportAliasCombo;
	public Combo activeCombo;
	public Combo remoteCombo;
	public Combo singletonCombo;
	public Text compNameText;
	public Combo clusterCombo;
	public Combo txCombo;
	public Text priorityText;
	
	public PublicAttributePanel(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			initAttributeGroup();
			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void initAttributeGroup() {
		GridLayout thisLayout = new GridLayout();
		thisLayout.makeColumnsEqualWidth = true;
		this.setLayout(thisLayout);
		attrGroup = new Group(this, SWT.NONE);
		GridLayout attrGroupLayout = new GridLayout();
		// Eight columns fit four label/control pairs per row, so the eight pairs below fill two
		// rows in the order they are created.
		attrGroupLayout.numColumns = 8;
		attrGroup.setLayout(attrGroupLayout);
		GridData attrGroupLData = new GridData();
		attrGroupLData.grabExcessHorizontalSpace = true;
		attrGroupLData.grabExcessVerticalSpace = true;
		attrGroupLData.horizontalAlignment = GridData.FILL;
		attrGroup.setLayoutData(attrGroupLData);
		attrGroup.setText("组件属性 -(留空则使用默认值)");
		initAttributes(attrGroup);
	}

	private void initAttributes(Group attrGroup) {
		// Each field gets its own copy of this GridData, as GridLayout keeps a control's sizes in it.
		GridData defaultGridData = new GridData();
		defaultGridData.horizontalAlignment = GridData.FILL;
		defaultGridData.verticalAlignment = GridData.FILL;
		defaultGridData.grabExcessHorizontalSpace = true;
		defaultGridData.grabExcessVerticalSpace = true;

		Label compNameLabel = new Label(attrGroup, SWT.CENTER);
		compNameLabel.setText("组件名称:");
		compNameText = new Text(attrGroup, SWT.BORDER);
		compNameText.setLayoutData(GridDataFactory.copyData(defaultGridData));
		compNameText.setToolTipText("可选");

		Label supportAliasLabel = new Label(attrGroup, SWT.NONE);
		supportAliasLabel.setText("支持别名:");
		supportAliasCombo = new Combo(attrGroup, SWT.READ_ONLY);
		supportAliasCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		// The empty first item lets a read-only combo show no value, which is what resetControl
		// sets.
		supportAliasCombo.setItems(new String[] { "", "true", "false" });

		Label singletonLabel = new Label(attrGroup, SWT.NONE);
		singletonLabel.setText("单例");
		singletonCombo = new Combo(attrGroup, SWT.READ_ONLY);
		singletonCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		singletonCombo.setItems(new String[] { "", "true", "false" });

		Label remoteLabel = new Label(attrGroup, SWT.NONE);
		remoteLabel.setText("远程组件");
		remoteCombo = new Combo(attrGroup, SWT.READ_ONLY);
		remoteCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		remoteCombo.setItems(new String[] { "", "true", "false" });

		Label activeLabel = new Label(attrGroup, SWT.NONE);
		activeLabel.setText("活动组件:");
		activeCombo = new Combo(attrGroup, SWT.READ_ONLY);
		activeCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		activeCombo.setItems(new String[] { "", "true", "false" });

	
		Label priorityLabel = new Label(attrGroup, SWT.NONE);
		priorityLabel.setText("优先级:");
		// Priority is free text; no number check is made here, and saveDataToModle stores it
		// trimmed.
		priorityText = new Text(attrGroup, SWT.BORDER);
		priorityText.setLayoutData(GridDataFactory.copyData(defaultGridData));

		Label txLabel = new Label(attrGroup, SWT.NONE);
		txLabel.setText("事务:");
		txCombo = new Combo(attrGroup, SWT.READ_ONLY);
		txCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		// Transaction mode is limited to these three names or blank.
		txCombo.setItems(new String[] { "", "NONE", "CMT", "BMT" });

		Label clusterLabel = new Label(attrGroup, SWT.NONE);
		clusterLabel.setText("集群:");
		// Unlike the other combos this one is not READ_ONLY, so a cluster value other than SP can
		// be typed; that is why saveDataToModle trims it.
		clusterCombo = new Combo(attrGroup, SWT.NONE);
		clusterCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		clusterCombo.setItems(new String[] { "", "SP" });
	}

	public void setCompositeEnable(boolean enabled) {
		// The panel's only direct child is attrGroup, so the first loop toggles the group and the
		// second toggles each label and control inside it explicitly.
		for (Control c : this.getChildren()) {
			c.setEnabled(enabled);
		}
		
		for (Control c : this.attrGroup.getChildren()) {
			c.setEnabled(enabled);
		}
	}

	public void saveDataToModle(NCComponent com) {
		// A null component is a no-op; nothing in the widgets is read.
		if (com == null)
			return;
		com.setName(compNameText.getText().trim());
		// Read-only combo values come from the fixed item lists and are stored untrimmed, with an
		// empty string for blank.
		com.setIsSingleton(singletonCombo.getText());
		com.setIsRemote(remoteCombo.getText());
		com.setIsActive(activeCombo.getText());
		com.setIsSupportAlias(supportAliasCombo.getText());
		com.setPriority(priorityText.getText().trim());
		com.setTx(txCombo.getText());
		com.setCluster(clusterCombo.getText().trim());
	}
	

	public void displayData(NCComponent com) {
		if (com == null) {
			// No component to show: clear every widget instead of leaving the previous component's
			// values.
			resetControl();
			return;
		}
		compNameText.setText(Utils.adapt(com.getName()));
		singletonCombo.setText(Utils.adapt(com.getIsSingleton()));
		remoteCombo.setText(Utils.adapt(com.getIsRemote()));
		activeCombo.setText(Utils.adapt(com.getIsActive()));
		supportAliasCombo.setText(Utils.adapt(com.getIsSupportAlias()));
		priorityText.setText(Utils.adapt(com.getPriority()));
		txCombo.setText(Utils.adapt(com.getTx()));
		clusterCombo.setText(Utils.adapt(com.getCluster()));
	}

	/**
	 * Clears every field and combo.
	 */
	public void resetControl() {
		compNameText.setText("");
		singletonCombo.setText("");
		remoteCombo.setText("");
		activeCombo.setText("");
		supportAliasCombo.setText("");
		priorityText.setText("");
		txCombo.setText("");
		clusterCombo.setText("");
	}

	public void setEditable(boolean editable) {
		for (Control c : this.attrGroup.getChildren()) {
			// Text fields stay enabled but become read-only, while combos, lacking an editable
			// flag, are disabled instead; labels are left unchanged.
			if (c instanceof Text) {
				Text t = (Text) c;
				t.setEditable(editable);
			}

			if (c instanceof Combo) {
				Combo co = (Combo) c;
				co.setEnabled(editable);
			}
		}
	}
}
