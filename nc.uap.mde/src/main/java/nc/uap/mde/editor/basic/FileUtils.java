package nc.uap.mde.editor.basic;

/**
 * File helpers of the editor.
 */
public class FileUtils {

	/**
	 * The line separator of this platform, which the inserted component and aspect texts use.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Only static members; never created.
	 */
	private FileUtils() {
	}
}
