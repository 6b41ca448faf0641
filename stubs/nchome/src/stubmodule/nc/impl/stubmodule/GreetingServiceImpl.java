/*
 * Stand-in for a private implementation of a module deployed in NC_HOME (see README, Stand-ins).
 */
package nc.impl.stubmodule;

import nc.itf.stubmodule.IGreetingService;

/**
 * Stand-in for a private service implementation of an NC_HOME module: the implementation that
 * stubmodule.upm names, in the module's META-INF/lib/stubmodule.jar.
 */
public class GreetingServiceImpl implements IGreetingService {

	public String greet(String name) {
		return "Hello, " + name;
	}
}
