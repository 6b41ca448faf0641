/*
 * Runs the module project's popup actions as they are registered. Each goes through run, which
 * finds the delegate by action id, selects the project's Java element, and waits for the jobs that
 * delegate schedules. The tests cover linking NC_HOME as a linked folder and removing the link,
 * force-copying module files with auto-build off, force-copying after linking, and exporting to a
 * temp directory with the dialogs answered through answer. setUp creates a fresh module project.
 * tearDown turns auto-build back on, deletes the project with its deployed module, and removes any
 * export destination.
 */
package nc.uap.mde.internal.ui.action.mde;

import static nc.uap.mde.NCHomeTestSupport.answer;
import static nc.uap.mde.NCHomeTestSupport.createModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteTree;
import static nc.uap.mde.NCHomeTestSupport.find;
import static nc.uap.mde.NCHomeTestSupport.ncHome;
import static nc.uap.mde.NCHomeTestSupport.read;
import static nc.uap.mde.NCHomeTestSupport.waitUntil;
import static nc.uap.mde.NCHomeTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nc.uap.mde.internal.ui.ModuleExprotDialog;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The module project's context-menu actions, as plugin.xml registers them: link NC_HOME and
 * remove the link, force-copy the module files, export the module.
 */
public class NCHomeActionsTest {

	private static final String MODULE = "ncactions";

	private IProject project;

	/**
	 * The deployed META-INF of this module under NC_HOME, computed when each test instance is
	 * created.
	 */
	private IPath deployed = ncHome().append("modules").append(MODULE).append("META-INF");

	/**
	 * Export target, set only by exportTo; null tells tearDown there is nothing to delete.
	 */
	private File destination;

	@Before
	public void setUp() throws Exception {
		project = createModuleProject("ncActions", MODULE);
	}

	@After
	public void tearDown() throws Exception {
		// Restored because the force-copy test switches auto-build off, and the workspace
		// description outlives the test.
		setAutoBuilding(true);
		deleteModuleProject(project, MODULE);
		if (destination != null) {
			deleteTree(destination);
		}
	}

	private static void setAutoBuilding(boolean on) throws Exception {
		// The description is a copy, so the change takes effect only once it is set back on the
		// workspace.
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(on);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}

	/**
	 * Runs the registered action on the project and waits for the jobs it starts.
	 */
	private void run(String actionId) throws Exception {
		final IObjectActionDelegate delegate = delegate(actionId);
		// Copy-on-write because scheduled callbacks arrive on job manager threads while the test
		// thread reads the list.
		final List<Job> started = new CopyOnWriteArrayList<Job>();
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				// Jobs are told apart by class-name prefix, so the delegate's own nested or
				// anonymous job classes (named Delegate$...) are kept and other workspace jobs are
				// ignored.
				if (event.getJob().getClass().getName().startsWith(delegate.getClass().getName())) {
					started.add(event.getJob());
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			// Gives selectionChanged and run a real IAction instead of null.
			IAction action = new Action() {
			};
			delegate.selectionChanged(action, new StructuredSelection(JavaCore.create(project)));
			delegate.run(action);
		} finally {
			// The listener is removed before waiting, so jobs scheduled afterwards by the
			// workspace are not waited on.
			Job.getJobManager().removeJobChangeListener(listener);
		}
		for (final Job job : started) {
			// Job.NONE means the job is no longer waiting, sleeping or running.
			waitUntil(() -> job.getState() == Job.NONE, job.getName() + " ends");
		}
	}

