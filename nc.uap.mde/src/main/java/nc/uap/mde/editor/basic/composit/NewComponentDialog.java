/*
 * Shows a top-level window for editing an NCComponent, with a CompComposite built for the public
 * or private case above a DialogControlPanel. open builds and centres the shell and runs the event
 * loop until the shell is disposed, so it blocks the caller; afterwards ok and getComponent give
 * the result. OK saves the panel into the component and sets ok, and Cancel only disposes the
 * shell.
 */
package nc.uap.mde.editor.basic.composit;

import java.awt.Dimension;
import java.awt.Toolkit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.NCComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 构件基础信息编辑窗口
 * 
 */
public class NewComponentDialog {
	private Shell dialogShell;

	private CompComposite compPanel;

	private DialogControlPanel controlPanel;

	private NCComponent component;

	/**
	 * Set true only by OK; cancelling or closing the window frame leaves it false.
	 */
	public boolean ok = false;

	/**
	 * The public flag is written into the component in every case, replacing any flag a passed-in
	 * component had; a null component becomes a new NCComponent.
	 */
	public NewComponentDialog(NCComponent component, boolean isPublic) {
		if (component != null)
			this.component = component;
		else
			this.component = new NCComponent();
		this.component.setPublic(isPublic);
	}

	private void addControlListener() {
		controlPanel.addOkBtnListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				compPanel.saveDataToModle(component);
				ok = true;
				dialogShell.dispose();
			}

		});
		controlPanel.addCancelBtnListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ok = false;
				dialogShell.dispose();
			}
		});
	}

	private void initGUI() {

		dialogShell = new Shell(SWT.MAX | SWT.RESIZE);
		dialogShell.setText("new Component");
		GridLayout dialogShellLayout = new GridLayout();
		dialogShell.setLayout(dialogShellLayout);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		compPanel = new CompComposite(dialogShell, component.isPublic());
		compPanel.setLayoutData(gd);

		controlPanel = new DialogControlPanel(dialogShell, SWT.NONE);
		GridData gd1 = new GridData();
		gd1.horizontalAlignment = GridData.FILL;
		gd1.grabExcessHorizontalSpace = true;
		gd1.heightHint = 38;
		gd1.verticalAlignment = GridData.END;
		// The bottom panel keeps its 38-pixel height hint and takes no extra height, all of which
		// goes to compPanel.
		gd1.grabExcessVerticalSpace = false;
		controlPanel.setLayoutData(gd1);
	}

	/**
	 * 窗口打开
	 */
	public void open() {
		try {
			this.initGUI();
			dialogShell.layout();
			this.addControlListener();

			int w = 565;
			int h = 316;
			// Centres the 565x316 window: on a 1366x768 screen, x = (1366-565)/2 = 400 and y =
			// (768-316)/2 = 226.
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			dialogShell.setBounds((d.width - w) / 2, (d.height - h) / 2, w, h);

			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	public NCComponent getComponent() {
		return component;
	}

}
