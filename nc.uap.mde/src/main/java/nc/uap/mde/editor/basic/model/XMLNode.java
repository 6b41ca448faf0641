package nc.uap.mde.editor.basic.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.uap.mde.editor.basic.model.tags.OnlyNameTypeTagDefinition;
import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;
import nc.uap.mde.editor.basic.model.tags.XMLTagDefinitionProvider;
import nc.uap.mde.editor.basic.model.visitor.HierarchicalVisitor;
import nc.uap.mde.editor.basic.partitioner.IXMLPartitions;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TypedPosition;

/**
 * One partition of an XML document (a start tag, end tag, empty tag, text, comment...), kept as a
 * position of the document, and its place in the element tree: a start tag holds the nodes up to
 * its end tag as children and knows that end tag as its corresponding node.
 */
public class XMLNode extends TypedPosition {

	private final IDocument document;
	private final String content;
	private final XMLTagDefinitionProvider definitionProvider;

	private XMLNode parent;
	private final List<XMLNode> children = new ArrayList<XMLNode>();
	private XMLNode correspondingNode;
	private boolean lastNode;
	private Map<String, XMLAttribute> attributes;

	public XMLNode(int offset, int length, String type, IDocument document,
			XMLTagDefinitionProvider definitionProvider) throws BadLocationException {
		super(offset, length, type);
		this.document = document;
		this.definitionProvider = definitionProvider;
		// The text is copied once here. It throws BadLocationException when the range lies outside
		// the document.
		this.content = document.get(offset, length);
	}

	/**
	 * The text of this node as it was when the node was made.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * True when the document no longer holds this node's text at its position.
	 */
	public boolean hasChanged() {
		try {
			// offset and length are the Position fields, which the document moves as it is edited.
			// Only the text is compared with the copy.
			return isDeleted() || !content.equals(document.get(offset, length));
		} catch (BadLocationException e) {
			// A position that no longer fits the document counts as changed.
			return true;
		}
	}

	public boolean isTag() {
		return IXMLPartitions.XML_TAG.equals(getType());
	}

	public boolean isEndTag() {
		return IXMLPartitions.XML_ENDTAG.equals(getType());
	}

	public boolean isEmptyTag() {
		return IXMLPartitions.XML_EMPTYTAG.equals(getType());
	}

	public boolean isIncompleteTag() {
		return IXMLPartitions.XML_INCOMPLETETAG.equals(getType());
	}

	public boolean isTextTag() {
		return IXMLPartitions.XML_TEXT.equals(getType());
	}

	/**
	 * True for the last node of the document.
	 */
	public boolean isLastNode() {
		return lastNode;
	}

