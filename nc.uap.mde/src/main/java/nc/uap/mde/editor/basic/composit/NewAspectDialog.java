/*
 * Shows a top-level window for editing an Aspect, with an AspectComposite above a
 * DialogControlPanel. open builds the shell, wires the buttons, centres the window and runs the
 * event loop until the shell is disposed, so it blocks the caller; afterwards ok and getAspect
 * give the outcome. OK saves the panel into the aspect object and sets ok, and Cancel only
 * disposes the shell.
 */
package nc.uap.mde.editor.basic.composit;

import java.awt.Dimension;
import java.awt.Toolkit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.ncmodel.Aspect;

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
 * 切面基础信息编辑窗口
 * 
 */
public class NewAspectDialog {
	private Shell dialogShell;

	private AspectComposite aspectPanel;

	private DialogControlPanel controlPanel;

	private Aspect aspect;

	/**
	 * Set true only by the OK button; cancelling or closing the window frame leaves it false.
	 */
	public boolean ok = false;

	/**
	 * A null argument is replaced by a new Aspect, so getAspect never returns null; otherwise the
	 * given object itself is filled on OK.
	 */
	public NewAspectDialog(Aspect aspect) {
		if (aspect != null)
			this.aspect = aspect;
		else
			this.aspect = new Aspect();
	}

	private void addControlListener() {
		controlPanel.addOkBtnListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				aspectPanel.saveDataToModle(aspect);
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
		dialogShell.setText("new Aspect");
		GridLayout dialogShellLayout = new GridLayout();
		dialogShell.setLayout(dialogShellLayout);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		aspectPanel = new AspectComposite(dialogShell, SWT.NONE);
		aspectPanel.setLayoutData(gd);

		controlPanel = new DialogControlPanel(dialogShell, SWT.NONE);
		GridData gd1 = new GridData();
		gd1.horizontalAlignment = GridData.FILL;
		gd1.grabExcessHorizontalSpace = true;
		gd1.heightHint = 38;
		gd1.verticalAlignment = GridData.END;
		gd1.grabExcessVerticalSpace = true;
		controlPanel.setLayoutData(gd1);
	}

	/**
	 * 窗口打开
	 */
	public void open() {
		try {
			this.initGUI();
			dialogShell.layout();
			// Listeners are wired after initGUI because controlPanel exists only from then on.
			this.addControlListener();

			int w = 565;
			int h = 316;
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the window on the AWT screen size: on a 1920x1080 screen it lands at x =
			// (1920-565)/2 = 677 and y = (1080-316)/2 = 382.
			dialogShell.setBounds((d.width - w) / 2, (d.height - h) / 2, w, h);

			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// readAndDispatch returns false when no event is waiting, and the thread then sleeps
			// until one arrives.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	public Aspect getAspect() {
		return aspect;
	}

}
