package nc.uap.mde.bootstrap;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs in the launched JVM in place of the configured main class (see MDEBootstrapLauncher).
 * Arguments: the file that lists the class path, one entry a line; the real main class; then the
 * arguments of the real main class. The JVM's own class path holds only the jar of this class, so
 * the command line stays short however long the class path is.
 */
public class MDEBootstrap {

	public static void main(String[] args) throws Throwable {
		List<URL> urls = new ArrayList<URL>();
		// Blank lines are skipped; every other line is taken as a file path, and relative paths
		// resolve against the working directory.
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			if (line.length() > 0) {
				urls.add(new File(line).toURI().toURL());
			}
		}
		// The parent is the system class loader, which holds only this jar, so the real main class
		// and its libraries come from the listed entries.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]));
		Thread.currentThread().setContextClassLoader(loader);
		Method main = Class.forName(args[1], true, loader).getMethod("main", String[].class);
		try {
			// The cast passes the copied array as the single argument of main instead of spreading
			// it as varargs.
			main.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
		} catch (InvocationTargetException e) {
			// The real main's own exception is thrown, not the reflection wrapper.
			throw e.getCause();
		}
	}
}
