/*
 * Checks that setting the FIELD_NC_HOME value variable to another home makes the module project's
 * public library list that home's jar once the confirmation dialog is answered with OK. setUp
 * waits for the nc.uap.plugin.studio bundle to be active, creates the module project and builds a
 * second home holding one jar copied from the first. answer presets which button the next
 * MessageDialog gets: 0 (OK) in the test, 1 (Cancel) when tearDown sets the variable back.
 * tearDown restores the variable before deleting the project and the temporary home.
 */
package nc.uap.mde.listener;

import static nc.uap.mde.NCHomeTestSupport.answer;
import static nc.uap.mde.NCHomeTestSupport.createModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteTree;
import static nc.uap.mde.NCHomeTestSupport.ncHome;
import static nc.uap.mde.NCHomeTestSupport.variable;
import static nc.uap.mde.NCHomeTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import nc.uap.mde.internal.core.MDEClassPathContainerID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * A changed FIELD_NC_HOME reaches UpdateClasspathListener through the settings stand-in, which
 * asks and then updates the module projects' classpath.
 */
public class UpdateClasspathListenerTest {

	private static final String MODULE = "nclistener";

	private IProject project;

	private IValueVariable ncHomeVariable = variable("FIELD_NC_HOME");

	private File otherHome;

	@Before
	public void setUp() throws Exception {
		// the stand-in starts with the workbench (early startup)
		final Bundle studio = Platform.getBundle("nc.uap.plugin.studio");
		// The change made by a test only reaches UpdateClasspathListener once this bundle runs, so
		// setUp waits for it first.
		waitUntil(() -> studio.getState() == Bundle.ACTIVE, "the settings stand-in runs");
		project = createModuleProject("ncListener", MODULE);
		// another NC_HOME with one public jar
		otherHome = Files.createTempDirectory("nchome").toFile();
		// The other home follows the modules/<module>/lib layout, and its jar is a real copy of
		// stubmodule's public jar.
		File lib = new File(otherHome, "modules/other/lib");
		lib.mkdirs();
		Files.copy(ncHome().append("modules/stubmodule/lib/stubmodule_pub.jar").toFile().toPath(),
				new File(lib, "other_pub.jar").toPath());
	}

	@After
	public void tearDown() throws Exception {
		// Restores only when a test changed the value; the dialog the change opens is answered
		// with button 1 in advance so it does not block.
		if (!ncHome().toString().equals(ncHomeVariable.getValue())) {
			// a message dialog's buttons are numbered in order: OK 0, Cancel 1
			answer(MessageDialog.class, null, 1);
			ncHomeVariable.setValue(ncHome().toString());
		}
		deleteModuleProject(project, MODULE);
		deleteTree(otherHome);
	}

	/**
	 * Resolves the project's public-library container and returns its entry paths in container
	 * order.
	 */
	private IPath[] publicLibrary() throws Exception {
		IClasspathEntry[] entries = JavaCore.getClasspathContainer(
				MDEClassPathContainerID.Module_Public_Library.getPath(), JavaCore.create(project)).getClasspathEntries();
		IPath[] paths = new IPath[entries.length];
		for (int i = 0; i < entries.length; i++) {
			paths[i] = entries[i].getPath();
		}
		return paths;
	}

	@Test
	public void classpathFollowsAConfirmedChange() throws Exception {
		final IPath otherJar = new Path(otherHome.getPath()).append("modules/other/lib/other_pub.jar");
		AtomicBoolean asked = answer(MessageDialog.class, null, 0);
		ncHomeVariable.setValue(otherHome.getPath());
		// Checked right after setValue, so the confirmation must have been asked while the change
		// was being set.
		assertTrue("asked", asked.get());
		// The classpath update can come later, so this polls until the container lists exactly the
		// other jar and nothing else; the lambda cannot throw checked exceptions, so they are
		// wrapped.
		waitUntil(() -> {
			try {
				return Arrays.asList(publicLibrary()).equals(Arrays.asList(otherJar));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, "the public library is the other NC_HOME's jar");
	}
}
