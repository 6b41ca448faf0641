/*
 * Launches a module project through each MDE launch shortcut and reads the console of the
 * resulting process. Class-level setup saves three MDE variables, sets them to known values and
 * creates one project shared by all tests. Teardown deletes the configurations of the three MDE
 * launch types and the project, then restores the variables. Each run registers the listener and
 * launches, and output then waits for the next launch to end and for its console to show a marker
 * line. launchCount ties each output call to the launch at that index, so launches are read in the
 * order their processes appeared.
 */
package nc.uap.mde.internal.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import nc.uap.mde.IMDEConstants;
import nc.uap.mde.NCHomeTestSupport;
import nc.uap.mde.bcp.BCPTestProjects;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchShortcutExtension;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Run As from a module project on the stand-in NC_HOME: each registered shortcut ends in a process
 * that ran the stand-in through the plug-in's bootstrap loader.
 */
public class MDELaunchShortcutTest {

	private static final String MODULE = "launchmod";
	/** Set for the launches (FIELD_NC_HOME is the stand-in NC_HOME from the start). */
	private static final String[] VARIABLES = { IMDEConstants.FIELD_EX_MODULES, IMDEConstants.FIELD_CLINET_IP,
			IMDEConstants.FIELD_CLINET_PORT };

	private static IProject project;
	/**
	 * Earlier values, restored by index in tearDownProject.
	 */
	private static String[] savedValues = new String[VARIABLES.length];

	/**
	 * Launches in the order their processes appeared, guarded by synchronizing on the list in the
	 * listener and in output.
	 */
	private final List<ILaunch> launches = new ArrayList<ILaunch>();
	/**
	 * Count of launches this test has already read through output; each test instance starts at
	 * zero.
	 */
	private int launchCount;
	private final ILaunchListener listener = new ILaunchListener() {
		public void launchAdded(ILaunch launch) {
		}

		public void launchRemoved(ILaunch launch) {
		}

		/** A launch changes when its process is added (the placeholder of a pending launch has none). */
		public void launchChanged(ILaunch launch) {
			synchronized (launches) {
				// The contains check keeps a launch from being added twice, since launchChanged
				// can fire more than once per launch.
				if (launch.getProcesses().length > 0 && !launches.contains(launch)) {
					launches.add(launch);
				}
			}
		}
	};

	@BeforeClass
	public static void setUpProject() throws Exception {
		// Lined up with VARIABLES by index (excluded modules, client IP, client port); the tests
		// find them again as system properties in the output.
		String[] values = { "moda,modb", "127.0.0.1", "8088" };
		for (int i = 0; i < VARIABLES.length; i++) {
			savedValues[i] = NCHomeTestSupport.variable(VARIABLES[i]).getValue();
			NCHomeTestSupport.variable(VARIABLES[i]).setValue(values[i]);
		}
		project = NCHomeTestSupport.createModuleProject("launchPrj", MODULE);
	}

	@AfterClass
	public static void tearDownProject() throws Exception {
		for (String typeId : new String[] { IMDEConstants.NC_LAUNCH_ID, IMDEConstants.NC_LAUNCH_JUNIT_ID,
				IMDEConstants.NC_LAUNCH_JAVAAPPLET_ID }) {
			// Configurations created by the shortcuts persist in the workspace, so they are
			// deleted here.
			for (ILaunchConfiguration config : configurations(typeId)) {
				config.delete();
			}
		}
		NCHomeTestSupport.deleteModuleProject(project, MODULE);
		for (int i = 0; i < VARIABLES.length; i++) {
			NCHomeTestSupport.variable(VARIABLES[i]).setValue(savedValues[i]);
		}
	}

	@After
	public void removeLaunches() {
		// Removed first, so later launches of other tests no longer land in this instance's list.
		manager().removeLaunchListener(listener);
		for (ILaunch launch : launches) {
			manager().removeLaunch(launch);
		}
	}

	private static ILaunchManager manager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	private static LaunchShortcutExtension shortcut(String id) {
		// Looks the shortcut up in the debug UI's launch configuration manager; an unknown id
		// fails the test.
		for (LaunchShortcutExtension shortcut : DebugUIPlugin.getDefault().getLaunchConfigurationManager()
				.getLaunchShortcuts()) {
			if (shortcut.getId().equals(id)) {
				return shortcut;
			}
		}
		throw new AssertionError("no shortcut " + id);
	}

	/** Whether Run As offers the shortcut for the element, as the context menu asks it. */
	private static boolean offered(LaunchShortcutExtension shortcut, Object element) throws Exception {
		List<Object> selection = new ArrayList<Object>();
		selection.add(element);
		// The list is both the default variable and "selection", as the Run As menu supplies them,
		// so the contextual enablement sees the same shape.
		EvaluationContext context = new EvaluationContext(null, selection);
		context.addVariable("selection", selection);
		return shortcut.evalEnablementExpression(context, shortcut.getContextualLaunchEnablementExpression());
	}

