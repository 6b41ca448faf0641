/*
 * Creates module projects through the registered wizard and checks what finishing leaves in the
 * workspace and in the development database's md_module table. openWizard opens the dialog without
 * blocking, fills the project and module names, sets the publish box, and records the project
 * handle. Module ids a test may publish go into publishedModules, and tearDown deletes their rows
 * along with the projects. A log listener added in setUp gathers the plug-in's database errors so
 * tests can count them, and dialogs a failing finish opens are closed through
 * CVSTestServer.closeNextMessageDialog.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.ui.wizards.util.PublishModuleUtil;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import com.yonyou.uap.studio.connection.ConnectionService;
import com.yonyou.uap.studio.connection.exception.ConnectionException;

/**
 * The module-project wizard as File > New > Project starts it, with its first page filled.
 */
public class NewModuleProjectWizardTest {

	/**
	 * Handles are recorded before finishing, so tearDown also tries projects whose creation
	 * failed.
	 */
	private final List<IProject> projects = new ArrayList<IProject>();
	private final List<String> publishedModules = new ArrayList<String>();
	private WizardDialog dialog;

	/** Errors the plug-in logs about the development database. */
	private final List<IStatus> dbErrors = new ArrayList<IStatus>();
	/**
	 * Matches only by the exception's type, so other statuses the plug-in logs are ignored.
	 */
	private final ILogListener listener = (status, plugin) -> {
		if (status.getException() instanceof ConnectionException || status.getException() instanceof SQLException) {
			dbErrors.add(status);
		}
	};

	@Before
	public void setUp() {
		MDEPlugin.getDefault().getLog().addLogListener(listener);
	}

	@After
	public void tearDown() throws Exception {
		MDEPlugin.getDefault().getLog().removeLogListener(listener);
		if (dialog != null) {
			dialog.close();
		}
		for (IProject project : projects) {
			project.delete(true, true, null);
		}
		// Runs for every recorded id, including ones never inserted, where the delete simply
		// affects no rows; each id gets its own connection, closed after the update.
		for (String module : publishedModules) {
			Connection conn = ConnectionService.getConnection();
			PreparedStatement ps = conn.prepareStatement("delete from md_module where id=?");
			ps.setString(1, module);
			ps.executeUpdate();
			ConnectionService.closeQuietly(conn, ps, null);
		}
	}

