package nc.uap.mde.editor.basic.model;

/**
 * An attribute of a tag: its name, its value without the quotes, and where that value stands in
 * the document (offset and length of the text between the quotes).
 */
public class XMLAttribute {

	private String name;
	private String value;
	/**
	 * Absolute document offset, not relative to the tag. For an attribute without '=', this is the
	 * position just after its name and any whitespace, with length 0.
	 */
	private int offset;
	private int length;

	public XMLAttribute(String name, String value, int offset, int length) {
		this.name = name;
		this.value = value;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * A nameless value, for checks that treat a piece of text like an attribute value.
	 */
	public XMLAttribute(String value, int offset, int length) {
		this(null, value, offset, length);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
