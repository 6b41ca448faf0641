package nc.uap.mde.editor.basic.model.visitor;

import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.model.XMLNode;

/**
 * Writes the visited element again, one node a line, each indented by a tab per level of
 * nesting. An element holding only text stays on one line, its text trimmed; blank text is
 * dropped.
 */
public class ToStringVisitor implements StringGeneratorVisitor {

	private StringBuilder buffer = new StringBuilder();

	private int level;

	public void reset() {
		buffer = new StringBuilder();
		level = 0;
	}

	public String getString() {
		return buffer.toString();
	}

	public boolean visitStart(XMLNode node) {
		// An element with no child besides text is written on one line. Returning false stops its
		// children being visited again.
		if (holdsOnlyText(node)) {
			// "<a>", " hi " and "</a>" become "<a>hi</a>".
			StringBuilder line = new StringBuilder(node.getContent().trim());
			for (XMLNode child : node.getChildren()) {
				line.append(child.getContent().trim());
			}
			// An element with no end tag is written without one.
			if (node.getCorrespondingNode() != null) {
				line.append(node.getCorrespondingNode().getContent().trim());
			}
			appendLine(line.toString());
			return false;
		}
		appendLine(node.getContent().trim());
		// Children are indented one level deeper. visitEnd undoes this.
		level++;
		return true;
	}

	public boolean visitChild(XMLNode node) {
		if (node.isTag()) {
			// written by visitStart
			return true;
		}
		String text = node.getContent().trim();
		if (text.length() > 0) {
			appendLine(text);
		}
		return true;
	}

	public boolean visitEnd(XMLNode node) {
		// This is the same test as visitStart, so the level is only lowered when it was raised.
		if (!holdsOnlyText(node)) {
			level--;
			if (node.getCorrespondingNode() != null) {
				appendLine(node.getCorrespondingNode().getContent().trim());
			}
		}
		return true;
	}

	private boolean holdsOnlyText(XMLNode node) {
		return node.getChildren(false).length == 0;
	}

	private void appendLine(String text) {
		// The separator goes between lines only, with none leading or trailing.
		if (buffer.length() > 0) {
			buffer.append(FileUtils.LINE_SEPARATOR);
		}
		buffer.append(Utils.getIdent(level)).append(text);
	}
}
