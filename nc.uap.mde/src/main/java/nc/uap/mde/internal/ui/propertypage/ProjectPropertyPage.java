/*
 * Property page for a module project's module name and default module config file. createContents
 * reads both values from an MDEProject into two text fields and registers the page as their
 * listener. Each edit reruns validate, and its result sets the page's valid flag. performOk writes
 * the fields back to a fresh MDEProject and saves it only while the page is valid. The Default and
 * Apply buttons are hidden, so OK is the only way to store changes.
 */
package nc.uap.mde.internal.ui.propertypage;

import java.io.IOException;

import nc.uap.mde.internal.project.MDEProject;
import nc.uap.mde.internal.ui.Field;
import nc.uap.mde.internal.ui.IFieldListener;
import nc.uap.mde.internal.ui.TextField;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * 模块属性页
 * 
 * 
 */
@SuppressWarnings("restriction")
public class ProjectPropertyPage extends PropertyPage implements IFieldListener {

	/**
	 * Both are created in createContents; getModuleName, getModuleConfig, validate and performOk
	 * read them.
	 */
	TextField fModuleName;
	TextField fModuleConfig;
    
    @Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();

		setMessage(Messages.ProjectPropertyPage_SpecifyProjInfo);

		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		int numColumns = 2;
		// Passing true gives the group dialog-unit margins as well as spacing.
		group.setLayout(initGridLayout(new GridLayout(numColumns, false), true));
		group.setText(Messages.ProjectPropertyPage_ModSetting);

		MDEProject mdeProject = new MDEProject(getProject());

		fModuleName = createField(Messages.ProjectPropertyPage_ModName, mdeProject.getModuleName(), numColumns, group);
		fModuleConfig = createField(Messages.ProjectPropertyPage_ModCfg, mdeProject.getDefaultModuleConfig(), numColumns, group);

		// Attached after the initial values are set; until the first edit, the page keeps its
		// default valid state.
		fModuleName.setFieldListener(this);
		fModuleConfig.setFieldListener(this);

		return group;
	}

	/**
	 * 创建输入标签
	 */
	private TextField createField(String label, String value, int ncol, Group parent) {
		TextField field = new TextField();
		field.setLabelText(label);
		field.setText(value);
		field.doFillIntoGrid(parent, ncol);
		return field;
	}

	/**
	 * Converts dialog units to pixels for the current font; with margins false the layout has
	 * spacing but no border.
	 */
	protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        if (margins) {
            layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        } else {
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }
        return layout;
    }

	public String getModuleName() {
		return fModuleName.getText().toString();
	}

	public String getModuleConfig() {
		return fModuleConfig.getText().toString();
	}

	private boolean validateName(String name, String emptyIndication, String errorIndication) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		// An empty name is reported as an informational message, not an error, but it still makes
		// the page invalid.
		if (name.equals("")) { //$NON-NLS-1$
			setErrorMessage(null);
			setMessage(emptyIndication);
			return false;
		}
		IStatus nameStatus = workspace.validateName(name, 0);
		if (!nameStatus.isOK()) {
			// With no custom text, the workspace's own reason for rejecting the name is shown.
			if (errorIndication == null)
				setErrorMessage(nameStatus.getMessage());
			else
				setErrorMessage(errorIndication);
			return false;
		}
		// Clears both messages so text left from an earlier failed check disappears.
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	@Override
	public void fieldChanged(Field field) {
		setValid(validate());
	}

	/**
	 * Checks run in order and stop at the first failure, so only one problem is reported at a
	 * time.
	 */
	private boolean validate() {
		boolean moduleNameOK = validateName(getModuleName(), Messages.ProjectPropertyPage_ModNameCannotNull,
				Messages.ProjectPropertyPage_ModNameMustChars);
		if (!moduleNameOK)
			return false;

		String moduleConfig = getModuleConfig();
		// The default name module.xml is accepted as is, skipping the extension check that would
		// otherwise reject its xml extension.
		if (moduleConfig == null || "module.xml".equals(moduleConfig)) {
			return true;
		}
		// a custom module config must have the "module" extension
		String extension = CoreUtility.getExtension(moduleConfig);
		if (!"module".equals(extension)) {
			setErrorMessage(Messages.ProjectPropertyPage_CfgExtension);
			return false;
		}
		// Only a name whose extension is module reaches here, e.g. custom.module, and it must also
		// pass the workspace name check.
		return validateName(moduleConfig, Messages.ProjectPropertyPage_ModCfgNameCannotNull,
				Messages.ProjectPropertyPage_ModCfgNameMustChars);
	}

	@Override
	public boolean performOk() {
	    // Re-checks the flag set by fieldChanged, so an invalid entry is neither written nor
	    // saved.
	    if(isValid()){
	      MDEProject mdeProject = new MDEProject(getProject());
          mdeProject.setModuleName(fModuleName.getText());
          mdeProject.setDefaultModuleConfig(fModuleConfig.getText());
          try {
            // IO and core failures are logged and shown, and false keeps the dialog open.
            mdeProject.save();
        } catch (IOException e) {
            LogUtility.log(e);
            setErrorMessage(e.getMessage());
            return false;
        } catch (CoreException e) {
            LogUtility.log(e);
            setErrorMessage(e.getMessage());
            return false;
        }
        return true;
	    }
        return false;
	}

	private IProject getProject() {
		return getElement() != null ? getElement().getAdapter(IProject.class) : null;
	}

}
