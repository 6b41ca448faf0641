package nc.uap.mde.editor.basic.model.tags;

import java.util.Collection;

/**
 * What the grammar says about one tag: its attributes and the tags it may hold.
 */
public interface TagTypeDefinition {

	/**
	 * Used as written in tag and end-tag proposals, and matched by prefix against the typed tag
	 * name.
	 */
	public String getName();

	public String getNamespace();

	/**
	 * The AttributeDefinitions of the tag.
	 */
	public Collection getAttributes();

	/**
	 * The definition of the named attribute, or null.
	 */
	public AttributeDefinition getAttribute(String attributeName);

	/**
	 * A description for the proposal of this tag, in simple HTML.
	 */
	public String getComment();

	/**
	 * The TagTypeDefinitions of the tags allowed inside this one.
	 */
	public Collection<TagTypeDefinition> getInnerTags();
}
