package nc.uap.mde.editor.basic.model;

import nc.uap.mde.editor.basic.model.tags.XMLTagDefinitionProvider;
import nc.uap.mde.editor.basic.partitioner.XMLDocumentPartitioner;

import org.eclipse.jface.text.IDocument;

/**
 * The tree model of an editor's document.
 */
public class XMLTreeModel {

	private final XMLTagDefinitionProvider definitionProvider;

	private XMLTree tree;

	public XMLTreeModel(XMLTagDefinitionProvider definitionProvider) {
		this.definitionProvider = definitionProvider;
	}

	/**
	 * Makes the tree of the document, first connecting an XMLDocumentPartitioner to it when it
	 * has none.
	 */
	public void createTree(IDocument document) {
		// The position category marks a connected partitioner, so calling this again on the same
		// document adds no second partitioner.
		if (!document.containsPositionCategory(XMLDocumentPartitioner.POSITION_CATEGORY)) {
			XMLDocumentPartitioner partitioner = new XMLDocumentPartitioner(definitionProvider);
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		// The tree holds only the document, so it sees the current nodes on every call.
		tree = new XMLTree(document);
	}

	/**
	 * The tree of the document last given to createTree; null before.
	 */
	public XMLTree getTree() {
		return tree;
	}
}
