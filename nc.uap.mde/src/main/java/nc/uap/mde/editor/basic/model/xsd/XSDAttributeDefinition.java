/*
 * Adapts an XmlSchemaAttribute to AttributeDefinition, so proposals can show the attribute's name,
 * the values its schema allows and whether it is required. getComment builds on
 * getAcceptableValues, and both read the schema attribute again on each call.
 */
package nc.uap.mde.editor.basic.model.xsd;

import java.util.ArrayList;
import java.util.Collection;

import nc.uap.mde.editor.basic.model.tags.AttributeDefinition;

import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;

/**
 * An attribute definition which is based on an XSD attribute; its acceptable values are the
 * enumeration of its simple type.
 */
public class XSDAttributeDefinition implements AttributeDefinition {

	private XmlSchemaAttribute attribute;

	public XSDAttributeDefinition(XmlSchemaAttribute attribute) {
		this.attribute = attribute;
	}

	public String getName() {
		return attribute.getName();
	}

	/**
	 * A new list is built on each call, with the values in facet order. It is empty when the
	 * attribute has no schema type, when the type's content is not a restriction, or when the
	 * restriction has no enumeration facets; other facets are skipped.
	 */
	public Collection<String> getAcceptableValues() {
		Collection<String> values = new ArrayList<String>();
		XmlSchemaSimpleType type = attribute.getSchemaType();
		if (type != null && type.getContent() instanceof XmlSchemaSimpleTypeRestriction) {
			XmlSchemaObjectCollection facets = ((XmlSchemaSimpleTypeRestriction) type.getContent()).getFacets();
			for (int i = 0; i < facets.getCount(); i++) {
				if (facets.getItem(i) instanceof XmlSchemaEnumerationFacet) {
					values.add(String.valueOf(((XmlSchemaEnumerationFacet) facets.getItem(i)).getValue()));
				}
			}
		}
		return values;
	}

	public String getComment() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<b>Attribute:</b> ").append(getName()); //$NON-NLS-1$
		// Only a use whose text is exactly "required" adds the marker; a null or other use adds
		// nothing.
		if (attribute.getUse() != null && "required".equals(attribute.getUse().getValue())) { //$NON-NLS-1$
			buffer.append(" (required)"); //$NON-NLS-1$
		}
		Collection<String> values = getAcceptableValues();
		if (!values.isEmpty()) {
			// The collection is appended through its toString, so ArrayList gives text such as
			// "[a, b]".
			buffer.append("<br><b>Values:</b> ").append(values); //$NON-NLS-1$
		}
		return buffer.toString();
	}
}