	/**
	 * Searches the action children of every popupMenus contribution, so an id is found in
	 * whichever contribution holds it; the first match wins.
	 */
	private static IObjectActionDelegate delegate(String actionId) throws Exception {
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor(
				"org.eclipse.ui.popupMenus")) {
			for (IConfigurationElement action : contribution.getChildren("action")) {
				if (actionId.equals(action.getAttribute("id"))) {
					return (IObjectActionDelegate) action.createExecutableExtension("class");
				}
			}
		}
		fail("no action " + actionId);
		// Never reached because fail throws; the line exists only for the compiler.
		return null;
	}

	@Test
	public void linkThenRemove() throws Exception {
		run("nc.uap.mde.linkNCHome");
		IFolder link = project.getFolder("NCHOME");
		assertTrue(link.isLinked());
		// The link points at the NC_HOME location itself, not at a copy.
		assertEquals(ncHome(), link.getLocation());
		assertTrue(link.getFile("modules/stubmodule/META-INF/module.xml").exists());

		run("nc.uap.mde.removeNCHome");
		assertFalse(link.exists());
		// Removing the link deletes only the linked folder; the files in NC_HOME stay.
		assertTrue(ncHome().append("modules/stubmodule/META-INF/module.xml").toFile().isFile());
	}

	@Test
	public void forceCopyCopiesTheModuleFilesOfEachModuleFolder() throws Exception {
		// without the builder, only the action copies
		setAutoBuilding(false);
		// Folders one and two each get a module.xml, which the action uses to recognise module
		// folders.
		for (String module : new String[] { "one", "two" }) {
			writeFile(project, module + "/META-INF/module.xml", "<module name=\"" + module + "\"/>");
			writeFile(project, module + "/META-INF/" + module + ".bpm", module);
		}
		writeFile(project, "one/META-INF/one.module", "one");
		writeFile(project, "one/META-INF/one.bsm", "one");
		writeFile(project, "one/META-INF/one.xml", "one");
		// not a module folder
		writeFile(project, "three/META-INF/three.bpm", "three");

		run("nc.uap.mde.forceCopyModuleFiles");
		// The listing is compared as a set, so one.xml, either module.xml or three.bpm turning up
		// in it fails the test, as would any missing file.
		assertEquals(set("one.bpm", "one.bsm", "one.module", "two.bpm"), set(deployed.toFile().list()));
		// The content "two" shows that this file came from folder two and was not overwritten by
		// another folder.
		assertEquals("two", read(deployed.append("two.bpm")));
	}

	@Test
	public void forceCopyAfterLinkingKeepsTheDeployedFiles() throws Exception {
		writeFile(project, "META-INF/b.bpm", "b");
		// The full build deploys b.bpm before linking, so the test checks that linking and then
		// copying leave it in place.
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		run("nc.uap.mde.linkNCHome");
		run("nc.uap.mde.forceCopyModuleFiles");
		assertEquals("b", read(deployed.append("b.bpm")));
		run("nc.uap.mde.removeNCHome");
	}

	private void exportTo(final boolean withSources) throws Exception {
		destination = Files.createTempDirectory("export").toFile();
		// The Combo found by the always-true predicate gets the destination path, the check-box
		// button sets whether sources are exported, and then OK is pressed.
		AtomicBoolean answered = answer(ModuleExprotDialog.class, shell -> {
			find(shell, Combo.class, c -> true).setText(destination.getPath());
			find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0).setSelection(withSources);
		}, IDialogConstants.OK_ID);
		// the jar export asks to create META-INF/lib and lib: Yes (a message dialog's first button)
		AtomicBoolean createMetaInfLib = answer(MessageDialog.class, null, 0);
		// Each answer is registered before the run, and each returned flag is checked after it, so
		// a dialog that never appeared is detected.
		AtomicBoolean createLib = answer(MessageDialog.class, null, 0);
		run("nc.uap.mde.exportModule");
		// All three flags must be set, so a skipped dialog fails the test.
		assertTrue(answered.get() && createMetaInfLib.get() && createLib.get());
	}

	/**
	 * Lists the file entries of a jar under destination/modules/ncactions, skipping directories
	 * and META-INF/ entries, in a TreeSet so that comparison ignores order.
	 */
	private Set<String> entries(String jar) throws Exception {
		Set<String> names = new TreeSet<String>();
		try (ZipFile zip = new ZipFile(new File(destination, "modules/" + MODULE + "/" + jar))) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
					names.add(entry.getName());
				}
			}
		}
		return names;
	}

	/**
	 * A TreeSet gives order-free equality with the sets from entries; duplicate names collapse.
	 */
	private static Set<String> set(String... names) {
		return new TreeSet<String>(Arrays.asList(names));
	}

	/**
	 * One class in each of src/public, src/private and src/client; Impl implements IPub, so the
	 * full build must resolve across source folders before the export can package classes.
	 */
	private void writeSources() throws Exception {
		writeFile(project, "src/public/nc/itf/ncactions/IPub.java", "package nc.itf.ncactions;\npublic interface IPub {}\n");
		writeFile(project, "src/private/nc/impl/ncactions/Impl.java",
				"package nc.impl.ncactions;\npublic class Impl implements nc.itf.ncactions.IPub {}\n");
		writeFile(project, "src/client/nc/ui/ncactions/Ui.java", "package nc.ui.ncactions;\npublic class Ui {}\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
	}

	@Test
	public void exportWritesTheModuleJarsAndSources() throws Exception {
		writeSources();
		exportTo(true);
		assertTrue(new File(destination, "modules/ncactions/META-INF/module.xml").isFile());
		// Private classes go to META-INF/lib/ncactions.jar, public ones to lib/ncactions_pub.jar
		// and client ones to lib/ncactions_ui.jar, each with a _src twin because exportTo(true)
		// asked for sources.
		assertEquals(set("nc/impl/ncactions/Impl.class"), entries("META-INF/lib/ncactions.jar"));
		assertEquals(set("nc/itf/ncactions/IPub.class"), entries("lib/ncactions_pub.jar"));
		assertEquals(set("nc/ui/ncactions/Ui.class"), entries("lib/ncactions_ui.jar"));
		assertEquals(set("nc/impl/ncactions/Impl.java"), entries("META-INF/lib/ncactions_src.jar"));
		assertEquals(set("nc/itf/ncactions/IPub.java"), entries("lib/ncactions_pub_src.jar"));
		assertEquals(set("nc/ui/ncactions/Ui.java"), entries("lib/ncactions_ui_src.jar"));
	}

	@Test
	public void exportOfAProjectWithoutClientSourcesWritesTheOtherJars() throws Exception {
		writeSources();
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			// Drops only the src/client source entry; the folder is deleted next, so no client
			// classes remain.
			if (!entry.getPath().equals(project.getFolder("src/client").getFullPath())) {
				entries.add(entry);
			}
		}
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		project.getFolder("src/client").delete(true, null);

		exportTo(false);
		assertEquals(set("nc/impl/ncactions/Impl.class"), entries("META-INF/lib/ncactions.jar"));
		assertEquals(set("nc/itf/ncactions/IPub.class"), entries("lib/ncactions_pub.jar"));
		// Without client sources no ui jar is written, and with withSources false the pub source
		// jar is absent too.
		assertFalse(new File(destination, "modules/ncactions/lib/ncactions_ui.jar").exists());
		assertFalse(new File(destination, "modules/ncactions/lib/ncactions_pub_src.jar").exists());
	}
}
