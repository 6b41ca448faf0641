/*
 * Drives the module-project wizard through its "check out from CVS" path against the local CVS
 * server whose settings CVSTestServer reads. openFromCVS fills the first page, ticks the checkout
 * box and presses Next. That lands on RepositorySelectionPage when a location is already known, or
 * on ConfigurationWizardMainPage when none is; openAtModulePage registers the location first, so
 * it takes the first route. finishWithModule types the module name and finishes, after which the
 * tests inspect the checked-out files, the CVS sync info, the natures and the raw classpath.
 * tearDown forgets every location, so each test starts with none known.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import static nc.uap.mde.internal.ui.wizards.mdeprj.CVSTestServer.controls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.internal.core.MDEClassPathContainerID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.resources.CVSWorkspaceRoot;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.eclipse.team.internal.ccvs.ui.wizards.ConfigurationWizardMainPage;
import org.eclipse.team.internal.ccvs.ui.wizards.ModuleSelectionPage;
import org.eclipse.team.internal.ccvs.ui.wizards.RepositorySelectionPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The module-project wizard's "check out from CVS" path, against the server of stubs/cvs.
 */
public class NewModuleProjectWizardCVSTest {

	/** The wizard dialog with its Next button. */
	static class Dialog extends WizardDialog {
		/**
		 * Parented on the active workbench window's shell; with blocking off, open() returns at
		 * once and the test can drive the pages from the same UI thread.
		 */
		Dialog(NewModuleProjectWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			setBlockOnOpen(false);
		}

		/**
		 * nextPressed is protected in WizardDialog, so this exposes it and returns whatever page
		 * is then current, which callers cast to the page they expect.
		 */
		IWizardPage next() {
			nextPressed();
			return getCurrentPage();
		}
	}

	private static final String PROJECT = "cvsModulePrj";
	private Dialog dialog;
	private NewModuleProjectWizard wizard;

