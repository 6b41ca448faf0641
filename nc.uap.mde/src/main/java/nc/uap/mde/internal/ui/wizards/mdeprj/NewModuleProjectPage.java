/*
 * A wizard page that collects a project name, a folder, a module name, a module configuration file
 * name and three check boxes. It keeps the page complete only while validatePage accepts every
 * field. All text fields share one listener that reruns validatePage on each edit. The project
 * name also moves the folder, but only while the folder text still equals fDefaultLocation. The
 * wizard reads the results through the getters, which return trimmed text or check box states and
 * need createControl to have made the widgets first.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 新建模块项目的首页: 项目名称、位置、模块名称、模块配置文件及选项.
 */
public class NewModuleProjectPage extends WizardPage {

	/**
	 * These widgets are null until createControl runs, and each getter below dereferences one of
	 * them.
	 */
	private Text fProjectName;
	private Text fLocation;
	private Text fModuleName;
	private Text fModuleConfig;
	private Button fBtnCreateModuleCfg;
	private Button fBtnPublishModule;
	private Button fBtnFromCVS;

	/**
	 * The location shown for the last project name while it is in the workspace; when the location
	 * text still holds it, the location follows the project name.
	 */
	private String fDefaultLocation = ""; //$NON-NLS-1$

	public NewModuleProjectPage(String pageName) {
		super(pageName);
		setTitle(Messages.NewModuleProjectPage_NewModProject);
		setDescription(Messages.NewModuleProjectPage_SepcifyTheInfo);
		// The page starts incomplete because the name field is empty; no validation runs until the
		// first edit.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Three columns fit the folder row of label, text and browse button; the other rows span
		// columns to match.
		container.setLayout(new GridLayout(3, false));
		setControl(container);

		ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each edit validates the whole page, so the message shown comes from the first
				// failing check in validatePage's order, which may belong to a field other than
				// the one just edited.
				setPageComplete(validatePage());
			}
		};

		new Label(container, SWT.NONE).setText(Messages.NewModuleProjectPage_ProjectName);
		fProjectName = new Text(container, SWT.BORDER);
		fProjectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		fProjectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// A location that is still the workspace default moves with the name.
				if (fLocation.getText().equals(fDefaultLocation)) {
					// With the workspace at /ws, typing "d" then "de" gives /ws/d then /ws/de.
					// fDefaultLocation is updated with the text, so the next keystroke still sees
					// the folder as the default.
					fDefaultLocation = Platform.getLocation().append(getProjectName()).toOSString();
					fLocation.setText(fDefaultLocation);
				}
			}
		});
		// This is registered after the folder listener, so validation runs after the folder has
		// already followed the name.
		fProjectName.addModifyListener(validator);

		new Label(container, SWT.NONE).setText(Messages.NewModuleProjectPage_Dir);
		fLocation = new Text(container, SWT.BORDER);
		fLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The first default is the workspace root itself, which matches the text set below, so the
		// first name edit takes over the folder.
		fDefaultLocation = Platform.getLocation().toOSString();
		fLocation.setText(fDefaultLocation);
		fLocation.addModifyListener(validator);
		Button browse = new Button(container, SWT.PUSH);
		browse.setText("..."); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setMessage(Messages.NewModuleProjectPage_ChooseDir);
				dialog.setFilterPath(fLocation.getText());
				String dir = dialog.open();
				if (dir != null) {
					// The project name is appended to the chosen folder: /home/x with the name
					// demo gives /home/x/demo. Unless this equals fDefaultLocation, the folder
					// stops following the name.
					fLocation.setText(new Path(dir).append(getProjectName()).toOSString());
				}
			}
		});

		Group group = new Group(container, SWT.NONE);
		group.setText(Messages.NewModuleProjectPage_ModSetting);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		group.setLayout(new GridLayout(2, false));

		new Label(group, SWT.NONE).setText(Messages.NewModuleProjectPage_ModName);
		fModuleName = new Text(group, SWT.BORDER);
		fModuleName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fModuleName.addModifyListener(validator);

		new Label(group, SWT.NONE).setText(Messages.NewModuleProjectPage_ModCfg);
		fModuleConfig = new Text(group, SWT.BORDER);
		fModuleConfig.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fModuleConfig.setText("module.xml"); //$NON-NLS-1$
		fModuleConfig.addModifyListener(validator);

		fBtnCreateModuleCfg = createCheckbox(group, Messages.NewModuleProjectPage_IsCreateModuleCfgFile, true);
		fBtnPublishModule = createCheckbox(group, Messages.NewModuleProjectPage_fBtnPublishModule_text, false);
		// This box sits in the outer container rather than the group, so it spans all three outer
		// columns.
		fBtnFromCVS = createCheckbox(container, Messages.NewModuleProjectPage_CheckOutFromCVS, false);
		fBtnFromCVS.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The CVS pages come next, so the buttons are updated.
				getContainer().updateButtons();
			}
		});
	}

	private Button createCheckbox(Composite parent, String text, boolean selected) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		// The span is the parent's column count, so the box fills its row; the parent must have a
		// GridLayout or the cast fails.
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				((GridLayout) parent.getLayout()).numColumns, 1));
		return button;
	}

	/**
	 * An empty field shows its prompt as a message; a wrong value shows an error. Either keeps the
	 * page incomplete.
	 */
	protected boolean validatePage() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String projectName = getProjectName();
		// The checks run in field order and stop at the first failure. An empty field gives a
		// prompt; a bad value gives an error.
		if (projectName.length() == 0) {
			return prompt(Messages.NewModuleProjectPage_MustProjectName);
		}
		IStatus status = workspace.validateName(projectName, IResource.PROJECT);
		if (!status.isOK()) {
			return error(status.getMessage());
		}
		if (getProjectHandle().exists()) {
			return error(Messages.NewModuleProjectPage_ProjectExists);
		}
		// Only a folder outside the workspace goes to validateProjectLocation; for the workspace
		// default, getLocationPath returns null.
		if (!isInWorkspace()) {
			status = workspace.validateProjectLocation(getProjectHandle(), getLocationPath());
			if (!status.isOK()) {
				return error(status.getMessage());
			}
		}

		String moduleName = getModuleName();
		if (moduleName.length() == 0) {
			return prompt(Messages.NewModuleProjectPage_ModNameCannotNull);
		}
		if (!workspace.validateName(moduleName, IResource.FOLDER).isOK()) {
			return error(Messages.NewModuleProjectPage_ModNameMustChars);
		}

		// The configuration is "module.xml" or a name with the extension "module".
		String moduleConfig = getModuleConfig();
		if (moduleConfig.length() == 0) {
			return prompt(Messages.NewModuleProjectPage_CfgFileNotNull);
		}
		// "a.module" passes, and so does "module.xml". "a.xml" fails, and so does "module", since
		// getExtension returns null when there is no dot.
		if (!"module.xml".equals(moduleConfig) && !"module".equals(CoreUtility.getExtension(moduleConfig))) { //$NON-NLS-1$ //$NON-NLS-2$
			return error(Messages.NewModuleProjectPage_ModCfgRestrict);
		}
		if (!workspace.validateName(moduleConfig, IResource.FILE).isOK()) {
			return error(Messages.NewModuleProjectPage_CfgNameMustChars);
		}
		// Both are cleared so that an earlier prompt or error does not stay on a page that is now
		// valid.
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	private boolean prompt(String message) {
		// The error is cleared here because a shown error would hide the message.
		setErrorMessage(null);
		setMessage(message);
		return false;
	}

	private boolean error(String message) {
		// The plain message is left as it is, and the error is shown over it.
		setErrorMessage(message);
		return false;
	}

	public String getProjectName() {
		// The name is trimmed, so " demo " gives "demo". The same value feeds validation, the
		// handle and the default folder.
		return fProjectName.getText().trim();
	}

	public IProject getProjectHandle() {
		// This returns only a handle; whether the project exists is checked in validatePage.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/**
	 * The project's folder, or null when the project goes to the workspace.
	 */
	public IPath getLocationPath() {
		return isInWorkspace() ? null : new Path(fLocation.getText().trim());
	}

	public boolean isInWorkspace() {
		// The folder text is compared as a path against workspace/name: with /ws and demo, the
		// text "/ws/demo" counts as in the workspace.
		return Platform.getLocation().append(getProjectName()).equals(new Path(fLocation.getText().trim()));
	}

	public String getModuleName() {
		return fModuleName.getText().trim();
	}

	public String getModuleConfig() {
		return fModuleConfig.getText().trim();
	}

	public boolean isCreateModuleCfg() {
		return fBtnCreateModuleCfg.getSelection();
	}

	public boolean isPublishModule() {
		return fBtnPublishModule.getSelection();
	}

	public boolean isFromCVS() {
		return fBtnFromCVS.getSelection();
	}
}
