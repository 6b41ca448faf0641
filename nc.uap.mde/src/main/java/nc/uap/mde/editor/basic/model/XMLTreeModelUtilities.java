package nc.uap.mde.editor.basic.model;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import nc.uap.mde.editor.basic.partitioner.XMLDocumentPartitioner;

import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Finds the XMLNodes that XMLDocumentPartitioner keeps in a document.
 */
public class XMLTreeModelUtilities {

	/**
	 * The nodes of the document in document order; none when no XMLDocumentPartitioner is
	 * connected to it.
	 */
	public static XMLNode[] getNodes(IDocument document) {
		try {
			// Every position in this category must be an XMLNode, or System.arraycopy throws
			// ArrayStoreException.
			Position[] positions = document.getPositions(XMLDocumentPartitioner.POSITION_CATEGORY);
			XMLNode[] nodes = new XMLNode[positions.length];
			System.arraycopy(positions, 0, nodes, 0, positions.length);
			return nodes;
		} catch (BadPositionCategoryException e) {
			return new XMLNode[0];
		}
	}

	/**
	 * The node at the offset. At the end of an incomplete tag, and at the end of the document,
	 * this is the node that ends there, the one being typed. Null for a document without nodes.
	 */
	public static XMLNode getActiveNode(IDocument document, int offset) {
		XMLNode[] nodes = getNodes(document);
		XMLNode previous = null;
		for (XMLNode node : nodes) {
			// The range is half-open, so an offset at the end of a node belongs to the next node.
			if (node.offset <= offset && offset < node.offset + node.length) {
				// Just after "<ab", the caret sits at the start of the following node. The
				// incomplete tag is still returned there.
				if (node.offset == offset && previous != null && previous.isIncompleteTag()) {
					return previous;
				}
				return node;
			}
			previous = node;
		}
		// An offset that no node covers gives the last node, and an empty document gives null.
		return previous;
	}

	/**
	 * Links the nodes of a document, in document order, into the element tree: each end tag
	 * closes the nearest open start tag of its name (and those opened after it), every other
	 * node becomes a child of the innermost open start tag.
	 */
	public static void buildTree(List<XMLNode> nodes) {
		Deque<XMLNode> open = new ArrayDeque<XMLNode>();
		for (XMLNode node : nodes) {
			if (node.isEndTag()) {
				XMLNode match = null;
				// The ArrayDeque iterates from the most recently pushed tag, so the innermost open
				// tag of that name is matched.
				for (XMLNode start : open) {
					if (start.getFullTagName().equals(node.getFullTagName())) {
						match = start;
						break;
					}
				}
				if (match != null) {
					// Pops the matched tag and every tag opened after it. Those inner tags keep no
					// corresponding node.
					while (open.pop() != match) {
						// start tags left open inside the closed element
					}
					match.setCorrespondingNode(node);
					node.setCorrespondingNode(match);
					// The end tag gets the parent of its start tag but is never added to any
					// children list.
					node.setParent(match.getParent());
					continue;
				}
			}
			// An end tag with no open tag of its name ends up here and becomes a plain child.
			if (!open.isEmpty()) {
				open.peek().addChild(node);
			}
			// Only start tags open an element. Empty and incomplete tags stay leaves.
			if (node.isTag()) {
				open.push(node);
			}
		}
		if (!nodes.isEmpty()) {
			nodes.get(nodes.size() - 1).setLastNode(true);
		}
	}
}
