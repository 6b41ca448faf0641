package nc.uap.mde.editor.basic.model.visitor;

import nc.uap.mde.editor.basic.model.XMLNode;

/**
 * Visits a tree of nodes. An element is announced by visitStart with its start tag, then each of
 * its children (text, tags, comments...) is passed to visitChild, a child start tag being visited
 * the same way right after, then the element ends with visitEnd. Returning false from visitStart
 * skips the element's children, from visitChild the child's own children.
 */
public interface HierarchicalVisitor {

	/**
	 * visitEnd still follows when this returns false.
	 */
	public boolean visitStart(XMLNode node);

	public boolean visitChild(XMLNode node);

	/**
	 * XMLNode.accept ignores the returned value.
	 */
	public boolean visitEnd(XMLNode node);
}
