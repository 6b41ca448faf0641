/*
 * Collects a web context path and a docbase directory, with a checkbox that, while ticked, fixes
 * the docbase to the project's "web" folder and disables the directory editor. Each edit in either
 * field reruns validate, which copies both field values into the static context and the instance
 * docbase. It enables OK only when the context is non-empty and free of the listed punctuation and
 * the docbase is non-empty. The static myProject must be set before the dialog area is built,
 * because the default docbase is derived from its location.
 */
package nc.uap.mde.internal.ui;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WebContextDialog extends TitleAreaDialog implements
		IDialogFieldListener, IPropertyChangeListener {

	private StringDialogField contextPath;
	private DirectoryFieldEditor docbasePath;
	private Button lfwCheck;
	//判断是否是lfw，项目
	public boolean isLFWProject;
	private String docbase;
	public static IProject myProject;
	/**
	 * Static, so the value written by validate is shared by every instance and stays readable
	 * after the dialog is closed.
	 */
	public static String context;
	@Override
	protected Control createContents(Composite parent) {
		return super.createContents(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setLayout(new GridLayout(1, true));
		createOptionsSection(parent);
		return super.createDialogArea(parent);
	}

	private void createOptionsSection(Composite parent) {
		Composite comp = new Composite(parent, SWT.TOP);
		comp.setLayout(new GridLayout(5, true));
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		contextPath = createStringDialogField(Messages.WebContextDialog_0, comp);
		docbasePath = createDirectoryField(Messages.WebContextDialog_1, comp);
		lfwCheck = createCheckBoxField(Messages.WebContextDialog_2, comp);
	}

	private DirectoryFieldEditor createDirectoryField(String text,
			Composite parent) {
		DirectoryFieldEditor field = new DirectoryFieldEditor(Messages.WebContextDialog_3, text,
				parent);
		field.fillIntoGrid(parent, 3);
		//当前默认选择是lfw项目
		field.setStringValue(getCurrentLFWPath());
		field.setPropertyChangeListener(this);
		// Starts disabled because the checkbox below starts ticked, so the docbase is the computed
		// project path until the user unticks it.
		field.setEnabled(false, parent);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(parent));
		return field;
	}

	private StringDialogField createStringDialogField(String labeltext,
			Composite parent) {
		StringDialogField field = new StringDialogField();
		field.setLabelText(labeltext);
		field.doFillIntoGrid(parent, 3);
		field.setDialogFieldListener(this);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(parent));
		return field;
	}

	private Button createCheckBoxField(String label, final Composite parent) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		// Ticked by default, and the flag is set from it immediately so it holds before any click.
		button.setSelection(true);
		isLFWProject = button.getSelection();
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		button.setLayoutData(gd);
		button.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				isLFWProject = lfwCheck.getSelection();
				if (isLFWProject) {
					docbasePath.setEnabled(false, parent);
					docbasePath.setStringValue(getCurrentLFWPath());
				} else {
					docbasePath.setEnabled(true, parent);
					// Unticking clears the docbase, so validate rejects it until a directory is
					// chosen.
					docbasePath.setStringValue("");
				}
			}
		});
		return button;
	}

	public WebContextDialog(Shell parentShell) {
		super(parentShell);
	}

	public void dialogFieldChanged(DialogField field) {
		// Reached from edits to the context field; OK follows the result of validate.
		getButton(IDialogConstants.OK_ID).setEnabled(validate());
	}
	//校验输入
	private boolean validate() {
		setContext(contextPath.getText());
		setDocbase(docbasePath.getStringValue());
		// Only an exactly empty string fails here, so a context of spaces reaches the pattern
		// check.
		if (getContext().equals("")) {
			setErrorMessage(Messages.WebContextDialog_6);
			return false;
		}
		Pattern pattern = Pattern.compile("[!@~#$%^&*-+]+");
		// find() rejects the context if any listed character appears anywhere, e.g. "nc#web" fails
		// at '#'.
		if (pattern.matcher(getContext().trim()).find()) {
			setErrorMessage(Messages.WebContextDialog_8);
			return false;
		}
		if (getDocbase().equals("")) {
			setErrorMessage(Messages.WebContextDialog_10);
			return false;
		}
		return true;
	}

	@Override
	public void create() {
		super.create();
		setMessage(Messages.WebContextDialog_11);
		// OK stays disabled until an edit makes validate pass.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	public String getContext() {
		return context;
	}

	public String getDocbase() {
		return docbase;
	}

	public void setContext(String context) {
		WebContextDialog.context = context;
	}

	public void setDocbase(String docbase) {
		this.docbase = docbase;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Reached from changes in the directory editor, with the same check as for the context
		// field.
		getButton(IDialogConstants.OK_ID).setEnabled(validate());
	}

	public boolean isLFWProject() {
		return isLFWProject;
	}

	public void setLFWProject(boolean isLFWProject) {
		this.isLFWProject = isLFWProject;
	}
//获取当前项目的web目录路径
	private String getCurrentLFWPath() {
		// Needs myProject to be non-null; e.g. a location of /ws/demo gives /ws/demo/web.
		return myProject.getLocation().toString() + "/web";
	}
}
