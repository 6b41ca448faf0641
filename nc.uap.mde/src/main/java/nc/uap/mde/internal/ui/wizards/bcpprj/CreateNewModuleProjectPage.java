package nc.uap.mde.internal.ui.wizards.bcpprj;

import nc.uap.mde.internal.ui.wizards.mdeprj.NewModuleProjectPage;

/**
 * The first page of the business component project wizard: the module project page, which also
 * fills the wizard's provider with the project, its location and the module settings whenever its
 * input is valid, so the declaration page finds them.
 */
public class CreateNewModuleProjectPage extends NewModuleProjectPage {

	/**
	 * Must be set before the controls exist, since validatePage writes into it.
	 */
	private BCPCreationProvider provider;

	public CreateNewModuleProjectPage(String pageName) {
		super(pageName);
	}

	public void setProvider(BCPCreationProvider provider) {
		this.provider = provider;
	}

	@Override
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		if (valid) {
			// Filled only while input is valid, so the provider keeps the last valid values if
			// input later turns invalid.
			provider.setProject(getProjectHandle());
			provider.setLocationPath(getLocationPath());
			provider.setModuleName(getModuleName());
			provider.setModuleConfig(getModuleConfig());
		}
		return valid;
	}
}
