/*
 * Stand-in for a public interface of a module deployed in NC_HOME (see README, Stand-ins).
 */
package nc.itf.stubmodule;

/**
 * Stand-in for a public service interface of an NC_HOME module: the public component that
 * stubmodule.upm declares, in the module's lib/stubmodule_pub.jar.
 */
public interface IGreetingService {

	String greet(String name);
}
