/*
 * Drives the Convert to Module Project popup action end to end on a fresh Java project that has
 * only src and the default JRE. The test reads the contribution from the extension registry and
 * checks that its enablement accepts both the IProject and the IJavaProject. It then runs the
 * delegate while answerModuleDialog, queued beforehand on the UI thread, fills in the module
 * dialog. After pumping the event loop until the module classpath containers appear, it checks the
 * nature, the module name, the default config, module.xml, the exact raw classpath order, and that
 * the action is no longer enabled.
 */
package nc.uap.mde.internal.ui.action.mde;

import static nc.uap.mde.internal.ui.wizards.mdeprj.CVSTestServer.controls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.internal.core.MDEClassPathContainerID;
import nc.uap.mde.internal.ui.ModuleInfoDialog;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.After;
import org.junit.Test;

/**
 * Convert to Module Project from the context menu of a plain Java project.
 */
public class ConvertToModuleProjectActionTest {

	/**
	 * Assigned by the test and deleted with its contents in tearDown.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
	}

	/**
	 * Answers the module dialog once it is open: notes whether OK and the title showed, enters the
	 * module name and presses OK; on any failure the dialog is closed so the test goes on.
	 */
	private static void answerModuleDialog(final Display display, final String moduleName, final String[] seen) {
		// Queued before action.run; the runnable then runs from the event loop that the open
		// dialog spins while run waits for it.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialogShell = null;
				for (Shell shell : display.getShells()) {
					// JFace sets each window's shell data to the window, so the dialog is matched
					// by type; a shell that is not yet visible is still being built.
					if (shell.getData() instanceof ModuleInfoDialog && shell.isVisible()) {
						dialogShell = shell;
					}
				}
				if (dialogShell == null) {
					// Requeues itself until the dialog shows, so waiting costs only turns of the
					// event loop.
					display.asyncExec(this);
					return;
				}
				ModuleInfoDialog dialog = (ModuleInfoDialog) dialogShell.getData();
				try {
					Button ok = null;
					for (Control button : controls(dialogShell, Button.class)) {
						// JFace tags each dialog button with its id as Integer data, so OK is
						// found by OK_ID.
						if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
							ok = (Button) button;
						}
					}
					// Recorded before the name is typed; the test expects "ok enabled false" while
					// the name field is empty.
					seen[0] = "ok enabled " + ok.isEnabled();
					for (Control label : controls(dialogShell, Label.class)) {
						// A label whose text equals the dialog's title message proves the title
						// was rendered.
						if (nc.uap.mde.internal.ui.Messages.ModuleInfoDialog_0.equals(((Label) label).getText())) {
							seen[1] = "title shown";
						}
					}
					((Text) controls(dialogShell, Text.class).get(0)).setText(moduleName);
					// Firing Selection on the button runs the dialog's OK handling just as a click
					// would.
					ok.notifyListeners(SWT.Selection, new Event());
				} finally {
					// In finally, so a failed lookup still closes the dialog and lets action.run
					// return instead of waiting forever.
					dialog.close();
				}
			}
		});
	}

	/**
	 * The conversion adds the Module_Public_Library container, so finding its path is the signal
	 * the wait loop polls for.
	 */
	private static boolean hasModuleContainers(IJavaProject javaProject) throws Exception {
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			if (entry.getPath().equals(MDEClassPathContainerID.Module_Public_Library.getPath())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void convertsAPlainJavaProject() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("convertPrj");
		CoreUtility.createProject(project, null, null);
		project.open(null);
		CoreUtility.addNatureToProject(project, JavaCore.NATURE_ID, null);
		IJavaProject javaProject = JavaCore.create(project);
		project.getFolder("src").create(true, true, null);
		// The baseline holds only src and the JRE, with output in bin; the final assertion
		// compares against it plus the resources folder and the containers.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")),
				JavaCore.newContainerEntry(JavaRuntime.newDefaultJREContainerPath()) }, project.getFullPath().append("bin"),
				null);

		IConfigurationElement contribution = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
				"org.eclipse.ui.popupMenus")) {
			// Scans every popupMenus contribution by id; if none matches, contribution stays null
			// and the next line throws.
			if ("nc.uap.mde.convertToModuleProject".equals(element.getAttribute("id"))) {
				contribution = element;
			}
		}
		Expression enablement = ExpressionConverter.getDefault().perform(contribution.getChildren("enablement")[0]);
		// Both forms are checked because the context menu may carry either the resource or its
		// Java element.
		assertEquals(EvaluationResult.TRUE, enablement.evaluate(new EvaluationContext(null, project)));
		assertEquals(EvaluationResult.TRUE, enablement.evaluate(new EvaluationContext(null, javaProject)));
		IObjectActionDelegate action = (IObjectActionDelegate) contribution.getChildren("action")[0]
				.createExecutableExtension("class");

		Display display = Display.getCurrent();
		// Two slots that the runnable fills: [0] the OK button state and [1] the title marker; a
		// null slot means that check never ran.
		String[] seen = new String[2];
		answerModuleDialog(display, "convmod", seen);
		action.selectionChanged(null, new StructuredSelection(javaProject));
		action.run(null);
		assertEquals("ok enabled false", seen[0]);
		assertEquals("title shown", seen[1]);

		// Waits up to 60 s, dispatching UI events so that work posted to the UI thread can finish,
		// and sleeps 50 ms only when no event was waiting.
		long end = System.currentTimeMillis() + 60000;
		while (!hasModuleContainers(javaProject) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		assertTrue(project.hasNature("nc.uap.mde.ModuleProjectNature"));
		assertEquals("convmod", CoreUtility.createMDEProject(project).getModuleName());
		assertEquals("module.xml", CoreUtility.createMDEProject(project).getDefaultModuleConfig());
		assertTrue(project.getFile("META-INF/module.xml").exists());
		List<IPath> paths = new ArrayList<IPath>();
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			paths.add(entry.getPath());
		}
		// Expected order is src, the new resources folder, the JRE, then every
		// MDEClassPathContainerID in declaration order; list equality fails on any reordering.
		List<IPath> expected = new ArrayList<IPath>(Arrays.asList(project.getFullPath().append("src"),
				project.getFullPath().append("resources"), JavaRuntime.newDefaultJREContainerPath()));
		for (MDEClassPathContainerID id : MDEClassPathContainerID.values()) {
			expected.add(id.getPath());
		}
		assertEquals(expected, paths);
		// Once converted, the action is refused for both selection forms.
		assertEquals(EvaluationResult.FALSE, enablement.evaluate(new EvaluationContext(null, javaProject)));
		assertEquals(EvaluationResult.FALSE, enablement.evaluate(new EvaluationContext(null, project)));
	}
}
