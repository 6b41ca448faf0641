/*
 * Checks the BCP project wizard without CVS. openWizard creates the registered wizard, opens it
 * without blocking and names the project "bcpWizard" and the module "bcpmodule" by writing into
 * the first page's private Text fields. The first test goes Next, adds one component, presses
 * Finish and checks natures, folders, manifest, .module_prj, source entries and the build's
 * deployment below the NC home. The second test checks that a bad location and a component that
 * cannot be saved both show a message and keep the wizard open. tearDown joins the CoreUtility
 * jobs the wizard starts, then deletes the module project.
 */
package nc.uap.mde.internal.ui.wizards.bcpprj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import nc.uap.mde.NCHomeTestSupport;
import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.bcp.utils.BCPManifestUtil;
import nc.uap.mde.internal.ui.wizards.mdeprj.CVSTestServer;
import nc.uap.mde.internal.ui.wizards.mdeprj.NewModuleProjectPage;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class CreateNewBusinessComponentProjectWizardTest {

	/**
	 * A handle only; tearDown deletes through it whether or not a test created the project.
	 */
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("bcpWizard");

	@After
	public void tearDown() throws Exception {
		// the classpath update the wizard starts ends before the project goes
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getClass().getEnclosingClass() == CoreUtility.class) {
				job.join();
			}
		}
		NCHomeTestSupport.deleteModuleProject(project, "bcpmodule");
	}

	/**
	 * Writes a private Text field by reflection; setText fires the field's modify listeners, so
	 * the page validates the new value as if typed.
	 */
	private static void type(NewModuleProjectPage page, String field, String text) throws Exception {
		Field f = NewModuleProjectPage.class.getDeclaredField(field);
		f.setAccessible(true);
		((Text) f.get(page)).setText(text);
	}

	/** Opens the registered wizard and names the project and the module on its first page. */
	private static WizardDialog openWizard() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		CreateNewBusinessComponentProjectWizard wizard = (CreateNewBusinessComponentProjectWizard) workbench
				.getNewWizardRegistry().findWizard("nc.uap.mde.wizards.bcpprj").createWizard();
		wizard.init(workbench, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		CreateNewModuleProjectPage mainPage = (CreateNewModuleProjectPage) dialog.getCurrentPage();
		type(mainPage, "fProjectName", "bcpWizard");
		type(mainPage, "fModuleName", "bcpmodule");
		// The project and module names alone complete the first page.
		assertTrue(mainPage.isPageComplete());
		return dialog;
	}

	@Test
	public void finishWithOneComponent() throws Exception {
		IPath modules = NCHomeTestSupport.ncHome().append("modules");
		// testbill is removed first, so its absence at the end shows the build did not deploy into
		// that folder.
		NCHomeTestSupport.deleteTree(modules.append("testbill").toFile());
		WizardDialog dialog = openWizard();
		IWizard wizard = dialog.getCurrentPage().getWizard();
		BCPTestProjects.press(dialog, IDialogConstants.NEXT_ID);

		// the declaration page made the project and needs a component
		CreateNewBCPWizardPage bcpPage = (CreateNewBCPWizardPage) dialog.getCurrentPage();
		assertTrue(project.isOpen());
		// The manifest has no component yet, so Finish stays disabled.
		assertFalse(wizard.canFinish());
		// the user takes a while: the build after the page's project runs before Finish
		NCHomeTestSupport.waitUntil(() -> Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0,
				"the build ends");
		// The component is added to the page's manifest directly, bypassing the UI, so
		// validatePage must then be called to update the wizard's finish state.
		bcpPage.getBcProject().getManifest().addBusinessComponent(BCPTestProjects.component("compa"));
		bcpPage.validatePage();
		assertTrue(wizard.canFinish());
		BCPTestProjects.press(dialog, IDialogConstants.FINISH_ID);
		// A successful Finish closes the dialog, which leaves getShell null.
		assertNull(dialog.getShell());

		assertTrue(project.hasNature(JavaCore.NATURE_ID));
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
		assertTrue(project.hasNature("nc.uap.mde.BizCompProjectNature"));
		assertTrue(project.getFolder("compa/META-INF").exists());
		assertTrue(project.getFolder("compa/src/private").exists());
		assertTrue(project.getFile("META-INF/module.xml").exists());
		assertEquals("compa", BCPManifestUtil.getManifest(project).getBusinessComponentList().get(0).getComponentName());

		IFile manifest = project.getFile("manifest.xml");
		Properties properties = new Properties();
		properties.load(project.getFile(".module_prj").getContents());
		assertEquals("bcpmodule", properties.getProperty("module.name"));
		// bcp.manifest.ts holds manifest.xml's local timestamp as a decimal string.
		assertEquals(String.valueOf(manifest.getLocalTimeStamp()), properties.getProperty("bcp.manifest.ts"));

		List<String> sources = new ArrayList<String>();
		for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				sources.add(entry.getPath().toString());
			}
		}
		assertTrue(sources.toString(), sources.contains("/bcpWizard/compa/src/public"));
		assertTrue(sources.toString(), sources.contains("/bcpWizard/compa/resources"));
		assertTrue(sources.toString(), sources.contains("/bcpWizard/compa/src/test"));

		// the builds deploy META-INF to the module's own folder
		NCHomeTestSupport.waitUntil(() -> modules.append("bcpmodule/META-INF/module.xml").toFile().isFile(),
				"the module is deployed");
		// The module's files went only to modules/bcpmodule.
		assertFalse(modules.append("testbill").toFile().exists());
	}

	@Test
	public void failuresAreShownAndKeepTheWizardOpen() throws Exception {
		WizardDialog dialog = openWizard();
		CreateNewModuleProjectPage mainPage = (CreateNewModuleProjectPage) dialog.getCurrentPage();
		// the project's folder would lie below a file: the declaration page says so and has no project
		File file = File.createTempFile("bcp", null);
		file.deleteOnExit();
		type(mainPage, "fLocation", file.getPath() + "/bcpWizard");
		// The error dialog shown on Next is closed, and its message is collected into shown.
		List<String> shown = CVSTestServer.closeNextMessageDialog();
		BCPTestProjects.press(dialog, IDialogConstants.NEXT_ID);
		assertFalse(shown.isEmpty());
		// After the failure the declaration page holds no BCProject, and the project was not
		// created.
		assertNull(((CreateNewBCPWizardPage) dialog.getCurrentPage()).getBcProject());
		assertFalse(project.exists());

		// in the workspace, a component named like the manifest file cannot be saved
		BCPTestProjects.press(dialog, IDialogConstants.BACK_ID);
		// The location goes back to the default place in the workspace.
		type(mainPage, "fLocation", Platform.getLocation().append("bcpWizard").toOSString());
		BCPTestProjects.press(dialog, IDialogConstants.NEXT_ID);
		CreateNewBCPWizardPage bcpPage = (CreateNewBCPWizardPage) dialog.getCurrentPage();
		bcpPage.getBcProject().getManifest().addBusinessComponent(BCPTestProjects.component("manifest.xml"));
		bcpPage.validatePage();
		shown = CVSTestServer.closeNextMessageDialog();
		BCPTestProjects.press(dialog, IDialogConstants.FINISH_ID);
		assertFalse(shown.isEmpty());
		// After the failed Finish the dialog is still open, so the test closes it itself.
		assertNotNull(dialog.getShell());
		dialog.close();
	}
}
