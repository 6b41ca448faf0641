/*
 * Checks the BCP project wizard's CVS checkout path against the test server set up by
 * CVSTestServer. openAtModulePage registers the server's location, opens the registered wizard
 * without blocking, enters the project name and module, ticks the third check box and steps
 * forward two pages to the CVS module page. One test checks that Finish checks out the module into
 * a project with both MDE natures and every MDE classpath container; the other checks that Finish
 * without a module is refused with a message. tearDown closes the dialog, waits for the classpath
 * job started from CoreUtility, deletes the project and removes the locations.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import static nc.uap.mde.internal.ui.wizards.mdeprj.CVSTestServer.controls;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.ui.wizards.mdeprj.CVSTestServer;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.internal.ccvs.ui.wizards.ModuleSelectionPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The BCP-project wizard's "check out from CVS" path, against the server of stubs/cvs.
 */
public class CreateNewBusinessComponentProjectWizardCVSTest {

	private static final String PROJECT = "cvsBcpPrj";
	/**
	 * Set by openAtModulePage; dialog stays null if a test fails before the wizard opens.
	 */
	private CreateNewBusinessComponentProjectWizard wizard;
	private WizardDialog dialog;

	@After
	public void tearDown() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		// Waiting first keeps the delete from running while a job started by the wizard still
		// changes the project's classpath.
		joinClasspathUpdate();
		ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).delete(true, true, null);
		CVSTestServer.removeLocations();
	}

	/** Waits for the classpath update that the wizard starts. */
	private static void joinClasspathUpdate() throws InterruptedException {
		for (Job job : Job.getJobManager().find(null)) {
			// Job.find(null) lists every job; those declared inside CoreUtility are the ones
			// joined.
			if (job.getClass().getEnclosingClass() == CoreUtility.class) {
				job.join();
			}
		}
	}

	/** Opens the registered wizard with "check out from CVS" chosen and goes to the module page. */
	private ModuleSelectionPage openAtModulePage() throws Exception {
		CVSTestServer.addLocation();
		wizard = (CreateNewBusinessComponentProjectWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("nc.uap.mde.wizards.bcpprj").createWizard();
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Control main = dialog.getCurrentPage().getControl();
		((Text) controls(main, Text.class).get(0)).setText(PROJECT);
		((Text) controls(main, Text.class).get(2)).setText(CVSTestServer.MODULE);
		List<Control> checks = controls(main, Button.class);
		// Button also covers push and radio buttons, so only those with the SWT.CHECK style bit
		// are kept.
		checks.removeIf(b -> (b.getStyle() & SWT.CHECK) == 0);
		((Button) checks.get(2)).setSelection(true);
		dialog.showPage(dialog.getCurrentPage().getNextPage());
		// Two steps forward reach the CVS module selection page that is returned.
		dialog.showPage(dialog.getCurrentPage().getNextPage());
		return (ModuleSelectionPage) dialog.getCurrentPage();
	}

	@Test
	public void checkoutMakesABusinessComponentProject() throws Exception {
		ModuleSelectionPage modulePage = openAtModulePage();
		((Text) controls(modulePage.getControl(), Text.class).get(0)).setText(CVSTestServer.MODULE);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		joinClasspathUpdate();

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		assertTrue(project.getFile("src/private/nc/mdedemo/GreetingImpl.java").exists());
		assertTrue(project.getFile("META-INF/greeting.upm").exists());
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
		assertTrue(project.hasNature("nc.uap.mde.BizCompProjectNature"));
		List<IPath> paths = new ArrayList<IPath>();
		for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
			paths.add(entry.getPath());
		}
		// Every MDEClassPathContainerID must be in the raw classpath; the message lists the paths
		// found.
		for (MDEClassPathContainerID id : MDEClassPathContainerID.values()) {
			assertTrue(paths.toString(), paths.contains(id.getPath()));
		}
	}

	@Test
	public void finishWithoutModuleIsRefused() throws Exception {
		openAtModulePage();
		// No module is entered on the module page yet.
		assertFalse(wizard.canFinish());
		// Called before performFinish so the message dialog it opens is closed, not left waiting;
		// the returned list holds the messages shown.
		List<String> shown = CVSTestServer.closeNextMessageDialog();
		assertFalse(wizard.performFinish());
		assertTrue(shown.toString(), shown.contains(CVSUIMessages.CreateNewBusinessComponentProjectWizard_NoCheckoutModule));
		// A refused Finish must not leave a project behind.
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).exists());
	}
}