	void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}

	/**
	 * The name as written after '<' or '</', with its prefix; "" for nodes that are not tags.
	 */
	public String getFullTagName() {
		if (!isTag() && !isEndTag() && !isEmptyTag() && !isIncompleteTag()) {
			return ""; //$NON-NLS-1$
		}
		// "</ab>" skips two characters and "<ab>" skips one. "<x:ab y>" gives "x:ab".
		int start = content.startsWith("</") ? 2 : 1; //$NON-NLS-1$
		int end = start;
		while (end < content.length() && isNameChar(content.charAt(end))) {
			end++;
		}
		return content.substring(start, end);
	}

	/**
	 * The name of the tag without a namespace prefix; "" for nodes that are not tags.
	 */
	public String getTagName() {
		String name = getFullTagName();
		// Without a ':', indexOf returns -1 and the whole name is kept.
		return name.substring(name.indexOf(':') + 1);
	}

	private static boolean isNameChar(char c) {
		return !Character.isWhitespace(c) && c != '/' && c != '>' && c != '<' && c != '=' && c != '"' && c != '\'';
	}

	/**
	 * The attributes of a start, empty or incomplete tag by name, in document order; empty for
	 * other nodes.
	 */
	public Map<String, XMLAttribute> getAttributes() {
		// Parsed once and kept. The content never changes, so the cache stays valid.
		if (attributes == null) {
			attributes = new LinkedHashMap<String, XMLAttribute>();
			if (isTag() || isEmptyTag() || isIncompleteTag()) {
				parseAttributes();
			}
		}
		return attributes;
	}

	private void parseAttributes() {
		// Parsing starts right after '<' and the full name.
		int i = 1 + getFullTagName().length();
		int n = content.length();
		while (i < n) {
			// Skips whitespace and any stray '/', '>', '=' or quote before the next name.
			while (i < n && !isNameChar(content.charAt(i))) {
				i++;
			}
			int nameStart = i;
			while (i < n && isNameChar(content.charAt(i))) {
				i++;
			}
			// No name is left, so parsing ends.
			if (i == nameStart) {
				break;
			}
			String name = content.substring(nameStart, i);
			while (i < n && Character.isWhitespace(content.charAt(i))) {
				i++;
			}
			// An attribute without '=' gets the value "" and length 0.
			if (i >= n || content.charAt(i) != '=') {
				attributes.put(name, new XMLAttribute(name, "", offset + i, 0)); //$NON-NLS-1$
				continue;
			}
			i++;
			while (i < n && Character.isWhitespace(content.charAt(i))) {
				i++;
			}
			int valueStart;
			int valueEnd;
			if (i < n && (content.charAt(i) == '"' || content.charAt(i) == '\'')) {
				char quote = content.charAt(i);
				valueStart = i + 1;
				valueEnd = content.indexOf(quote, valueStart);
				// With an unclosed quote the value runs to the end of the content. In <a x="v the
				// value is v, which lets content assist see a half-typed value.
				if (valueEnd < 0) {
					valueEnd = n;
				}
				// Moves past the closing quote. With no closing quote, i becomes n + 1 and the
				// loop ends.
				i = valueEnd + 1;
			} else {
				valueStart = i;
				while (i < n && !Character.isWhitespace(content.charAt(i)) && content.charAt(i) != '>') {
					i++;
				}
				valueEnd = i;
			}
			// For a repeated name, the later value replaces the earlier one. The LinkedHashMap
			// keeps the name in its first place.
			attributes.put(name, new XMLAttribute(name, content.substring(valueStart, valueEnd),
					offset + valueStart, valueEnd - valueStart));
		}
	}

	/**
	 * The definition of this tag from the provider of the tree, or one that knows only the name.
	 */
	public TagTypeDefinition getTypeDefinition() {
		if (definitionProvider == null) {
			// A new definition object is made on every call.
			return new OnlyNameTypeTagDefinition(getTagName());
		}
		return definitionProvider.getTagDefinition(this);
	}

	/**
	 * The enclosing element's start tag; null at the top level.
	 */
	public XMLNode getParent() {
		return parent;
	}

	/**
	 * For a start tag its end tag and the other way round; null when there is none.
	 */
	public XMLNode getCorrespondingNode() {
		return correspondingNode;
	}

	/**
	 * All nodes between a start tag and its end tag, text included.
	 */
	public List<XMLNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * The children, with or without the text nodes.
	 */
	public XMLNode[] getChildren(boolean withText) {
		List<XMLNode> result = new ArrayList<XMLNode>();
		for (XMLNode child : children) {
			if (withText || !child.isTextTag()) {
				result.add(child);
			}
		}
		return result.toArray(new XMLNode[result.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	void addChild(XMLNode child) {
		// Only addChild puts a node in the children list. setParent alone does not, which is how
		// end tags are linked.
		child.parent = this;
		children.add(child);
	}

	void setParent(XMLNode parent) {
		this.parent = parent;
	}

	void setCorrespondingNode(XMLNode correspondingNode) {
		this.correspondingNode = correspondingNode;
	}

	/**
	 * Walks this node as HierarchicalVisitor describes: a start tag is passed to visitStart, each
	 * of its children to visitChild and, when the child is a start tag, walked in turn, then the
	 * start tag is passed to visitEnd; any other node is passed to visitChild.
	 */
	public void accept(HierarchicalVisitor visitor) {
		// Any node that is not a start tag, an empty tag included, only gets visitChild, never
		// visitStart or visitEnd.
		if (!isTag()) {
			visitor.visitChild(this);
			return;
		}
		if (visitor.visitStart(this)) {
			for (XMLNode child : children) {
				// A child start tag is walked only when visitChild returns true.
				if (visitor.visitChild(child) && child.isTag()) {
					child.accept(visitor);
				}
			}
		}
		// visitEnd runs even when visitStart returned false.
		visitor.visitEnd(this);
	}
}
