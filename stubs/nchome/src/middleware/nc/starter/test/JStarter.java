/*
 * Stand-in for the client's start class nc.starter.test.JStarter, part of NC_HOME, which cannot be
 * had here. It prints what it was started with (main class, arguments, the system properties given
 * on the command line, class path, the class path of the loader that loaded it and, last, the
 * working directory) and ends.
 */
package nc.starter.test;

import ufmiddle.start.tomcat.StartDirectServer;

public class JStarter {

	public static void main(String[] args) {
		StartDirectServer.report(JStarter.class, args);
	}
}
