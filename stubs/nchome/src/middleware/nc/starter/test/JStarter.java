/*
 * Stand-in for the client's start class nc.starter.test.JStarter, part of NC_HOME, which cannot be
 * had here. It prints what it was started with (main class, arguments, the system properties given
 * on the command line, class path, the class path of the loader that loaded it and, last, the
 * working directory) and ends.
 */
package nc.starter.test;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

public class JStarter {

	public static void main(String[] args) {
		System.out.println("main class: " + JStarter.class.getName());
		System.out.println("arguments: " + Arrays.toString(args));
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (arg.startsWith("-D")) {
				String name = arg.substring(2).split("=", 2)[0];
				System.out.println("system property: " + name + "=" + System.getProperty(name));
			}
		}
		System.out.println("class path: " + System.getProperty("java.class.path"));
		ClassLoader loader = JStarter.class.getClassLoader();
		if (loader instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) loader).getURLs()) {
				System.out.println("loader entry: " + url.getPath());
			}
		}
		System.out.println("working directory: " + System.getProperty("user.dir"));
	}
}
