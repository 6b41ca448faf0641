package nc.uap.mde;

/**
 * The kinds of source folder a business component holds.
 */
public enum SourceType {

	PUBLIC("public"), //$NON-NLS-1$

	CLIENT("client"), //$NON-NLS-1$

	PRIVATE("private"), //$NON-NLS-1$

	RESOURCES("resources"), //$NON-NLS-1$

	/**
	 * Constant order is the order in which checkBCFolder lists source folders, and so their order
	 * on the classpath.
	 */
	TEST("test"); //$NON-NLS-1$

	private final String name;

	private SourceType(String name) {
		this.name = name;
	}

	/**
	 * The label of the kind, also the folder under "out" that its classes go to.
	 */
	public String getName() {
		return name;
	}
}
