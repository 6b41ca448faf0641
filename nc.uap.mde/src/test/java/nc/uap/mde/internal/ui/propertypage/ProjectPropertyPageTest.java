/*
 * Checks the module page of a module project's Properties dialog. The test builds a Java project
 * with the module nature and build properties "oldmod" and "old.module" through CoreUtility, opens
 * the page without blocking, and finds its Text fields in widget order. An invalid configuration
 * name keeps the page invalid and makes OK fail; a new module name is stored by OK, and the
 * configuration is kept.
 */
package nc.uap.mde.internal.ui.propertypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

/**
 * The module page of a module project's Properties dialog.
 */
public class ProjectPropertyPageTest {

	private static final String PAGE_ID = "nc.uap.mde.propertypage.module";

	private IProject project;
	/**
	 * Still null if the test fails before opening the dialog; tearDown closes it only when it is
	 * set.
	 */
	private PreferenceDialog dialog;

	@After
	public void tearDown() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		project.delete(true, true, null);
	}

	/**
	 * Collects the Text widgets depth-first in child order, so index 0 is the module name field
	 * and index 1 the configuration field, as the assertions on their starting values show.
	 */
	private static List<Text> texts(Control control) {
		List<Text> result = new ArrayList<Text>();
		if (control instanceof Text) {
			result.add((Text) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				result.addAll(texts(child));
			}
		}
		return result;
	}

	@Test
	public void okStoresTheNewModuleName() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("propertyPagePrj");
		CoreUtility.createProject(project, null, null);
		project.open(null);
		CoreUtility.addNatureToProject(project, JavaCore.NATURE_ID, null);
		CoreUtility.addNatureToProject(project, "nc.uap.mde.ModuleProjectNature", null);
		CoreUtility.createBuildProperties(project, "oldmod", "old.module");

		dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell(), project, PAGE_ID, new String[] { PAGE_ID }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		ProjectPropertyPage page = (ProjectPropertyPage) dialog.getSelectedPage();
		List<Text> texts = texts(page.getControl());
		// Both fields start with the values written by createBuildProperties.
		assertEquals("oldmod", texts.get(0).getText());
		assertEquals("old.module", texts.get(1).getText());

		// A configuration without the extension "module" is refused.
		texts.get(1).setText("old.xml");
		assertFalse(page.isValid());
		// While the page is invalid, performOk returns false, so nothing is stored; the valid name
		// is then put back.
		assertFalse(page.performOk());
		texts.get(1).setText("old.module");

		texts.get(0).setText("newmod");
		assertTrue(page.isValid());
		assertTrue(page.performOk());
		// Both values are read back from the project through createMDEProject, not from the page.
		assertEquals("newmod", CoreUtility.createMDEProject(project).getModuleName());
		assertEquals("old.module", CoreUtility.createMDEProject(project).getDefaultModuleConfig());
	}
}
