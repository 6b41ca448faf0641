package nc.uap.mde;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import nc.uap.mde.internal.ui.IProjectProvider;
import nc.uap.mde.internal.ui.wizards.mdeprj.NewProjectCreationOperation;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Test support on the stand-in NC_HOME (FIELD_NC_HOME starts as it through the test runtime's
 * -pluginCustomization): module projects made by the wizard's creation operation, waiting with
 * the event loop running, and answering a dialog that the code under test opens.
 */
public class NCHomeTestSupport {

	public static IPath ncHome() {
		// Read from the nc.home system property, which MDEPluginTest also compares with
		// getNCHomePath.
		return new Path(System.getProperty("nc.home"));
	}

	public static IValueVariable variable(String name) {
		return VariablesPlugin.getDefault().getStringVariableManager().getValueVariable(name);
	}

	/**
	 * A module project as the new module project wizard makes it, with META-INF/module.xml.
	 */
	public static IProject createModuleProject(final String name, final String module) throws Exception {
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectProvider provider = new IProjectProvider() {
			public String getProjectName() { return name; }
			public IProject getProject() { return project; }
			public IPath getLocationPath() { return null; }
			public String getModuleName() { return module; }
			public String getModuleConfig() { return "module.xml"; }
			public String getPublicOut() { return "out/public"; }
			public String getPublicSrc() { return "src/public"; }
			public String getPrivateSrc() { return "src/private"; }
			public String getPrivateOut() { return "out/private"; }
			public String getTestSrc() { return "src/test"; }
			public String getTestOut() { return "out/test"; }
			public String getClientSrc() { return "src/client"; }
			public String getClientOut() { return "out/client"; }
			public String getResources() { return "resources"; }
			public String getResourcesOut() { return "out/resources"; }
		};
		// Runs in the calling thread with no progress reporting.
		new NewProjectCreationOperation(provider, true).run(new NullProgressMonitor());
		return project;
	}

	/**
	 * Deletes the project and what its module deployed to NC_HOME/modules.
	 */
	public static void deleteModuleProject(IProject project, String module) throws Exception {
		if (project != null && project.exists()) {
			// Removes the contents from disk too, even when out of sync.
			project.delete(true, true, null);
		}
		// Runs even when the project is already gone; a missing folder is skipped.
		deleteTree(ncHome().append("modules").append(module).toFile());
	}

	public static void deleteTree(File root) throws IOException {
		if (root.exists()) {
			// Closing the stream releases the directory handles it opened.
			try (Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
				// Reverse order deletes children before their folders, so each folder is empty
				// when deleted. A failed delete is ignored.
				walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	public static IFile writeFile(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// Overwrites even when out of sync and keeps no local history.
			file.setContents(in, true, false, null);
		} else {
			// The missing parent folders are created first.
			createFolders(file.getParent());
			file.create(in, true, null);
		}
		return file;
	}

	private static void createFolders(IContainer container) throws CoreException {
		// The recursion stops at the first existing container. The project itself has to exist,
		// because only folders are created and the cast fails for a project.
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	public static String read(IPath path) throws IOException {
		// UTF-8, matching writeFile.
		return new String(Files.readAllBytes(path.toFile().toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Runs the event loop until the condition holds; fails after a minute.
	 */
	public static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
		// Must run on the UI thread, where the current display is not null.
		Display display = Display.getCurrent();
		long until = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > until) {
				fail("timed out waiting until " + what);
			}
			// Sleeps only when no event is pending, so queued events are handled without delay.
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
	}

	/**
	 * Arms an answer for the next dialog of the type that opens within a minute: the shell is handed
	 * to fill (may be null), then the button with the id is pressed (a MessageDialog numbers its
	 * buttons in order from 0). The flag tells if it happened.
	 */
	public static AtomicBoolean answer(final Class<?> dialogType, final Consumer<Shell> fill, final int buttonId) {
		final AtomicBoolean answered = new AtomicBoolean();
		final Display display = Display.getCurrent();
		final long until = System.currentTimeMillis() + 60000;
		// Timers run only while the UI thread is in an event loop, such as a dialog's open or
		// waitUntil. Arm this before the call that opens the dialog.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// A JFace window puts itself in its shell's data, which is how the dialog type
					// is matched.
					if (dialogType.isInstance(shell.getData()) && shell.isVisible()) {
						if (fill != null) {
							fill.accept(shell);
						}
						// A MessageDialog puts each button's id in its data.
						Button button = find(shell, Button.class, b -> Integer.valueOf(buttonId).equals(b.getData()));
						// Fires the selection listeners directly, as a click would.
						button.notifyListeners(SWT.Selection, new Event());
						answered.set(true);
						// Only one dialog is answered per call.
						return;
					}
				}
				// Checks again every 100 ms until the minute is up; after that the flag stays
				// false.
				if (System.currentTimeMillis() < until) {
					display.timerExec(100, this);
				}
			}
		});
		return answered;
	}

	/**
	 * The first control of the type under the composite that the test accepts.
	 */
	public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		// Depth first: a control is checked before its own children.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