	/**
	 * Forgetting locations last matters: checkoutFromANewLocation relies on openFromCVS finding no
	 * known repository, and a checkout may have added one of its own.
	 */
	@After
	public void tearDown() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).delete(true, true, null);
		CVSTestServer.removeLocations();
	}

	/** Opens the registered wizard with "check out from CVS" chosen. */
	private IWizardPage openFromCVS() throws Exception {
		// Gets the wizard from the new-wizard registry by id, as File > New does, so the wizard is
		// set up the way the workbench sets it up.
		wizard = (NewModuleProjectWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("nc.uap.mde.wizards.NewModuleProjectWizard").createWizard();
		dialog = new Dialog(wizard);
		dialog.open();
		// Controls are found in page order: text 0 is the project name and text 2 the module name.
		Control main = dialog.getCurrentPage().getControl();
		((Text) controls(main, Text.class).get(0)).setText(PROJECT);
		((Text) controls(main, Text.class).get(2)).setText(CVSTestServer.MODULE);
		List<Control> checks = controls(main, Button.class);
		// Push buttons and radios lack SWT.CHECK and are dropped, so index 2 counts check boxes
		// only and is the checkout option.
		checks.removeIf(b -> (b.getStyle() & SWT.CHECK) == 0);
		((Button) checks.get(2)).setSelection(true);
		return dialog.next();
	}

	/** Goes from the known location of the server to the module page. */
	private ModuleSelectionPage openAtModulePage() throws Exception {
		// Registering the location before the wizard opens makes Next show the repository
		// selection page, and the assertion checks that it preselects this very location.
		ICVSRepositoryLocation location = CVSTestServer.addLocation();
		RepositorySelectionPage locationPage = (RepositorySelectionPage) openFromCVS();
		assertEquals(location, locationPage.getLocation());
		return (ModuleSelectionPage) dialog.next();
	}

	/**
	 * The module page's first text takes the module name; canFinish must already hold, and
	 * performFinish returns true only when the checkout succeeds.
	 */
	private void finishWithModule(ModuleSelectionPage modulePage) {
		((Text) controls(modulePage.getControl(), Text.class).get(0)).setText(CVSTestServer.MODULE);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
	}

	@Test
	public void checkoutWithoutTagMakesAModuleProjectAtHead() throws Exception {
		finishWithModule(openAtModulePage());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		assertTrue(project.getFile("src/private/nc/mdedemo/GreetingImpl.java").exists());
		// The .upm came in a commit after the import's tag "start": only HEAD has it.
		assertTrue(project.getFile("META-INF/greeting.upm").exists());
		// A null tag on the project's root folder means the checkout is at HEAD rather than on a
		// branch or version tag, and the repository must be the module itself.
		FolderSyncInfo sync = CVSWorkspaceRoot.getCVSFolderFor(project).getFolderSyncInfo();
		assertEquals(CVSTestServer.MODULE, sync.getRepository());
		assertNull(sync.getTag());

		assertTrue(project.hasNature(JavaCore.NATURE_ID));
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
		// Collects every raw classpath path so that src/public and each MDEClassPathContainerID
		// container can be looked up; the list's text becomes the failure message.
		List<IPath> paths = new ArrayList<IPath>();
		for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
			paths.add(entry.getPath());
		}
		assertTrue(paths.toString(), paths.contains(project.getFolder("src/public").getFullPath()));
		for (MDEClassPathContainerID id : MDEClassPathContainerID.values()) {
			assertTrue(paths.toString(), paths.contains(id.getPath()));
		}
	}

	@Test
	public void checkoutFromANewLocation() throws Exception {
		// With no known location the wizard asks for one; the host field takes the whole location.
		// The password goes first: the page keeps the location it first made once complete.
		ConfigurationWizardMainPage createLocationPage = (ConfigurationWizardMainPage) openFromCVS();
		((Text) controls(createLocationPage.getControl(), Text.class).get(0)).setText(CVSTestServer.password());
		((Combo) controls(createLocationPage.getControl(), Combo.class).get(0)).setText(CVSTestServer.location());
		// Next from the filled location page goes straight to the module page.
		finishWithModule((ModuleSelectionPage) dialog.next());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		assertTrue(project.getFile("src/private/nc/mdedemo/GreetingImpl.java").exists());
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
	}

	/**
	 * performFinish is called although canFinish is false, to check that it refuses with a
	 * message. closeNextMessageDialog is scheduled before it, so the modal dialog it opens is read
	 * and closed instead of blocking, and no project may exist afterwards.
	 */
	@Test
	public void finishWithoutModuleIsRefused() throws Exception {
		openAtModulePage();
		assertFalse(wizard.canFinish());
		List<String> shown = CVSTestServer.closeNextMessageDialog();
		assertFalse(wizard.performFinish());
		assertTrue(shown.toString(), shown.contains(CVSUIMessages.NewModuleProjectWizard_NotModuleSelected));
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).exists());
	}

	/**
	 * Builds CVSCheckoutFeaturePage alone in a bare shell: text 0 is the host, text 1 the
	 * repository path, and "ext" is typed into the connection-type combo rather than picked, yet
	 * the location must still use that method. The shell is disposed in finally even when an
	 * assertion fails.
	 */
	@Test
	public void checkoutPageTakesATypedConnectionType() throws Exception {
		Shell shell = new Shell();
		try {
			CVSCheckoutFeaturePage page = new CVSCheckoutFeaturePage("checkout");
			page.createControl(shell);
			((Text) controls(shell, Text.class).get(0)).setText("127.0.0.1");
			((Text) controls(shell, Text.class).get(1)).setText("/cvsroot");
			((Combo) controls(shell, Combo.class).get(0)).setText("ext");
			assertEquals("ext", page.getCVSRepositoryLocation().getMethod().getName());
		} finally {
			shell.dispose();
		}
	}
}
