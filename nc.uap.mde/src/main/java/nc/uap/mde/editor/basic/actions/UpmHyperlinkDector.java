/*
 * Detects hyperlinks on component references in the XML editor: the reference under the cursor is
 * searched in the component index, and each hit becomes a RefTypeHyperlink over the same region.
 * The index is built synchronously on first use, so that detection waits for it.
 */
package nc.uap.mde.editor.basic.actions;

import java.util.List;
import java.util.Map;

import nc.uap.mde.editor.basic.model.XMLAttribute;
import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;
import nc.uap.mde.views.IndexItem;
import nc.uap.mde.views.IndexManager;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;

public class UpmHyperlinkDector extends AbstractHyperlinkDetector {
	
	
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer,
			IRegion region, boolean canShowMultipleHyperlinks) {

		int offset = region.getOffset();
		IDocument document = textViewer.getDocument();

		IRegion refRegion = findRefWord(document, offset);
		if (refRegion != null) {
			try {
				String word = document.get(refRegion.getOffset(), refRegion
						.getLength());
				if (word.trim().length() < 1) {
					return null;
				}
				if (!IndexManager.getInstance().isIndexed()) {
					IndexManager.getInstance()
							.initIndexManagerSync(false, null);
				}

				// The word is lowercased before the search, and an empty result yields null rather
				// than an empty array.
				List<IndexItem> list = IndexManager.getInstance().search(
						word.toLowerCase(), false, false, true, true, false);
				if (list.size() < 1) {
					return null;
				}
				IHyperlink[] links = new IHyperlink[list.size()];
				for (int i = 0; i < links.length; i++) {
					links[i] = new RefTypeHyperlink(refRegion, list.get(i));
				}
				return links;
			} catch (BadLocationException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the region of the reference at offset: either a component attribute whose range
	 * contains offset, or the whole text of a non-blank text node inside a ref or component
	 * element; anything else gives null.
	 */
	public static IRegion findRefWord(IDocument document, int offset) {
		XMLNode node = XMLTreeModelUtilities.getActiveNode(document, offset);
		if (!node.isTextTag()) {
			if (node.isTag() || node.isEmptyTag()) {
				Map<String, XMLAttribute> attrs = node.getAttributes();
				for (String key : attrs.keySet()) {
					XMLAttribute attr = attrs.get(key);
					if (key.equals("component")) {
						if (attr.getOffset() <= offset
								&& attr.getOffset() + attr.getLength() >= offset) {
							return new Region(attr.getOffset(), attr.getLength());
						}
					}
				}
			}
			return null;
		}
		// For text, the parent tag must be "ref" or "component".
		XMLNode parent = node.getParent();
		if (!"ref".equals(parent.getTagName()) && !"component".equals(parent.getTagName())) {
			return null;
		}
		if (node.getContent() != null && node.getContent().trim().length() > 0) {
			return new Region(node.getOffset(), node.getLength());
		}
		return null;
	}

}
