/*
 * Splits a document into XMLNode partitions by running XMLPartitionScanner over the whole text. It
 * then links the nodes with XMLTreeModelUtilities.buildTree and stores them as the document's
 * positions of POSITION_CATEGORY. connect must come first, because scan and every query read the
 * connected document. getPartition and computePartitioning read the stored positions back through
 * XMLTreeModelUtilities instead of keeping a list of their own.
 */
package nc.uap.mde.editor.basic.partitioner;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;
import nc.uap.mde.editor.basic.model.tags.XMLTagDefinitionProvider;
import nc.uap.mde.util.LogUtility;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TypedRegion;
import org.eclipse.jface.text.rules.IToken;

/**
 * Partitions an XML document with XMLPartitionScanner. The partitions are XMLNodes, linked into
 * the element tree and kept as the document's positions of POSITION_CATEGORY; every change of the
 * document scans it again.
 */
public class XMLDocumentPartitioner implements IDocumentPartitioner {

	/**
	 * XMLTreeModel checks for this category to know whether a partitioner is already connected,
	 * and XMLTreeModelUtilities.getNodes reads the nodes from it.
	 */
	public final static String POSITION_CATEGORY = "nc.uap.mde.editor.basic.xmlnodes"; //$NON-NLS-1$

	private final static String[] LEGAL_CONTENT_TYPES = { IXMLPartitions.XML_TAG, IXMLPartitions.XML_ENDTAG,
			IXMLPartitions.XML_INCOMPLETETAG, IXMLPartitions.XML_EMPTYTAG, IXMLPartitions.XML_TEXT,
			IXMLPartitions.XML_COMMENT, IXMLPartitions.XML_UNDEFINED, IXMLPartitions.XML_DECLARATION,
			IXMLPartitions.XML_PI };

	private final XMLTagDefinitionProvider definitionProvider;

	private IDocument document;

	/**
	 * @param definitionProvider
	 *            gives the nodes their tag definitions; may be null
	 */
	public XMLDocumentPartitioner(XMLTagDefinitionProvider definitionProvider) {
		this.definitionProvider = definitionProvider;
	}

	public void connect(IDocument document) {
		this.document = document;
		document.addPositionCategory(POSITION_CATEGORY);
		scan();
	}

	public void disconnect() {
		try {
			document.removePositionCategory(POSITION_CATEGORY);
		} catch (BadPositionCategoryException e) {
			// already gone
		}
		document = null;
	}

	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	public boolean documentChanged(DocumentEvent event) {
		scan();
		// True reports that the partitioning changed, after every edit of any size.
		return true;
	}

	private void scan() {
		List<XMLNode> nodes = new ArrayList<XMLNode>();
		try {
			XMLPartitionScanner scanner = new XMLPartitionScanner();
			scanner.setRange(document, 0, document.getLength());
			// end marks where the last non-empty token stops; zero-length tokens are skipped, so
			// no empty node is made.
			int end = 0;
			IToken token = scanner.nextToken();
			while (!token.isEOF()) {
				if (scanner.getTokenLength() > 0) {
					nodes.add(new XMLNode(scanner.getTokenOffset(), scanner.getTokenLength(),
							(String) token.getData(), document, definitionProvider));
					end = scanner.getTokenOffset() + scanner.getTokenLength();
				}
				token = scanner.nextToken();
			}
			// the rule gives no token for a tag or comment still open at the end of the text
			if (end < document.getLength()) {
				nodes.add(new XMLNode(end, document.getLength() - end, IXMLPartitions.XML_INCOMPLETETAG, document,
						definitionProvider));
			}
			XMLTreeModelUtilities.buildTree(nodes);

			// Removing and re-adding the category drops the nodes of the previous scan before the
			// new ones are stored. A location or category exception is logged and ends the scan.
			document.removePositionCategory(POSITION_CATEGORY);
			document.addPositionCategory(POSITION_CATEGORY);
			for (XMLNode node : nodes) {
				document.addPosition(POSITION_CATEGORY, node);
			}
		} catch (BadLocationException e) {
			LogUtility.log(e);
		} catch (BadPositionCategoryException e) {
			LogUtility.log(e);
		}
	}

	public String[] getLegalContentTypes() {
		return LEGAL_CONTENT_TYPES;
	}

	public String getContentType(int offset) {
		return getPartition(offset).getType();
	}

	public ITypedRegion[] computePartitioning(int offset, int length) {
		List<ITypedRegion> regions = new ArrayList<ITypedRegion>();
		for (XMLNode node : XMLTreeModelUtilities.getNodes(document)) {
			// A node overlaps the range when it ends after offset and starts before offset +
			// length. For the range 10 to 15, a node at 8 to 12 is taken, but one at 15 to 20 is
			// not.
			if (node.offset + node.length > offset && node.offset < offset + length) {
				regions.add(new TypedRegion(node.offset, node.length, node.getType()));
			}
		}
		if (regions.isEmpty()) {
			// When no node overlaps, the partition at offset is added instead, so the returned
			// array is never empty.
			regions.add(getPartition(offset));
		}
		return regions.toArray(new ITypedRegion[regions.size()]);
	}

	public ITypedRegion getPartition(int offset) {
		XMLNode node = XMLTreeModelUtilities.getActiveNode(document, offset);
		if (node == null) {
			// With no nodes, the whole document is one text partition, (0, 0) for an empty
			// document.
			return new TypedRegion(0, document.getLength(), IXMLPartitions.XML_TEXT);
		}
		return new TypedRegion(node.offset, node.length, node.getType());
	}
}
