package nc.uap.mde.editor.basic.model.tags;

import java.util.Collection;
import java.util.Collections;

/**
 * The definition of a tag the grammar does not know: a name with no attributes and no inner tags.
 */
public class OnlyNameTypeTagDefinition implements TagTypeDefinition {

	private final String name;

	public OnlyNameTypeTagDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return null;
	}

	public Collection getAttributes() {
		// Immutable and always empty, so no attribute proposals are made for unknown tags.
		return Collections.EMPTY_LIST;
	}

	public AttributeDefinition getAttribute(String attributeName) {
		// Always null, so unknown tags never get value proposals.
		return null;
	}

	public String getComment() {
		// Shown as the proposal's additional information.
		return "<b>Element:</b> " + name; //$NON-NLS-1$
	}

	public Collection<TagTypeDefinition> getInnerTags() {
		return Collections.emptyList();
	}
}
