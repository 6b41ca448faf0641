/*
 * Dialog that collects a module name and a module config file name in two text fields. Each field
 * reports changes back to this dialog, which reruns validate, and validate also runs once right
 * after the buttons are built, because it needs the OK button. The name must be non-empty and pass
 * the workspace resource-name check. The config name passes unchecked when it is "module.xml";
 * otherwise it needs the "module" extension and must pass the same check.
 */
package nc.uap.mde.internal.ui;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * 产品模块信息对话框
 *
 */
public class ModuleInfoDialog extends TitleAreaDialog implements IDialogFieldListener {

    StringDialogField fModuleName;
    StringDialogField fModuleConfig;

    public ModuleInfoDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite composite) {
        // The title area exists only from here on.
        setTitle(Messages.ModuleInfoDialog_0);
        setMessage(Messages.ModuleInfoDialog_1);
        Group group = new Group(composite, SWT.NONE);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Each field is laid out across all four columns of the group's grid, one row per field.
        int numColumns = 4;
        group.setLayout(initGridLayout(new GridLayout(numColumns, false), true));
        group.setText(Messages.ModuleInfoDialog_2);

        fModuleName = createDialogField(Messages.ModuleInfoDialog_3, "", numColumns, group); //$NON-NLS-1$
        fModuleConfig = createDialogField(Messages.ModuleInfoDialog_5, "module.xml", numColumns, group); //$NON-NLS-1$

        // Listeners are attached after the default texts are set, so filling in the defaults does
        // not call validate before the OK button exists.
        fModuleName.setDialogFieldListener(this);
        fModuleConfig.setDialogFieldListener(this);

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled while the module name is empty.
        validate();
    }

    private StringDialogField createDialogField(String label, String defValue, int numColumns, Group group) {
        StringDialogField field = new StringDialogField();
        field.setLabelText(label);
        field.setText(defValue);
        field.doFillIntoGrid(group, numColumns);
        // Lets the text control take the extra horizontal space when the dialog widens.
        LayoutUtil.setHorizontalGrabbing(field.getTextControl(null));
        return field;
    }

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

    protected boolean validate() {
        boolean validModuleName = validateName(getModuleName(), Messages.ModuleInfoDialog_7, Messages.ModuleInfoDialog_8);
        if (!validModuleName) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            return false;
        }

        String moduleConfig = this.getModuleConfig();
        // The default "module.xml" skips both checks. Any other name whose extension, as
        // CoreUtility.getExtension returns it, differs from "module" fails with the extension
        // message before its name is checked.
        if (moduleConfig != null && !"module.xml".equals(moduleConfig)) {
            String extension = CoreUtility.getExtension(moduleConfig);
            if (!"module".equals(extension)) {
                getButton(IDialogConstants.OK_ID).setEnabled(false);
                setErrorMessage(Messages.ModuleInfoDialog_11);
                return false;
            }
            boolean validConfigName = validateName(moduleConfig, Messages.ModuleInfoDialog_12,
                    Messages.ModuleInfoDialog_13);
            if (!validConfigName) {
                getButton(IDialogConstants.OK_ID).setEnabled(false);
                return false;
            }
        }
        // Reached only when both names pass, so OK is enabled only for a valid pair.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        return true;
    }

    @SuppressWarnings("deprecation")
    private boolean validateName(String name, String emptyMsg, String errorMsg) {
        IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
        // An empty name clears any error and shows emptyMsg as a plain message, so the user gets a
        // prompt rather than an error while the field is still blank.
        if (name.equals("")) { //$NON-NLS-1$
            setErrorMessage(null);
            setMessage(emptyMsg);
            return false;
        }
        // The workspace status message is shown only when errorMsg is null; both callers here pass
        // a message field.
        IStatus nameStatus = workspace.validateName(name, 0);
        if (!nameStatus.isOK()) {
            if (errorMsg == null)
                setErrorMessage(nameStatus.getMessage());
            else
                setErrorMessage(errorMsg);
            return false;
        }
        // On success both lines are cleared, so the intro message set in createDialogArea is
        // replaced by a blank message.
        setErrorMessage(null);
        setMessage(null);
        return true;
    }

    public void dialogFieldChanged(DialogField field) {
        this.validate();
    }
}
