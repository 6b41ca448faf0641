package nc.uap.mde.editor.basic.model;

import nc.uap.mde.editor.basic.model.visitor.HierarchicalVisitor;

import org.eclipse.jface.text.IDocument;

/**
 * The element tree of a document, read from the nodes its partitioner keeps, so it follows every
 * change of the text.
 */
public class XMLTree {

	private final IDocument document;

	public XMLTree(IDocument document) {
		this.document = document;
	}

	/**
	 * The first element at the top level; null when the document has none.
	 */
	public XMLNode getRootNode() {
		// The nodes are read again on every call. Leading text, comments and top-level end tags
		// are skipped.
		for (XMLNode node : XMLTreeModelUtilities.getNodes(document)) {
			if (node.getParent() == null && (node.isTag() || node.isEmptyTag())) {
				return node;
			}
		}
		return null;
	}

	public void accept(HierarchicalVisitor visitor) {
		XMLNode root = getRootNode();
		if (root != null) {
			// Only the first top-level element is visited, not any later top-level siblings.
			root.accept(visitor);
		}
	}
}
