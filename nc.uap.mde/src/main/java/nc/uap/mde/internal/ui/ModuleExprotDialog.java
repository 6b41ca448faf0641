/*
 * Dialog that asks for an export destination directory and whether to include sources. create
 * disables OK at first. Each edit or selection in the directory combo reruns validate, which
 * enables OK only when the trimmed text names a path that exists. close copies the checkbox state
 * and the absolute form of the typed path into fields, which doExportSource and getDestination
 * return after the widgets are gone.
 */
package nc.uap.mde.internal.ui;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 产品模块导出对话框
 *
 */
public class ModuleExprotDialog extends TitleAreaDialog {
    private String destinationPath;
    private boolean isIncludeSource;

    private Label fDirectoryLabel;
    private Combo fDirectoryCombo;
    private Button fBrowseDirectory;
    private Button fIncludeSource;

    @Override
    protected Control createDialogArea(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = getVerticalSpacing();
        parent.setLayout(layout);

        // Both groups are added to parent before the base dialog area is created, so in the grid
        // they sit above it.
        createExportDestinationSection(parent);
        createOptionsSection(parent);
        return super.createDialogArea(parent);
    }

    public ModuleExprotDialog(Shell parentShell) {
        super(parentShell);
    }

    protected int getVerticalSpacing() {
        return 5;
    }

    private void createExportDestinationSection(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(Messages.ModuleExprotDialog_0);
        group.setLayout(new GridLayout(3, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        fDirectoryLabel = new Label(group, SWT.CHECK);
        fDirectoryLabel.setText(Messages.ModuleExprotDialog_1);
        // create address combo
        fDirectoryCombo = new Combo(group, SWT.BORDER);
        fDirectoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fDirectoryCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                validate();
            }
        });
        // The modify listener fires on every keystroke and on programmatic setText, so the error
        // message and OK state follow the text as it changes.
        fDirectoryCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();
            }
        });

        fBrowseDirectory = new Button(group, SWT.PUSH);
        fBrowseDirectory.setText(Messages.ModuleExprotDialog_2);
        fBrowseDirectory.setLayoutData(new GridData());
        fBrowseDirectory.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                chooseDestination();
            }
        });
        SWTUtil.setButtonDimensionHint(fBrowseDirectory);
    }

    protected Composite createOptionsSection(Composite parent) {
        Group comp = new Group(parent, SWT.NONE);
        comp.setText(Messages.ModuleExprotDialog_3);
        comp.setLayout(new GridLayout(3, false));
        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        fIncludeSource = new Button(comp, SWT.CHECK);
        fIncludeSource.setText(Messages.ModuleExprotDialog_4);
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        fIncludeSource.setLayoutData(gd);
        return comp;
    }

    private void chooseDestination() {
        DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
        String path = fDirectoryCombo.getText();
        // A blank combo falls back to the platform instance location as the folder the chooser
        // opens in.
        if (path.trim().length() == 0) {
            path = Platform.getLocation().toString();
        }
        dialog.setFilterPath(path);
        dialog.setText(Messages.ModuleExprotDialog_5);
        dialog.setMessage(Messages.ModuleExprotDialog_6);
        String res = dialog.open();
        if (res != null) {
            // A chosen path already in the list is not added again, and a new one goes to the top.
            // The setText call then fires the modify listener, which revalidates.
            if (fDirectoryCombo.indexOf(res) == -1) {
                fDirectoryCombo.add(res, 0);
            }
            fDirectoryCombo.setText(res);
        }
    }

    protected boolean validate() {
        // For example, "  " trims to empty and gets the empty-path message, while an existing path
        // clears the error. File.exists accepts a plain file as well as a directory.
        if (fDirectoryCombo.getText().trim().length() == 0) {
            setErrorMessage(Messages.ModuleExprotDialog_7);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            return false;
        }
        File dir = new File(fDirectoryCombo.getText().trim());
        if (dir.exists()) {
            setErrorMessage(null);
            getButton(IDialogConstants.OK_ID).setEnabled(true);
            return true;
        } else {
            setErrorMessage(Messages.ModuleExprotDialog_8);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
        return false;
    }

    public boolean doExportSource() {
        return isIncludeSource;
    }

    public String getDestination() {
        return destinationPath;
    }

    @Override
    public void create() {
        super.create();
        // OK stays disabled until validate accepts a path; this must follow super.create, because
        // the button exists only after it.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    @Override
    public boolean close() {
        // close runs for OK and Cancel alike, so these fields are set whichever button ends the
        // dialog, and the return code of open tells which. The widgets are read here, before
        // super.close disposes them.
        isIncludeSource = fIncludeSource.getSelection();
        File dir = new File(fDirectoryCombo.getText().trim());
        // An empty combo gives the absolute path of the current working directory, because new
        // File("") resolves against it.
        destinationPath = dir.getAbsolutePath();
        return super.close();
    }
}