	/**
	 * Runs the shortcut on the element and returns the console text of the process it ends in, once
	 * the console shows the last line the process prints (the working directory).
	 */
	private String run(String shortcutId, Object element) throws Exception {
		manager().addLaunchListener(listener);
		shortcut(shortcutId).launch(new StructuredSelection(element), ILaunchManager.RUN_MODE);
		// The working directory line is the last one the process prints, so finding it means the
		// console holds the full output.
		return output("\nworking directory: [^\n]*\n");
	}

	/** The console text of the next launch's process, once it ended and its text holds the pattern. */
	private String output(String last) throws Exception {
		// Claims the next index before waiting, so each call reads a different launch.
		final int index = launchCount++;
		final Pattern pattern = Pattern.compile(last);
		NCHomeTestSupport.waitUntil(() -> {
			synchronized (launches) {
				// The size check comes first because the launch at this index may not have been
				// reported yet.
				return launches.size() > index && launches.get(index).isTerminated();
			}
		}, "launch " + index + " ends");
		final IDocument console = ((TextConsole) DebugUITools.getConsole(launches.get(index).getProcesses()[0]))
				.getDocument();
		// Console text can lag behind process termination, hence a second wait on the pattern.
		NCHomeTestSupport.waitUntil(() -> pattern.matcher(console.get()).find(), "the console shows " + last);
		return console.get();
	}

	private static ILaunchConfiguration[] configurations(String typeId) throws Exception {
		return manager().getLaunchConfigurations(manager().getLaunchConfigurationType(typeId));
	}

	/**
	 * Keeps only "loader entry: " lines, each ending in \n, so a contains check such as
	 * "/middleware/lib/middleware.jar\n" matches only the end of a whole entry.
	 */
	private static String loaderEntries(String output) {
		StringBuilder entries = new StringBuilder();
		// \R splits on any line break, including \r\n.
		for (String line : output.split("\\R")) {
			if (line.startsWith("loader entry: ")) {
				entries.append(line).append('\n');
			}
		}
		return entries.toString();
	}

	@Test
	public void serverRunsThroughTheBootstrapWithoutTheClientLibrary() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		assertTrue(offered(shortcut("nc.uap.mde.launch.server"), javaProject));
		String output = run("nc.uap.mde.launch.server", javaProject);

		ILaunchConfiguration[] configs = configurations(IMDEConstants.NC_LAUNCH_ID);
		assertEquals(1, configs.length);
		// The shortcut names the configuration after the project, giving launchPrj_Server.
		assertEquals("launchPrj_Server", configs[0].getName());
		assertTrue(output, output.contains("main class: ufmiddle.start.tomcat.StartDirectServer\n"));
		assertTrue(output, output.contains("system property: nc.exclude.modules=moda,modb\n"));
		assertTrue(output, output.contains("working directory: " + NCHomeTestSupport.ncHome().toOSString() + "\n"));
		// The class path line must end with /bootstrap/mdeboot.jar, so the project and NC_HOME
		// classes come through the loader entries and not the JVM class path.
		assertTrue(output, output.matches("(?s).*\nclass path: [^\n]*/bootstrap/mdeboot.jar\n.*"));
		String entries = loaderEntries(output);
		assertTrue(output, entries.contains("/middleware/lib/middleware.jar\n"));
		assertTrue(output, entries.contains("/launchPrj/out/public/\n"));
		// A server launch must not carry any client/lib entry.
		assertFalse(output, entries.contains("/client/lib/"));

		// Run again: the configuration is found and reused.
		output = run("nc.uap.mde.launch.server", project);
		assertEquals(1, configurations(IMDEConstants.NC_LAUNCH_ID).length);
		assertTrue(output, output.contains("main class: ufmiddle.start.tomcat.StartDirectServer\n"));

