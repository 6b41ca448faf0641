package nc.uap.mde.editor.basic.model.visitor;

import nc.uap.mde.editor.basic.model.XMLNode;

/**
 * Visits a tree of nodes: an element with a start tag is announced by visitStart, then its
 * children are visited, then visitEnd; every other node (text, empty tag, comment...) is passed
 * to visitChild. Returning false from visitStart skips the element's children, from visitChild
 * or visitEnd stops visiting the remaining siblings.
 */
public interface HierarchicalVisitor {

	public boolean visitStart(XMLNode node);

	public boolean visitChild(XMLNode node);

	public boolean visitEnd(XMLNode node);
}
