package nc.uap.mde.editor.basic.ncmodel;

/**
 * A reference to another component by name, written as &lt;ref&gt;name&lt;/ref&gt;.
 */
public class Ref {

	/**
	 * A null ref is written as an empty <ref></ref>, because escape returns "".
	 */
	private String ref;

	public Ref(String ref) {
		this.ref = ref;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}
