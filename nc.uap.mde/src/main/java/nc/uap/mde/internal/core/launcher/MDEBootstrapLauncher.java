package nc.uap.mde.internal.core.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Starts launches through the loader class mainClassName: the launched JVM gets only the loader's
 * jar (bootstrap/mdeboot.jar of this plug-in) as its class path, the real class path goes into a
 * temporary file, and the file and the real main type go in front of the program arguments.
 */
public class MDEBootstrapLauncher {

	/** The loader class the launched JVM starts in place of the configured main type. */
	public static final String mainClassName = "nc.uap.mde.bootstrap.MDEBootstrap"; //$NON-NLS-1$

	/** The loader's jar inside this plug-in. */
	private static final String BOOTSTRAP_JAR = "bootstrap/mdeboot.jar"; //$NON-NLS-1$

	/**
	 * A new temporary file for a class path, deleted when the workbench exits.
	 */
	public static File createTempFile() {
		try {
			// Created in the default temp folder with a generated name between mdecp and .txt.
			File file = File.createTempFile("mdecp", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			// Unchecked, so the launch delegates can call this without a catch.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The program arguments of the loader: the class-path file, the real main type, then the
	 * configured program arguments.
	 */
	public static String insertArg(File tempFile, String mainType, String programArguments) {
		String path = tempFile.getAbsolutePath();
		if (path.indexOf(' ') >= 0) {
			path = '"' + path + '"';
		}
		String args = path + ' ' + mainType;
		// Null or empty program arguments add no trailing space: "f.txt a.Main", not "f.txt a.Main
		// ".
		return programArguments == null || programArguments.length() == 0 ? args : args + ' ' + programArguments;
	}

	/**
	 * Writes the class path entries into the temporary file, one a line, and returns the class path
	 * of the launched JVM: the loader's jar alone.
	 */
	public static String[] getClasspath(String[] entries, File tempFile) throws CoreException {
		try {
			// Files.write truncates an existing file, so a reused file holds only the entries of
			// the latest launch.
			Files.write(tempFile.toPath(), Arrays.asList(entries), StandardCharsets.UTF_8);
			URL url = FileLocator.find(MDEPlugin.getDefault().getBundle(), new Path(BOOTSTRAP_JAR), null);
			if (url == null) {
				throw new IOException(BOOTSTRAP_JAR);
			}
			// toFileURL puts the jar on disk if the plug-in is packed, so the launched JVM gets a
			// real file path.
			return new String[] { new File(FileLocator.toFileURL(url).getPath()).getAbsolutePath() };
		} catch (IOException e) {
			// valueOf turns a null exception message into the text "null".
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e));
		}
	}
}
