package nc.uap.mde.editor.basic.model.tags;

import java.util.Collection;

/**
 * What the grammar says about one attribute of a tag.
 */
public interface AttributeDefinition {

	/**
	 * Matched by prefix against typed text and compared with the names of the attributes a tag
	 * already has.
	 */
	public String getName();

	/**
	 * The values the attribute may take (Strings); empty when any value is allowed.
	 */
	public Collection getAcceptableValues();

	/**
	 * A description for the proposal of this attribute, in simple HTML.
	 */
	public String getComment();
}
