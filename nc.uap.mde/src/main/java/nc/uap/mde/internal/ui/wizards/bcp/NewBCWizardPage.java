/*
 * Wizard page that asks for a new business component name and checks it as the user types. The
 * manifest must be handed in through setBcpManifest before createControl runs. Without it, the
 * page shows an error, stays incomplete and builds no input composite. With it, the page registers
 * itself as observer of a BCPObservable given to the composite, so each change reaches update.
 * update checks the name against workspace folder-name rules and then against the components
 * already in the manifest.
 */
package nc.uap.mde.internal.ui.wizards.bcp;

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
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class NewBCWizardPage extends WizardPage implements Observer{
	private NewBCComposite addNewBCPComposite;
	private BCPManifest bcpManifest;
	/**
	 * Create the wizard.
	 */
	public NewBCWizardPage() {
		super(Messages.NewBCWizardPage_CreateBC);
		setTitle(Messages.NewBCWizardPage_CreateBC);
		setDescription(Messages.NewBCWizardPage_CreateBC);
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// A missing manifest is final for this page: no observer is registered, so update is never
		// called.
		if(bcpManifest == null){
			this.setErrorMessage(Messages.NewBCWizardPage_BCPCannotFind);
			setPageComplete(false);
		}else{
			addNewBCPComposite = new NewBCComposite(container, SWT.NONE);
			BCPObservable observable = new BCPObservable();
			observable.addObserver(this);
			addNewBCPComposite.setObservable(observable);			
		}
	}
	public NewBCComposite getAddNewBCPComposite() {
		return addNewBCPComposite;
	}
	public void setAddNewBCPComposite(NewBCComposite addNewBCPComposite) {
		this.addNewBCPComposite = addNewBCPComposite;
	}
	public BCPManifest getBcpManifest() {
		return bcpManifest;
	}
	public void setBcpManifest(BCPManifest bcpManifest) {
		this.bcpManifest = bcpManifest;
	}
	@Override
	public boolean canFlipToNextPage() {
		return super.canFlipToNextPage();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Marked incomplete first, so each early return below leaves the page blocked until a
		// valid, unused name is entered.
		this.setPageComplete(false);
		String componentName = addNewBCPComposite.getBcpName();
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateName(componentName, IResource.FOLDER);
		if (!status.isOK()){
			setErrorMessage(status.getMessage());
			return ;
		}
		
		if(this.bcpManifest.isContainComponent(componentName)){
			// The entered name fills argument 0 of the bundle pattern.
			String msg = MessageFormat.format(Messages.NewBCWizardPage_BCExists,componentName);
			setErrorMessage(msg);
		}else{
			setErrorMessage(null);
			this.setPageComplete(true);
		}
	}
}
