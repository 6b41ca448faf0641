/*
 * Edits one NCComponent through a tab folder with three tabs: basic information (attribute,
 * interface and implementation panels), factory-method parameters, and properties. The isPublic
 * flag given to the constructor decides once whether the attribute panel is a PublicAttributePanel
 * or a PrivateAttributePanel. saveDataToModle, displayData and setEditable cast the field
 * according to the same flag, so the two must stay in step. displayData pushes a component into
 * each sub-panel, and saveDataToModle pulls their values back in the same order. Each tab builder
 * logs its own exceptions, so one failing tab does not stop the others from being built.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * 组件编辑面板，分为基本信息、工厂方法和属性三个标签页
 */
public class CompComposite extends Composite {

	/**
	 * Public, so callers can reach the folder and its tab items directly.
	 */
	public TabFolder tabFolder;
	public TabItem basicTab;
	/**
	 * Set only by the constructor. It decides which attribute panel class is created and how that
	 * panel is cast later.
	 */
	private boolean isPublic = true;

	private Composite attributePanel;

	private InterfaceEditPanel interfacePanel;

	private ImplementsEditPanel implPanel;

	public TabItem constructTab;

	private FactoryComposite factoryPanel;

	public TabItem propertyTab;

	private PropertyComposite propertyPanel;

	public CompComposite(Composite parent, boolean publicComp) {
		super(parent, SWT.NONE);
		this.isPublic = publicComp;
		initGUI();
	}

	private void initGUI() {
		FillLayout thisLayout = new FillLayout(SWT.NONE);
		this.setLayout(thisLayout);
		// Each tab gets a plain Composite with a one-column grid as its control, and the real
		// panel is placed inside it with horizontal fill.
		tabFolder = new TabFolder(this, SWT.SINGLE);

		basicTab = new TabItem(tabFolder, SWT.NONE);
		basicTab.setText("component");
		initBasicTabTab(tabFolder, basicTab);

		constructTab = new TabItem(tabFolder, SWT.NONE);
		constructTab.setText("factory-method");
		initConstructTab(tabFolder, constructTab);

		propertyTab = new TabItem(tabFolder, SWT.NONE);
		propertyTab.setText("property");
		initPropertyTab(tabFolder, propertyTab);


		// The basic tab is shown first.
		tabFolder.setSelection(0);
		this.layout();

	}

	private void initPropertyTab(TabFolder tabFolder, TabItem propertyTab) {
		try {
			Composite panel = new Composite(tabFolder, SWT.NONE);
			GridLayout layout = new GridLayout();
			panel.setLayout(layout);
			propertyTab.setControl(panel);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			propertyPanel = new PropertyComposite(panel, panel.getStyle());
			propertyPanel.setLayoutData(gd);
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void initConstructTab(TabFolder tabFolder, TabItem constructTab) {
		try {
			Composite panel = new Composite(tabFolder, SWT.NONE);
			GridLayout layout = new GridLayout();
			panel.setLayout(layout);
			constructTab.setControl(panel);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			factoryPanel = new FactoryComposite(panel, panel.getStyle());
			factoryPanel.setLayoutData(gd);
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void initBasicTabTab(TabFolder tabFolder, TabItem basicTab) {
		try {
			Composite panel = new Composite(tabFolder, SWT.NONE);
			GridLayout layout = new GridLayout();
			panel.setLayout(layout);
			basicTab.setControl(panel);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			if (isPublic) {
				attributePanel = new PublicAttributePanel(panel, panel
						.getStyle());
			} else {
				attributePanel = new PrivateAttributePanel(panel, panel
						.getStyle());
			}
			attributePanel.setLayoutData(gd);

			interfacePanel = new InterfaceEditPanel(panel, panel.getStyle());
			// The GridData is copied rather than shared, because SWT layout data should belong to
			// a single control.
			interfacePanel.setLayoutData(GridDataFactory.copyData(gd));

			// A new GridData for the implementation panel, which lays out differently.
			gd = new GridData();
			implPanel = new ImplementsEditPanel(panel, panel.getStyle());
			// The implementation panel takes any leftover height but keeps its content at the top,
			// unlike the two panels above it, which only fill horizontally.
			gd.grabExcessVerticalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			gd.verticalAlignment = GridData.BEGINNING;
			implPanel.setLayoutData(gd);

		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

	public void setCompositeEnable(boolean bool) {
		// The tab folder is the only direct child, so this enables or disables the whole folder at
		// once.
		for (Control c : this.getChildren()) {
			c.setEnabled(bool);
		}
	}

	public void saveDataToModle(NCComponent com) {
		// A null argument is replaced by a new NCComponent before the panels write into it.
		if (com == null)
			com = new NCComponent();
		if (isPublic) {
			PublicAttributePanel p = (PublicAttributePanel) attributePanel;
			p.saveDataToModle(com);
		} else {
			PrivateAttributePanel p = (PrivateAttributePanel) attributePanel;
			p.saveDataToModle(com);
		}
		interfacePanel.saveDataToModle(com);
		implPanel.saveDataToModle(com);
		factoryPanel.saveDataToModle(com);
		propertyPanel.saveDataToModle(com);
	}

	public void displayData(NCComponent com) {
		if (isPublic) {
			PublicAttributePanel p = (PublicAttributePanel) attributePanel;
			p.displayData(com);
		} else {
			PrivateAttributePanel p = (PrivateAttributePanel) attributePanel;
			p.displayData(com);
		}
		interfacePanel.displayData(com);
		implPanel.displayData(com);
		factoryPanel.displayData(com);
		propertyPanel.displayData(com);
	}

	/**
	 * Switches only the basic tab's panels; the factory and property panels are left as they are.
	 */
	public void setEditable(boolean b) {
		if (isPublic) {
			PublicAttributePanel p = (PublicAttributePanel) attributePanel;
			p.setEditable(b);
		} else {
			PrivateAttributePanel p = (PrivateAttributePanel) attributePanel;
			p.setEditable(b);
		}
		interfacePanel.setEditable(b);
		implPanel.setEditable(b);
	}

}
