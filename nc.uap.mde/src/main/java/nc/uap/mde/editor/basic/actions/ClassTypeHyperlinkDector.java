/*
 * Finds hyperlinks to Java class names in an XML editor. For the caret offset it asks the XML tree
 * model for the active node. Inside a tag it links the span of a "class" attribute that covers the
 * offset. In a text node it links the trimmed text, unless the text sits in a ref or component
 * element. Each link is a ClassTypeHyperlink built from the region and the text.
 */
package nc.uap.mde.editor.basic.actions;

import java.util.Iterator;
import java.util.Map;

import nc.uap.mde.editor.basic.model.XMLAttribute;
import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.texteditor.ITextEditor;

public class ClassTypeHyperlinkDector extends AbstractHyperlinkDetector {

	/**
	 * Returns at most one link, or null when there is no class word, the text is blank or the
	 * region lies outside the document.
	 */
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer,
			IRegion region, boolean canShowMultipleHyperlinks) {

		IHyperlink[] result = null;
		
		int offset = region.getOffset();		
		
		// The editor comes from the detector's adapter and may be null. The hyperlink then finds
		// no associated resource or active project.
		ITextEditor editor = getAdapter(ITextEditor.class);
		final IDocument document = textViewer.getDocument();

		IRegion linkRegion = findClassWord(document, offset);
		if (linkRegion != null) {									
			try {
				String selection = document.get(linkRegion.getOffset(),
						linkRegion.getLength());
				if (selection.trim().length() < 1) {
					return null;
				}
				result = new IHyperlink[1];
				result[0] = new ClassTypeHyperlink(linkRegion, editor,
						selection);
			} catch (BadLocationException ex) {
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	public static IRegion findClassWord(IDocument document, int offset) {
		XMLNode node = XMLTreeModelUtilities.getActiveNode(document, offset);
		if (!node.isTextTag()) {
			if (node.isTag() || node.isEmptyTag()) {
				Map<String, XMLAttribute> attrs = node.getAttributes();
				XMLAttribute attr = null;
				Iterator<String> itt = attrs.keySet().iterator();
				String aKey ;
				while (itt.hasNext()) {
					aKey = itt.next();
					attr = attrs.get(aKey);
					// Both ends are inclusive. An attribute at offset 10 with length 5 matches
					// offsets 10 through 15, so a caret just after the value still counts.
					if (aKey.equals("class") && attr.getOffset() <= offset && attr.getOffset() + attr.getLength() >= offset) {
						return new Region(attr.getOffset(), attr.getLength());
					}
				}
				
				return null;
			}
			return null;

		}
				
		XMLNode parent = node.getParent();
		// Text that is a direct child of ref or component gives no link, whatever it contains.
		if ("ref".equals(parent.getTagName()) || "component".equals(parent.getTagName())) {
			return null;
		}
		// Text that is null or only whitespace gives no link; the link leaves out the whitespace
		// around the name.
		if (node.getContent() != null && node.getContent().trim().length() > 0) {
			String name = node.getContent().trim();
			// Content "  a.B " in a node at offset 100 trims to "a.B", found at index 2, which
			// gives Region(102, 3).
			return new Region(node.getOffset() + node.getContent().indexOf(name), name.length());
		}	
		return null;
	}
	
}
