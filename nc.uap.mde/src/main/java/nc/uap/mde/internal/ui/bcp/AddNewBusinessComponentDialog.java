/*
 * Lets the user enter a new business component's name, display name and default-folder choice
 * through an embedded NewBCComposite. The dialog observes a BCPObservable handed to the composite.
 * Each notification checks the name as a workspace folder name and against the manifest set by
 * setBcpMainfest, and enables OK only when both checks pass. On OK the entered values are copied
 * into fields, which callers read through the getters after the dialog closes.
 */
package nc.uap.mde.internal.ui.bcp;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.internal.ui.composite.bcp.BCPObservable;
import nc.uap.mde.internal.ui.composite.bcp.NewBCComposite;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Add new business component dialog
 * 
 */
public class AddNewBusinessComponentDialog extends TitleAreaDialog implements
		Observer {

	/**
	 * Filled by update on each notification and again by veryfiy on OK; callers read it after the
	 * dialog closes.
	 */
	private String componentName;

	private String componentdisplayName;

	private boolean createDefaultFolders;

	/**
	 * Must be set before the composite first notifies, because update calls isContainComponent on
	 * it without a null check.
	 */
	private BCPManifest bcpMainfest;

	private NewBCComposite addNewBCPComposite;

	public AddNewBusinessComponentDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.AddNewBusinessComponentDialog_AddNewBC);
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1);
		container.setLayoutData(gd_container);

		addNewBCPComposite = new NewBCComposite(container, SWT.NONE);
		BCPObservable observable = new BCPObservable();
		// update runs whenever this observable notifies its observers.
		observable.addObserver(this);
		addNewBCPComposite.setObservable(observable);

		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

		// OK starts disabled and only update enables it, once the name passes both checks, so an
		// untouched dialog cannot be confirmed.
		getButton(OK).setEnabled(false);
	}

	protected Point getInitialSize() {
		return new Point(486, 234);
	}

	@Override
	protected void okPressed() {

		try {
			// veryfiy runs before super.okPressed so the values are read while the composite's
			// widgets still exist; if it throws, the message goes to the title area and the dialog
			// stays open.
			veryfiy();
			super.okPressed();
			addNewBCPComposite = null;
		} catch (Exception e) {
			setErrorMessage(e.getMessage());
		}
	}

	public String getComponentName() {
		return componentName;
	}

	public String getComponentdisplayName() {
		return componentdisplayName;
	}

	public void setBcpMainfest(BCPManifest bcpMainfest) {
		this.bcpMainfest = bcpMainfest;
	}

	public void keyPressed(KeyEvent e) {

	}

	private void veryfiy() {
		componentName = addNewBCPComposite.getBcpName();
		componentdisplayName = addNewBCPComposite.getBcpDisplay();
		createDefaultFolders = addNewBCPComposite.getSelection();
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	public boolean isCreateDefaultFolders() {
		return createDefaultFolders;
	}

	public void setCreateDefaultFolders(boolean createDefaultFolders) {
		this.createDefaultFolders = createDefaultFolders;
	}

	@Override
	public void update(Observable o, Object arg) {
		componentName = addNewBCPComposite.getBcpName();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// The name is checked as a single folder segment, so a name such as "a/b" is rejected with
		// the workspace's own message.
		IStatus validateName = workspace.validateName(componentName
				, IResource.FOLDER);
		if (!validateName.isOK()) {
			setErrorMessage(validateName.getMessage());
			getButton(OK).setEnabled(false);
		} else {
			// A name that is valid as a folder name is still refused if the manifest already holds
			// a component with that name.
			if (bcpMainfest.isContainComponent(componentName)) {
				String msg = MessageFormat.format(Messages.AddNewBusinessComponentDialog_BCExists,
								componentName);
				setErrorMessage(msg);
				getButton(OK).setEnabled(false);
			} else {
				// Passing null clears the error and restores the normal title-area message.
				setErrorMessage(null);
				getButton(OK).setEnabled(true);
			}
		}

	}
}
