package nc.uap.mde.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Shares colors and fonts among the views' dialogs and disposes them all when the last widget
 * registered as their user is disposed.
 */
public class SWTResourceManager {

	private static Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static Map<String, Font> fonts = new HashMap<String, Font>();
	/**
	 * Number of registered widgets not yet disposed; the caches are emptied when it falls back to
	 * zero.
	 */
	private static int users = 0;

	/**
	 * Registering the same widget twice counts it twice and adds two dispose listeners.
	 */
	public static void registerResourceUser(Widget widget) {
		users++;
		widget.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				users--;
				if (users == 0)
					dispose();
			}
		});
	}

	public static Color getColor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		Color color = colors.get(rgb);
		// A cached color that has been disposed is created again.
		if (color == null || color.isDisposed()) {
			// Display.getCurrent() is null off the UI thread, so call this on the UI thread.
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/**
	 * SWT fonts carry no strikeout or underline (a TextStyle draws those), so the two flags only
	 * tell cached fonts apart.
	 */
	public static Font getFont(String name, int size, int style, boolean strikeout,
			boolean underline) {
		String key = name + '|' + size + '|' + style + '|' + strikeout + '|' + underline;
		Font font = fonts.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(Display.getCurrent(), name, size, style);
			fonts.put(key, font);
		}
		return font;
	}

	private static void dispose() {
		for (Color color : colors.values())
			color.dispose();
		colors.clear();
		for (Font font : fonts.values())
			font.dispose();
		fonts.clear();
	}
}