		// Run Configurations opens it without an error, and its Run starts the server.
		List<IStatus> errors = new ArrayList<IStatus>();
		// Collects ERROR statuses logged while the dialog opens; any of them fails the next
		// assertion.
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(status);
			}
		};
		Platform.addLogListener(log);
		try {
			LaunchConfigurationsDialog dialog = new LaunchConfigurationsDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), DebugUIPlugin.getDefault().getLaunchConfigurationManager()
					.getLaunchGroup(IDebugUIConstants.ID_RUN_LAUNCH_GROUP));
			dialog.setOpenMode(LaunchConfigurationsDialog.LAUNCH_CONFIGURATION_DIALOG_OPEN_ON_SELECTION);
			dialog.setInitialSelection(new StructuredSelection(configs[0]));
			dialog.setBlockOnOpen(false);
			dialog.open();
			// Waits until the tab viewer reports that the selected configuration can be launched.
			NCHomeTestSupport.waitUntil(() -> dialog.getTabViewer().canLaunch(), "the configuration can be run");
			assertTrue(errors.toString(), errors.isEmpty());
			// Presses the button by its id number, as the trailing comment names it.
			BCPTestProjects.press(dialog, 1025); // LaunchConfigurationsDialog.ID_LAUNCH_BUTTON
		} finally {
			Platform.removeLogListener(log);
		}
		// The launch started from the dialog is the next one in order, so output reads it at the
		// next index.
		output = output("\nworking directory: [^\n]*\n");
		assertTrue(output, output.contains("main class: ufmiddle.start.tomcat.StartDirectServer\n"));
	}

	@Test
	public void clientRunsThroughTheBootstrapWithTheClientLibrary() throws Exception {
		String output = run("nc.uap.mde.launch.client", JavaCore.create(project));

		ILaunchConfiguration config = null;
		for (ILaunchConfiguration c : configurations(IMDEConstants.NC_LAUNCH_ID)) {
			// Matched by name because the server test may already have created another
			// configuration of the same type.
			if (c.getName().equals("launchPrj_JStarter")) {
				config = c;
			}
		}
		assertEquals(IMDEConstants.JSTARTER_CLASS,
				config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
		assertTrue(output, output.contains("main class: nc.starter.test.JStarter\n"));
		assertTrue(output, output.contains("system property: nc.client.ip=127.0.0.1\n"));
		assertTrue(output, output.contains("system property: nc.client.port=8088\n"));
		assertTrue(output, output.matches("(?s).*\nclass path: [^\n]*/bootstrap/mdeboot.jar\n.*"));
		String entries = loaderEntries(output);
		assertTrue(output, entries.contains("/modules/stubmodule/client/lib/stubmodule_ui.jar\n"));
		assertTrue(output, entries.contains("/middleware/lib/middleware.jar\n"));
	}

	private static IClasspathEntry bundleJar(String bundle) throws Exception {
		// The file location of the installed bundle; get() throws if there is none.
		File jar = FileLocator.getBundleFileLocation(Platform.getBundle(bundle)).get();
		return JavaCore.newLibraryEntry(new Path(jar.getAbsolutePath()), null, null);
	}

	@Test
	public void junitTestRunsThroughTheBootstrap() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] raw = javaProject.getRawClasspath();
		// JUnit 4 as the test runtime has it
		IClasspathEntry[] withJUnit = Arrays.copyOf(raw, raw.length + 2);
		withJUnit[raw.length] = bundleJar("org.junit");
		withJUnit[raw.length + 1] = bundleJar("org.hamcrest");
		javaProject.setRawClasspath(withJUnit, null);
		NCHomeTestSupport.writeFile(project, "src/test/t/BootTest.java", "package t;\n"
				+ "public class BootTest {\n"
				+ "\t@org.junit.Test\n"
				+ "\tpublic void prints() {\n"
				+ "\t\tSystem.out.println(\"test ran, class path: \" + System.getProperty(\"java.class.path\"));\n"
				+ "\t\tSystem.out.println(\"working directory: \" + System.getProperty(\"user.dir\"));\n"
				+ "\t}\n"
				+ "}\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		Object type = javaProject.findType("t.BootTest");
		assertTrue(offered(shortcut("nc.uap.mde.junit.launch.shortcut"), type));
		String output = run("nc.uap.mde.junit.launch.shortcut", type);

		assertEquals(1, configurations(IMDEConstants.NC_LAUNCH_JUNIT_ID).length);
		// The optional (.*\n)? lets the test's line be the very first line of the console.
		assertTrue(output, output.matches("(?s)(.*\n)?test ran, class path: [^\n]*/bootstrap/mdeboot.jar\n.*"));
		assertTrue(output, output.contains("working directory: " + NCHomeTestSupport.ncHome().toOSString() + "\n"));
	}

	@Test
	public void shortcutsAreNotOfferedOutsideModuleProjects() throws Exception {
		// A plain project with only the Java nature, deleted in finally.
		IProject plain = project.getWorkspace().getRoot().getProject("plainLaunchPrj");
		plain.create(null);
		plain.open(null);
		try {
			IProjectDescription description = plain.getDescription();
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			plain.setDescription(description, null);
			assertFalse(offered(shortcut("nc.uap.mde.launch.server"), JavaCore.create(plain)));
			assertFalse(offered(shortcut("nc.uap.mde.launch.client"), JavaCore.create(plain)));
		} finally {
			plain.delete(true, true, null);
		}
	}

	@Test
	public void appletGoesThroughTheBootstrapToTheMissingViewer() throws Exception {
		ILaunchConfigurationType type = manager().getLaunchConfigurationType(IMDEConstants.NC_LAUNCH_JAVAAPPLET_ID);
		// Built by hand and saved with doSave; its working directory is the project's out folder.
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null, "launchPrj_Applet");
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "t.Applet");
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
				project.getFolder("out").getLocation().toOSString());
		manager().addLaunchListener(listener);
		DebugUITools.launch(wc.doSave(), ILaunchManager.RUN_MODE);
		// This launch ends in a stack trace, so the wait is for the MDEBootstrap.main frame
		// instead of a working-directory line.
		String output = output("at nc.uap.mde.bootstrap.MDEBootstrap.main");
		// A missing AppletViewer class shows that the launch got through the bootstrap as far as
		// loading the viewer.
		assertTrue(output, output.contains("java.lang.ClassNotFoundException: sun.applet.AppletViewer"));
	}
}
