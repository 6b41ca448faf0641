package nc.uap.mde.editor.basic.ncmodel;

/**
 * One factory-method parameter; its value is a String, Ref, List, Set or Map.
 */
public class Parameter {

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toEditorString(int level) {
		return NCComponent.element("parameter", "", value, level);
	}
}
