package nc.uap.mde;

/**
 * Names of the folders that make up the standard classpath of an NC_HOME folder: its classes,
 * resources and the jars of its lib folder, with the same layout again under extension and var.
 */
public class ClasspathConstants {

	/**
	 * Holds the same classes, resources and lib layout again under its folder.
	 */
	public static final String EXTENSION = "extension";

	public static final String VAR = "var";

	public static final String CLASSES = "classes";

	public static final String RESOURCES = "resources";

	public static final String LIB = "lib";

	/**
	 * Only constants; never created.
	 */
	private ClasspathConstants() {
	}
}
