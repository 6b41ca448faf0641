/*
 * Sets up the partitioning of an XML document for the editor. A single XMLRule is the scanner's
 * only predicate rule, and each token constant carries one IXMLPartitions type name as its data.
 */
package nc.uap.mde.editor.basic.partitioner;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits an XML document into the partitions of IXMLPartitions with one XMLRule.
 */
public class XMLPartitionScanner extends RuleBasedPartitionScanner {

	/**
	 * Each token's data is the partition type name, so a range scanned as one of these tokens is
	 * given that content type.
	 */
	public final static IToken TOKEN_XML_TEXT = new Token(IXMLPartitions.XML_TEXT);
	public final static IToken TOKEN_XML_TAG = new Token(IXMLPartitions.XML_TAG);
	public final static IToken TOKEN_XML_INCOMPLETETAG = new Token(IXMLPartitions.XML_INCOMPLETETAG);
	public final static IToken TOKEN_XML_ENDTAG = new Token(IXMLPartitions.XML_ENDTAG);
	public final static IToken TOKEN_XML_EMPTYTAG = new Token(IXMLPartitions.XML_EMPTYTAG);
	public final static IToken TOKEN_XML_COMMENT = new Token(IXMLPartitions.XML_COMMENT);
	public final static IToken TOKEN_XML_DECLARATION = new Token(IXMLPartitions.XML_DECLARATION);
	public final static IToken TOKEN_XML_PI = new Token(IXMLPartitions.XML_PI);

	public XMLPartitionScanner() {
		// Setting the predicate rules replaces any earlier ones, so XMLRule alone decides every
		// partition; ranges it does not claim come back as the scanner's default return token.
		setPredicateRules(new IPredicateRule[] { new XMLRule() });
	}
}
