package nc.uap.mde.internal.ui.wizards.mdeprj;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.util.KnownRepositories;

/**
 * The CVS server of stubs/cvs/start-cvs.sh, read from the same settings, and what the wizard tests
 * need around it.
 */
public class CVSTestServer {

	/** The module that the server holds. */
	public static final String MODULE = "mdedemo";

	private static String setting(String name, String def) {
		String value = System.getenv(name);
		// An empty variable counts as unset and falls back to the default.
		return value == null || value.isEmpty() ? def : value;
	}

	/** The server's location, as CVS writes it: {@code :pserver:user@127.0.0.1#port:/root}. */
	public static String location() {
		return ":pserver:" + setting("MDE_CVS_USER", "mde") + "@127.0.0.1#" + setting("MDE_CVS_PORT", "2401") + ":"
				+ setting("MDE_CVS_ROOT", "/tmp/mde-cvs/repository");
	}

	public static String password() {
		return setting("MDE_CVS_PASSWORD", "mde-cvs");
	}

	/** Adds the server's location to the repositories CVS knows, as the CVS views would. */
	public static ICVSRepositoryLocation addLocation() throws Exception {
		CVSRepositoryLocation location = CVSRepositoryLocation.fromString(location());
		location.setPassword(password());
		return KnownRepositories.getInstance().addRepository(location, true);
	}

	/** Forgets every known repository location, those a checkout added too. */
	public static void removeLocations() {
		for (ICVSRepositoryLocation location : KnownRepositories.getInstance().getRepositories()) {
			KnownRepositories.getInstance().disposeRepository(location);
		}
	}

	/**
	 * Once a message dialog opens, puts its texts into the returned list and closes it, so a test
	 * does not block on it.
	 */
	public static List<String> closeNextMessageDialog() {
		List<String> texts = new ArrayList<String>();
		Display display = Display.getCurrent();
		// The runnable runs only once the test yields to the event loop, for example inside the
		// dialog's modal loop. This method needs the UI thread, where Display.getCurrent is not
		// null.
		display.asyncExec(new Runnable() {
			// It polls 100 times every 50 ms, about 5 seconds. After that it stops, and the list
			// stays empty.
			int tries = 100;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// A JFace window stores itself as its shell's data, which is how the message
					// dialog is found.
					if (shell.getData() instanceof MessageDialog) {
						texts.addAll(labels(shell));
						((MessageDialog) shell.getData()).close();
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(50, this);
				}
			}
		});
		// The list fills later. Read it only after the call that opens the dialog returns.
		return texts;
	}

	/** The controls of the type below the control, in the order of the page. */
	public static List<Control> controls(Control control, Class<?> type) {
		List<Control> result = new ArrayList<Control>();
		// The control itself counts if it matches, and the search still goes into its children.
		if (type.isInstance(control)) {
			result.add(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				result.addAll(controls(child, type));
			}
		}
		return result;
	}

	private static List<String> labels(Control control) {
		List<String> result = new ArrayList<String>();
		for (Control label : controls(control, Label.class)) {
			result.add(((Label) label).getText());
		}
		return result;
	}
}
