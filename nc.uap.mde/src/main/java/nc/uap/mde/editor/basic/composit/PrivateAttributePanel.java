/*
 * Edits five optional attributes of an NCComponent: name, alias support, singleton, priority and
 * cluster. A Group with eight grid columns holds five label and field pairs, four to a row, so
 * cluster wraps onto a second row. displayData copies model values into the fields,
 * saveDataToModle writes them back, and resetControl blanks them. setCompositeEnable and
 * setEditable both reach into the group, since the fields are its children and not this panel's.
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

public class PrivateAttributePanel extends Composite {

	public Group attrGroup;

	public Text compNameText;

	public Combo supportAliasCombo;

	public Combo singletonCombo;

	public Combo clusterCombo;

	public Text priorityText;

	public PrivateAttributePanel(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * Build failures are logged to the plugin log instead of thrown, so the constructor returns
	 * even if not all fields were built.
	 */
	private void initGUI() {
		try {
			this.initAttributeGroup();
			this.layout();
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

	/**
	 * 面板布局
	 */
	private void initAttributeGroup() {
		GridLayout thisLayout = new GridLayout();
		thisLayout.makeColumnsEqualWidth = true;
		this.setLayout(thisLayout);
		attrGroup = new Group(this, SWT.NONE);
		GridLayout attrGroupLayout = new GridLayout();
		attrGroupLayout.numColumns = 8;
		attrGroup.setLayout(attrGroupLayout);

		GridData attrGroupLData = new GridData();
		attrGroupLData.grabExcessHorizontalSpace = true;
		attrGroupLData.grabExcessVerticalSpace = true;
		attrGroupLData.horizontalAlignment = GridData.FILL;
		attrGroup.setLayoutData(attrGroupLData);
		attrGroup.setText("组件属性 -(留空则使用默认值)");
		this.initAttributes(attrGroup);
	}

	/**
	 * 基础信息面板
	 * 
	 * @param attrGroup
	 */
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
		// The empty first item lets the user leave the value unset; since the combo is read-only,
		// only these three strings can be chosen.
		supportAliasCombo.setItems(new String[]{"", "true", "false"});

		Label singletonLabel = new Label(attrGroup, SWT.NONE);
		singletonLabel.setText("单例");

		singletonCombo = new Combo(attrGroup, SWT.READ_ONLY);
		singletonCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		singletonCombo.setItems(new String[]{"", "true", "false"});

		Label priorityLabel = new Label(attrGroup, SWT.NONE);
		priorityLabel.setText("优先级:");
		priorityText = new Text(attrGroup, SWT.BORDER);
		priorityText.setLayoutData(GridDataFactory.copyData(defaultGridData));

		Label clusterLabel = new Label(attrGroup, SWT.NONE);
		clusterLabel.setText("集群属性:");
		// Unlike the other combos this one is editable, so values other than "SP" can be typed.
		clusterCombo = new Combo(attrGroup, SWT.NONE);
		clusterCombo.setLayoutData(GridDataFactory.copyData(defaultGridData));
		clusterCombo.setItems(new String[]{"", "SP"});

	}

	/**
	 * @param bool
	 */
	public void setCompositeEnable(boolean bool) {
		// This panel's only direct child is attrGroup, so the second loop is what reaches the
		// fields themselves.
		for (Control c : this.getChildren()) {
			c.setEnabled(bool);
		}
		for (Control c : attrGroup.getChildren()) {
			c.setEnabled(bool);
		}
	}

	/**
	 * 面板内容保存入组件模型
	 * 
	 * @param com
	 */
	public void saveDataToModle(NCComponent com) {
		if (com == null)
			return;
		// Text fields are trimmed, while the read-only combo values come straight from their fixed
		// items.
		com.setName(compNameText.getText().trim());
		com.setIsSingleton(singletonCombo.getText());
		com.setIsSupportAlias(supportAliasCombo.getText());
		com.setPriority(priorityText.getText().trim());
		com.setCluster(clusterCombo.getText().trim());
	}

	/**
	 * 数据显示
	 * 
	 * @param com
	 */
	public void displayData(NCComponent com) {
		if (com == null) {
			resetControl();
			return;
		}
		compNameText.setText(Utils.adapt(com.getName()));

		// A read-only Combo ignores setText for a string not among its items, so a stored value
		// other than "", "true" or "false" leaves the combo's previous text.
		singletonCombo.setText(Utils.adapt(com.getIsSingleton()));
		supportAliasCombo.setText(Utils.adapt(com.getIsSupportAlias()));
		priorityText.setText(Utils.adapt(com.getPriority()));

		clusterCombo.setText(Utils.adapt(com.getCluster()));
	}

	/**
	 * 重置控件信息
	 */
	public void resetControl() {
		compNameText.setText("");
		singletonCombo.setText("");
		supportAliasCombo.setText("");
		priorityText.setText("");
		clusterCombo.setText("");
	}

	/**
	 * Text fields become read-only but stay enabled; Combo has no read-only switch at runtime, so
	 * combos are disabled instead, and labels are left as they are.
	 */
	public void setEditable(boolean b) {
		for (Control c : attrGroup.getChildren()) {
			if (c instanceof Text) {
				Text t = (Text) c;
				t.setEditable(b);
			}
			if (c instanceof Combo) {
				Combo co = (Combo) c;
				co.setEnabled(b);
			}
		}
	}

}
