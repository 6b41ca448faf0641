package nc.uap.mde.editor.basic.ncmodel;

/**
 * A named property of a component; its value is a String, Ref, List, Set or Map.
 */
public class Property {

	private String name;

	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toEditorString(int level) {
		// The name is escaped into the attribute, and a null name gives name="". A null value
		// gives a self-closing element.
		return NCComponent.element("property", " name=\"" + NCComponent.escape(name) + "\"", value, level);
	}
}
