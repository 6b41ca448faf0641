package nc.uap.mde.editor.basic.ncmodel;

import java.util.Map;

/**
 * A key and value the property and factory trees edit separately before putting them into a map;
 * written as &lt;entry key="..."&gt;value&lt;/entry&gt;.
 */
public class NCMapEntry implements Map.Entry<Object, Object> {

	private Object key;

	private Object value;

	/**
	 * Key and value stay null until the setters fill them.
	 */
	public NCMapEntry() {
	}

	public NCMapEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the previous value, as Map.Entry.setValue requires.
	 */
	public Object setValue(Object value) {
		Object old = this.value;
		this.value = value;
		return old;
	}
}
