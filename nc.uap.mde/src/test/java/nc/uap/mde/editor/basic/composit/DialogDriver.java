package nc.uap.mde.editor.basic.composit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives a dialog that runs its own event loop: the steps run from the loop once a shell with the
 * title shows; the shell is disposed when a step fails or the time is up, so no test hangs.
 */
public class DialogDriver implements Runnable {

	public interface Step {
		/** @return false to be called again a little later */
		boolean run(Shell shell) throws Exception;
	}

	/**
	 * Display.getCurrent() is only set on the UI thread, so when() must be called there.
	 */
	private final Display display = Display.getCurrent();

	private final String title;

	private final Step[] steps;

	/**
	 * The 60 s deadline counts from when the driver is made, not from when the shell shows.
	 */
	private final long end = System.currentTimeMillis() + 60000;

	private int next;

	private Shell seen;

	private Throwable failure;

	private DialogDriver(String title, Step... steps) {
		this.title = title;
		this.steps = steps;
	}

	/** Starts watching for the shell; call before the call that opens it. */
	public static DialogDriver when(String title, Step... steps) {
		DialogDriver d = new DialogDriver(title, steps);
		d.display.timerExec(100, d);
		return d;
	}

	public void run() {
		Shell shell = null;
		for (Shell s : display.getShells()) {
			// If several visible shells have the title, the last one in the display's list is
			// driven.
			if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
				shell = s;
			}
		}
		try {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("dialog " + title + (shell == null ? " did not open" : " still open") + " at step " + next);
			}
			// A shell is driven from the tick after the one that first saw it, once its open()
			// has returned and the dialog's own loop runs.
			if (shell != null && shell == seen && steps[next].run(shell)) {
				next++;
			}
			// A shell seen for the first time is only noted here; the steps start on the next
			// tick.
			seen = shell;
			// No timer is set once all steps are done, or after a step throws, because the catch
			// skips this call.
			if (next < steps.length) {
				display.timerExec(100, this);
			}
		} catch (Throwable t) {
			failure = t;
			// Disposing the shell ends the dialog's own loop, so the call that opened it returns
			// and check() can report the failure.
			if (shell != null && !shell.isDisposed()) {
				shell.dispose();
			}
		}
	}

	/** Rethrows what went wrong while driving, and fails when steps were left. */
	public void check() throws Exception {
		if (failure instanceof Exception) {
			throw (Exception) failure;
		}
		if (failure != null) {
			throw (Error) failure;
		}
		// Reaching this means the deadline did not fire and no step failed, but not every step
		// returned true.
		if (next < steps.length) {
			throw new AssertionError("dialog " + title + " was not driven to its end");
		}
	}

	/** The first control of the type under the composite, depth first. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> T find(Composite c, Class<T> type) {
		// Returns null when no control matches, so a missing panel shows up as a
		// NullPointerException at the caller.
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (child instanceof Composite) {
				T t = find((Composite) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Presses the first button with the text. */
	public static boolean press(Composite c, String text) {
		for (Control child : c.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				// The event is bare, so listeners get a selection with no item, position or state
				// mask.
				child.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (child instanceof Composite && press((Composite) child, text)) {
				return true;
			}
		}
		return false;
	}
}
