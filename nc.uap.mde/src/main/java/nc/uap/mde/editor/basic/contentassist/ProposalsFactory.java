package nc.uap.mde.editor.basic.contentassist;

import nc.uap.mde.editor.basic.PluginImages;
import nc.uap.mde.editor.basic.model.tags.AttributeDefinition;
import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Makes the proposals of the XML content assist. Each replaces the given length of typed text
 * before the offset.
 */
public class ProposalsFactory {

	private ProposalsFactory() {
	}

	/**
	 * "&lt;name&gt;&lt;/name&gt;", the caret between the two tags.
	 */
	public static ICompletionProposal createTagProposal(TagTypeDefinition definition, int offset, int length) {
		String start = "<" + definition.getName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		String text = start + "</" + definition.getName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		// CompletionProposal takes the replacement text, where it starts, how many characters it
		// replaces and the caret position within the text. For "ab" the text is "<ab></ab>" and
		// the caret goes to 4, between the two tags.
		return new CompletionProposal(text, offset - length, length, start.length(),
				PluginImages.get(PluginImages.IMG_XML_TAGDEF), definition.getName(), null, definition.getComment());
	}

	/**
	 * The end tag of the element.
	 */
	public static ICompletionProposal createEndTagProposal(TagTypeDefinition definition, int offset, int length) {
		String text = "</" + definition.getName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		// The caret goes after the whole end tag. The end tag itself is the display string.
		return new CompletionProposal(text, offset - length, length, text.length(),
				PluginImages.get(PluginImages.IMG_XML_TAGDEF), text, null, definition.getComment());
	}

	/**
	 * name="", the caret between the quotes.
	 */
	public static ICompletionProposal createAttributeProposal(AttributeDefinition definition, int offset, int length) {
		String text = definition.getName() + "=\"\""; //$NON-NLS-1$
		// The caret goes one character before the end, inside the quotes. For "id", the text
		// "id=\"\"" has length 5 and the caret goes to 4.
		return new CompletionProposal(text, offset - length, length, text.length() - 1,
				PluginImages.get(PluginImages.IMG_XML_ATTRIBUTE), definition.getName(), null, definition.getComment());
	}

	/**
	 * The value, inserted at the offset.
	 */
	public static ICompletionProposal createAttributeValueProposal(String value, int offset) {
		// Nothing typed is replaced, and the caret ends after the value.
		return new CompletionProposal(value, offset, 0, value.length(), null, value, null, null);
	}
}
