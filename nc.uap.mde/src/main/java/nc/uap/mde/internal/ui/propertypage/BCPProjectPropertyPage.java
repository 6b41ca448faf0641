/*
 * Property page that edits a business-component project's manifest. createContents builds a
 * BCProject from the page's adapted project and hands it to a manifest-editing composite.
 * performOk then saves that same object, so performOk relies on createContents having run first.
 */
package nc.uap.mde.internal.ui.propertypage;

import java.io.IOException;

import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.composite.bcp.MaintenanceBCPManifestComposite;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * BC项目属性页
 * 
 */
public class BCPProjectPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {
	private MaintenanceBCPManifestComposite maintenanceBCPManifestComposite;
	private BCProject bcprj;

	public BCPProjectPropertyPage() {
	}

	/**
	 * 获得资源项目
	 */
	private IProject getProject() {
		// Null when the page has no element; otherwise the element is adapted to IProject, which
		// may also yield null.
		return getElement() != null ? getElement().getAdapter(IProject.class) : null;
	}


	@Override
	protected Control createContents(Composite parent) {

		bcprj = CoreUtility.createBCProject(getProject());

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout glcontainer = new GridLayout(1, false);
		container.setLayout(glcontainer);
		maintenanceBCPManifestComposite = new MaintenanceBCPManifestComposite(container, SWT.NONE);
		// Fills both directions so the manifest editor takes all the space the single-column
		// container gives it.
		maintenanceBCPManifestComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		maintenanceBCPManifestComposite.setBcProject(bcprj);
		return container;
	}

	/**
	 * Defaults, apply and cancel keep PropertyPage's behaviour; nothing extra is stored or reset
	 * in these overrides.
	 */
	@Override
	protected void performApply() {
		super.performApply();
	}

	@Override
	public boolean performCancel() {
		return super.performCancel();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		try {
			// A save failure is logged and shown, and keeps the page open.
			bcprj.save();
		} catch (CoreException e) {
			LogUtility.log(e);
			setErrorMessage(e.getMessage());
			return false;
		} catch (IOException e) {
			LogUtility.log(e);
			setErrorMessage(e.getMessage());
			return false;
		}
		// Runs only when the save worked.
		return super.performOk();
	}

}