	/** Opens the registered wizard and fills its first page; empty values are left as they are. */
	private NewModuleProjectPage openWizard(String projectName, String moduleName, boolean publish) throws Exception {
		NewModuleProjectWizard wizard = (NewModuleProjectWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("nc.uap.mde.wizards.NewModuleProjectWizard").createWizard();
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		NewModuleProjectPage page = (NewModuleProjectPage) dialog.getCurrentPage();
		// Text 0 is the project name, text 1 the location and text 2 the module name; among the
		// check boxes, index 1 is the publish option.
		List<Control> texts = CVSTestServer.controls(page.getControl(), Text.class);
		((Text) texts.get(0)).setText(projectName);
		((Text) texts.get(2)).setText(moduleName);
		List<Control> checks = CVSTestServer.controls(page.getControl(), Button.class);
		checks.removeIf(b -> (b.getStyle() & SWT.CHECK) == 0);
		((Button) checks.get(1)).setSelection(publish);
		// A handle exists before the project does, which lets tests check afterwards whether it
		// was created.
		projects.add(page.getProjectHandle());
		return page;
	}

	@Test
	public void finishCreatesTheModuleProject() throws Exception {
		NewModuleProjectPage page = openWizard("wizardPrj", "wizmod", false);
		assertTrue(page.isPageComplete());
		assertTrue(page.isInWorkspace());
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizardPrj");
		assertTrue(project.hasNature(JavaCore.NATURE_ID));
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
		List<String> builders = new ArrayList<String>();
		for (ICommand command : project.getDescription().getBuildSpec()) {
			builders.add(command.getBuilderName());
		}
		assertTrue(builders.toString(), builders.contains("nc.uap.mde.ModuleBuilder"));

		IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
		String[][] sources = { { "src/public", "out/public" }, { "src/private", "out/private" },
				{ "src/client", "out/client" }, { "resources", "out/resources" }, { "src/test", "out/test" } };
		// Expects five source entries, one JRE container and one container per
		// MDEClassPathContainerID, in that order; with three ids that would be 5 + 1 + 3 = 9
		// entries, the JRE at index 5 and the containers at 6 + ordinal.
		assertEquals(sources.length + 1 + MDEClassPathContainerID.values().length, entries.length);
		for (int i = 0; i < sources.length; i++) {
			// Each source folder has its own output folder, and both must exist on disk after the
			// finish.
			assertEquals(IClasspathEntry.CPE_SOURCE, entries[i].getEntryKind());
			assertEquals(project.getFolder(sources[i][0]).getFullPath(), entries[i].getPath());
			assertEquals(project.getFolder(sources[i][1]).getFullPath(), entries[i].getOutputLocation());
			assertTrue(project.getFolder(sources[i][0]).exists());
			assertTrue(project.getFolder(sources[i][1]).exists());
		}
		assertEquals(JavaRuntime.newDefaultJREContainerPath(), entries[sources.length].getPath());
		for (MDEClassPathContainerID id : MDEClassPathContainerID.values()) {
			IClasspathEntry entry = entries[sources.length + 1 + id.ordinal()];
			assertEquals(IClasspathEntry.CPE_CONTAINER, entry.getEntryKind());
			assertEquals(id.getPath(), entry.getPath());
		}

		// .module_prj is read as a properties file holding the module name and the name of its
		// definition file.
		Properties moduleProperties = new Properties();
		try (InputStream in = project.getFile(".module_prj").getContents()) {
			moduleProperties.load(in);
		}
		assertEquals("wizmod", moduleProperties.getProperty("module.name"));
		assertEquals("module.xml", moduleProperties.getProperty("module.defConfig"));

		Element module;
		// module.xml's root must be module named after the module, with exactly one public and one
		// private section.
		try (InputStream in = project.getFile("META-INF/module.xml").getContents()) {
			module = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		assertEquals("module", module.getTagName());
		assertEquals("wizmod", module.getAttribute("name"));
		assertEquals(1, module.getElementsByTagName("public").getLength());
		assertEquals(1, module.getElementsByTagName("private").getLength());
	}

	@Test
	public void emptyModuleNameKeepsThePageIncomplete() throws Exception {
		// An empty module name must keep the page incomplete with the matching message, and no
		// project may be made.
		NewModuleProjectPage page = openWizard("emptyModulePrj", "", false);
		assertFalse(page.isPageComplete());
		assertFalse(dialog.getCurrentPage().getWizard().canFinish());
		assertEquals(Messages.NewModuleProjectPage_ModNameCannotNull, page.getMessage());
		assertFalse(page.getProjectHandle().exists());
	}

	/**
	 * Returns the five columns of the module's row, or null when there is none. More than one row
	 * fails the assertion, which is how a duplicate insert by publishing shows.
	 */
	private static String[] readModuleRow(String module) throws Exception {
		Connection conn = ConnectionService.getConnection();
		PreparedStatement ps = conn
				.prepareStatement("select name, displayname, description, help, ts from md_module where id=?");
		ps.setString(1, module);
		ResultSet rs = ps.executeQuery();
		List<String[]> rows = new ArrayList<String[]>();
		while (rs.next()) {
			rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
					rs.getString(5) });
		}
		ConnectionService.closeQuietly(conn, ps, rs);
		assertTrue("rows of " + module + ": " + rows.size(), rows.size() <= 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void publishingAddsTheModuleOnce() throws Exception {
		// A time-based id keeps each run's row apart from rows another run may have left.
		String module = "pub" + System.currentTimeMillis();
		publishedModules.add(module);
		assertEquals(null, readModuleRow(module));

		openWizard("publishPrj", module, true);
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());
		String[] row = readModuleRow(module);
		// The first four columns, name, displayname, description and help, all take the module id;
		// ts is compared only in the second check.
		assertEquals(Arrays.asList(module, module, module, module), Arrays.asList(row).subList(0, 4));

		// Publishing the same module again leaves the one row as it was, without trying to insert.
		PublishModuleUtil.doPublishModule(dialog, module);
		// Comparing all five columns, ts included, shows the row was not rewritten, and an empty
		// error list shows no failed insert was logged.
		assertEquals(Arrays.asList(row), Arrays.asList(readModuleRow(module)));
		assertEquals(dbErrors.toString(), 0, dbErrors.size());
	}

	@Test
	public void failedCreationIsShownAndNothingIsPublished() throws Exception {
		String module = "fail" + System.currentTimeMillis();
		publishedModules.add(module);
		NewModuleProjectPage page = openWizard("failPrj", module, true);
		// The chosen folder lies below a file, so the project cannot be made there.
		File file = File.createTempFile("mde", null);
		file.deleteOnExit();
		((Text) CVSTestServer.controls(page.getControl(), Text.class).get(1)).setText(file.getPath() + "/failPrj");
		assertTrue(page.isPageComplete());
		// Scheduled before performFinish, so the error dialog it opens is closed and its labels
		// are collected.
		List<String> shown = CVSTestServer.closeNextMessageDialog();
		assertFalse(dialog.getCurrentPage().getWizard().performFinish());
		assertFalse(shown.isEmpty());
		assertFalse(page.getProjectHandle().exists());
		// Publishing was chosen, but the failed creation must leave md_module without the row.
		assertEquals(null, readModuleRow(module));
	}

	/**
	 * The database URL is redirected to a closed port. The wizard must still finish and add the
	 * nature, while exactly one ConnectionException is logged at ERROR severity.
	 */
	@Test
	public void unreachableDatabaseIsLoggedAndTheWizardFinishes() throws Exception {
		String url = System.getProperty("mde.db.url");
		// Nothing listens on port 1 of the loopback address.
		System.setProperty("mde.db.url", "jdbc:postgresql://127.0.0.1:1/mde");
		try {
			NewModuleProjectPage page = openWizard("unreachablePrj", "unreachmod", true);
			assertTrue(dialog.getCurrentPage().getWizard().performFinish());
			assertTrue(page.getProjectHandle().hasNature("nc.uap.mde.ModuleProjectNature"));
			assertEquals(dbErrors.toString(), 1, dbErrors.size());
			assertTrue(dbErrors.get(0).getException() instanceof ConnectionException);
			assertEquals(IStatus.ERROR, dbErrors.get(0).getSeverity());
		} finally {
			// Restores the earlier property, or clears it when none was set, so later tests reach
			// the real database.
			if (url == null) {
				System.clearProperty("mde.db.url");
			} else {
				System.setProperty("mde.db.url", url);
			}
		}
	}
}
