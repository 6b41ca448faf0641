/*
 * Keeps one shared static image registry for the editor. When the class loads, it registers
 * outline and content-assist icons from the plugin's icons/ folder. Icons for Java types are added
 * later, the first time each kind is asked for. init() replaces both the registry and the base
 * URL, so calling it again drops images added before.
 */
package nc.uap.mde.editor.basic;

import java.net.MalformedURLException;
import java.net.URL;

import nc.uap.mde.MDEPlugin;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.viewsupport.JavaElementImageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class PluginImages {

	static PluginImages instance = new PluginImages();

	private static final String NAME_PREFIX = "nc.uap.mde.editor"; //$NON-NLS-1$
	private static final int NAME_PREFIX_LENGTH = NAME_PREFIX.length();
	private static URL iconBaseURL = null;
	private static ImageRegistry imageRegistry = null;

	public static final String IMG_XML_COMMENT = "nc.uap.mde.editortagcomment.gif";
	public static final String IMG_XML_TAGDEF = "nc.uap.mde.editortagdef.gif";
	public static final String IMG_XML_PI = "nc.uap.mde.editorxmldecl.gif";
	public static final String IMG_XML_ATTRIBUTE = "nc.uap.mde.editorattlist.gif";

	static {
		init();
	}

	public static void init() {
		iconBaseURL = MDEPlugin.getDefault().getBundle().getEntry("icons/");
		imageRegistry = new ImageRegistry();

		addImage("outline", IMG_XML_COMMENT);
		addImage("outline", IMG_XML_TAGDEF);
		addImage("outline", IMG_XML_PI);
		addImage("contentAssist",IMG_XML_ATTRIBUTE);
	}

	private static void addImage(String prefix, String name) {
		try {
			// The key's 17-character prefix is cut off to get the file name; for example,
			// IMG_XML_COMMENT becomes tagcomment.gif, read from icons/outline/tagcomment.gif.
			ImageDescriptor desc = ImageDescriptor
					.createFromURL(makeIconFileURL(prefix, name.substring(NAME_PREFIX_LENGTH)));
			imageRegistry.put(name, desc);
		} catch (MalformedURLException e) {
			// the image is skipped when its URL cannot be built
		}
	}

	private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
		// getEntry gives null when the plugin has no icons/ entry; throwing here makes addImage
		// skip the icon.
		if (iconBaseURL == null)
			throw new MalformedURLException();

		StringBuffer buffer = new StringBuffer();
		// With a null prefix, the name is resolved straight against the icons/ base URL.
		if (prefix != null) {
			buffer.append(prefix);
			buffer.append('/');
		}
		buffer.append(name);
		return new URL(iconBaseURL, buffer.toString());
	}

	/**
	 * Returns the image managed under the given key in this registry.
	 * 
	 * @param key
	 *            the image's key
	 * @return the image managed under the given key
	 */
	public static Image get(String key) {
		return imageRegistry.get(key);
	}

	public static Image get(IType type) {
		// All types of one kind share a single key, so the first descriptor stored for a kind is
		// reused for every later type of that kind.
		String iconType = getIconType(type);
		Image image = imageRegistry.get(iconType);
		if (image == null) {
			JavaElementImageProvider provider = new JavaElementImageProvider();
			ImageDescriptor desc = provider.getJavaImageDescriptor(type,
					JavaElementImageProvider.SMALL_ICONS);
			imageRegistry.put(iconType, desc);
		}
		return imageRegistry.get(iconType);
	}

	/**
	 * Returns the class icon for any kind not matched and when the Java model cannot be read.
	 */
	private static String getIconType(IType type) {
		try {
			if (type.isClass()) {
				return "org.eclipse.jdt.ui.class_default_obj.gif";
			} else if (type.isAnnotation()) {
				return "org.eclipse.jdt.ui.annotation_obj.gif";
			} else if (type.isInterface()) {
				return "org.eclipse.jdt.ui.int_obj.gif";
			} else if (type.isEnum()) {
				return "org.eclipse.jdt.ui.enum_obj.gif";
			} else {
				return "org.eclipse.jdt.ui.class_default_obj.gif";
			}
		} catch (JavaModelException e) {
			return "org.eclipse.jdt.ui.class_default_obj.gif";
		}
	}
}
