package nc.uap.mde.editor.basic.model.tags;

import nc.uap.mde.editor.basic.model.XMLNode;

/**
 * Gives the definition of the tag of a node, from a grammar.
 */
public interface XMLTagDefinitionProvider {

	/**
	 * Called on every XMLNode.getTypeDefinition, with no caching on the node's side.
	 */
	public TagTypeDefinition getTagDefinition(XMLNode node);
}
