/*
 * Shows a modal SWT properties dialog for one file: its type, absolute path, last-modified time
 * and read-only state. The constructor stores the file and the title, and open builds every
 * widget, calls fillData to copy the file's attributes into them, then runs an event loop until
 * the shell is disposed. OK runs performOk before closing, while Cancel just closes. Any exception
 * raised while building or running the dialog is written to the plugin log instead of reaching the
 * caller.
 */
package nc.uap.mde.views;

import java.io.File;
import java.util.Date;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AttributeDialog extends Dialog {
	/**
	 * Set once by the constructor; fillData reads it without a null check.
	 */
	private File file = null;
	private Shell dialogShell;
	private Composite titlePanel;
	private Label titleLabel;
	private Button okBtn;
	private Button readOnlyCheckBox;
	private Text lmtText;
	private Label lastModifyTimeLabel;
	private Button cancelBtn;
	private Composite buttonPanel;
	private Label sep3;
	private Composite fileAttrPanel;
	private Label sep2;
	private Label sep1;
	private Text locationText;
	private Label locationLabel;
	private Text typeText;
	private Label typeLabel;
	private Composite attrPanel;

	/**
	 * Must run only after open has created the text and checkbox widgets, because before that
	 * these fields are still null.
	 */
	public void fillData(){
		// A directory shows "Dir"; anything else keeps the "upm" text that open put in the type
		// field.
		if(file.isDirectory())
		typeText.setText("Dir");
		locationText.setText(file.getAbsolutePath());
		// File.lastModified returns 0 for a missing file, so that case shows the start of the
		// epoch in the local format.
		lmtText.setText(new Date(file.lastModified()).toLocaleString());
		// The box is checked when the file cannot be written, for example when it is already
		// read-only.
		readOnlyCheckBox.setSelection(!file.canWrite());
	}
	
	/**
	 * Only ever marks the file read-only and never makes it writable, so a cleared box changes
	 * nothing.
	 */
	public void performOk(){
		if(file != null && file.exists() && readOnlyCheckBox.getSelection())
			file.setReadOnly();
	}
	public AttributeDialog(File file, Shell parent, int style) {
		super(parent, style);
		// file.getName() runs before the field is assigned, so a null file fails here, before any
		// widget exists.
		super.setText("Properties for "+file.getName());
		this.file = file;
	}

	/**
	 * Blocks the caller until the dialog shell is disposed by OK, Cancel or closing the window.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while this one is
			// open.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			dialogShell.setText(getText());
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size replaces the size that pack just computed.
			dialogShell.setSize(606, 317);
			{
				titlePanel = new Composite(dialogShell, SWT.NONE);
				GridData titlePanelLData = new GridData();
				titlePanelLData.heightHint = 44;
				titlePanelLData.grabExcessHorizontalSpace = true;
				titlePanelLData.horizontalAlignment = GridData.FILL;
				titlePanel.setLayoutData(titlePanelLData);
				// With a null layout, the title label is placed by its own absolute bounds rather
				// than by a layout manager.
				titlePanel.setLayout(null);
				{
					titleLabel = new Label(titlePanel, SWT.NONE);
					titleLabel.setText("Upm Resource");
					titleLabel.setBounds(26, 12, 132, 20);
					titleLabel.setFont(SWTResourceManager.getFont("宋体", 12, SWT.BOLD,
							false, false));
				}
			}
			{
				GridData sep1LData = new GridData();
				sep1LData.grabExcessHorizontalSpace = true;
				sep1LData.horizontalAlignment = GridData.FILL;
				sep1 = new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL);
				sep1.setLayoutData(sep1LData);
			}
			{
				attrPanel = new Composite(dialogShell, SWT.NONE);
				GridLayout attrPanelLayout = new GridLayout();
				// Two columns pair each label with its value, filling row by row: Type and its
				// text, then Location and its text.
				attrPanelLayout.numColumns = 2;
				attrPanelLayout.marginLeft = 20;
				GridData attrPanelLData = new GridData();
				attrPanelLData.grabExcessHorizontalSpace = true;
				attrPanelLData.horizontalAlignment = GridData.FILL;
				attrPanelLData.heightHint = 59;
				attrPanel.setLayoutData(attrPanelLData);
				attrPanel.setLayout(attrPanelLayout);
				{
					typeLabel = new Label(attrPanel, SWT.NONE);
					GridData typeLabelLData = new GridData();
					typeLabelLData.widthHint = 53;
					typeLabelLData.heightHint = 12;
					typeLabelLData.verticalAlignment = GridData.BEGINNING;
					typeLabel.setLayoutData(typeLabelLData);
					typeLabel.setText("Type");
				}
				{
					typeText = new Text(attrPanel, SWT.NONE);
					GridData typeTextLData = new GridData();
					typeTextLData.grabExcessHorizontalSpace = true;
					typeTextLData.horizontalAlignment = GridData.FILL;
					typeTextLData.heightHint = 15;
					typeText.setLayoutData(typeTextLData);
					typeText.setBackground(SWTResourceManager.getColor(212,
							208, 200));
					typeText.setEditable(false);
					typeText.setText("upm");
				}
				{
					locationLabel = new Label(attrPanel, SWT.NONE);
					locationLabel.setText("Location");
					GridData locationLabelLData = new GridData();
					locationLabelLData.verticalAlignment = GridData.BEGINNING;
					locationLabel.setLayoutData(locationLabelLData);
					locationLabel.setBackground(SWTResourceManager.getColor(
							212, 208, 200));
				}
				{
					locationText = new Text(attrPanel, SWT.NONE);
					GridData locationTextLData = new GridData();
					locationTextLData.grabExcessHorizontalSpace = true;
					locationTextLData.horizontalAlignment = GridData.FILL;
					locationTextLData.heightHint = 31;
					locationText.setLayoutData(locationTextLData);
					locationText.setBackground(SWTResourceManager.getColor(
							212, 208, 200));
				}
			}
			{
				GridData sep2LData = new GridData();
				sep2LData.horizontalAlignment = GridData.FILL;
				sep2 = new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL);
				sep2.setLayoutData(sep2LData);
			}
			{
				fileAttrPanel = new Composite(dialogShell, SWT.NONE);
				GridLayout fileAttrPanelLayout = new GridLayout();
				fileAttrPanelLayout.numColumns = 2;
				fileAttrPanelLayout.verticalSpacing = 10;
				fileAttrPanelLayout.marginLeft = 20;
				GridData fileAttrPanelLData = new GridData();
				fileAttrPanelLData.horizontalAlignment = GridData.FILL;
				fileAttrPanelLData.heightHint = 112;
				fileAttrPanel.setLayoutData(fileAttrPanelLData);
				fileAttrPanel.setLayout(fileAttrPanelLayout);
				{
					lastModifyTimeLabel = new Label(fileAttrPanel, SWT.NONE);
					lastModifyTimeLabel.setText("last modify time : ");
					lastModifyTimeLabel.setBackground(SWTResourceManager
							.getColor(212, 208, 200));
				}
				{
					lmtText = new Text(fileAttrPanel, SWT.NONE);
					GridData lmtTextLData = new GridData();
					lmtTextLData.grabExcessHorizontalSpace = true;
					lmtTextLData.horizontalAlignment = GridData.FILL;
					lmtText.setLayoutData(lmtTextLData);
					lmtText.setBackground(SWTResourceManager.getColor(212,
							208, 200));
					lmtText.setEditable(false);
				}
				{
					// The checkbox stays disabled, so it only shows the state that fillData reads,
					// and the user cannot change it.
					readOnlyCheckBox = new Button(fileAttrPanel, SWT.CHECK
							| SWT.LEFT);
					readOnlyCheckBox.setText("read only");
					readOnlyCheckBox.setEnabled(false);
				}
			}
			{
				buttonPanel = new Composite(dialogShell, SWT.NONE);
				GridLayout buttonPanelLayout = new GridLayout();
				// Six columns: sep3 spans all six, OK spans four with END alignment and takes the
				// spare width, and Cancel takes the fifth, which pushes both buttons to the right.
				buttonPanelLayout.numColumns = 6;
				buttonPanelLayout.horizontalSpacing = 20;
				GridData buttonPanelLData = new GridData();
				buttonPanelLData.horizontalAlignment = GridData.FILL;
				buttonPanelLData.heightHint = 38;
				buttonPanelLData.verticalAlignment = GridData.BEGINNING;
				buttonPanelLData.grabExcessVerticalSpace = true;
				buttonPanel.setLayoutData(buttonPanelLData);
				buttonPanel.setLayout(buttonPanelLayout);
				{
					GridData sep3LData = new GridData();
					sep3LData.horizontalAlignment = GridData.FILL;
					sep3LData.grabExcessHorizontalSpace = true;
					sep3LData.verticalAlignment = GridData.BEGINNING;
					sep3LData.horizontalSpan = 6;
					sep3 = new Label(buttonPanel, SWT.SEPARATOR
							| SWT.HORIZONTAL);
					sep3.setLayoutData(sep3LData);
				}
				{
					okBtn = new Button(buttonPanel, SWT.PUSH | SWT.CENTER);
					GridData okBtnLData = new GridData();
					okBtnLData.horizontalAlignment = GridData.END;
					okBtnLData.horizontalSpan = 4;
					okBtnLData.grabExcessHorizontalSpace = true;
					okBtnLData.widthHint = 48;
					okBtnLData.heightHint = 22;
					okBtn.setLayoutData(okBtnLData);
					okBtn.setText("OK");
					okBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							// performOk must run before dispose, because reading the checkbox
							// selection after the shell is disposed throws.
							performOk();
							dialogShell.dispose();
						}
					});
				}
				{
					cancelBtn = new Button(buttonPanel, SWT.PUSH | SWT.CENTER);
					GridData cancelBtnLData = new GridData();
					cancelBtnLData.horizontalAlignment = GridData.END;
					cancelBtn.setLayoutData(cancelBtnLData);
					cancelBtn.setText("Cancel");
					cancelBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							dialogShell.dispose();
						}
					});
				}
			}
			// Called only after every widget above exists, so that fillData has targets to write
			// into.
			this.fillData();
			// Places the dialog 100 pixels right of and below the parent's origin, converted to
			// display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Standard SWT loop: it dispatches pending events and sleeps when none are queued,
			// until a button or the window close disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			 // Failures are logged as errors under the "nc.uap.mde" id rather than rethrown.
			 MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

}
