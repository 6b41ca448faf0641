/*
 * Seed of the module in the stand-in CVS repository (see README, Stand-ins).
 */
package nc.mdedemo;

/**
 * The one class of the module that the CVS test server holds.
 */
public class GreetingImpl {

	public String greet(String name) {
		return "Hello, " + name;
	}
}
