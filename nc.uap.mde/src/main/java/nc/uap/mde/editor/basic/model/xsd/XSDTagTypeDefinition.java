/*
 * Wraps one schema element declaration as a tag definition whose attributes, child tags and hover
 * text are computed on first request and cached in fields. getInnerTags walks the element's
 * complex-type content the way the provider does, but resolves each child through the shared
 * tagsInDocument map: it reuses definitions already registered and stores new ones under
 * "parent->child", so definitions built on demand are seen by later lookups. The attribute and
 * child caches are tested with isEmpty, so an element that has none of them rescans its type on
 * every call. getComment builds an HTML snippet from the name, namespace, annotation meta info and
 * type name.
 */
package nc.uap.mde.editor.basic.model.xsd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.model.tags.AttributeDefinition;
import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaAnnotation;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroup;
import org.apache.ws.commons.schema.XmlSchemaGroupRef;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * A tag definition which is based on an XSD element.
 */
public class XSDTagTypeDefinition implements TagTypeDefinition {

    private XmlSchemaElement element;
    /**
     * Filled by getAttributes; empty means either not yet computed or no attributes declared.
     */
    private Collection<XSDAttributeDefinition> attributes = new ArrayList<XSDAttributeDefinition>();
    /**
     * Filled by getInnerTags with definitions taken from or added to tagsInDocument.
     */
    private Collection<TagTypeDefinition> innerTags = new ArrayList<TagTypeDefinition>();
    /**
     * Stays null until getComment first builds the text, which is then reused.
     */
    private String comment = null;
    /**
     * Map belonging to the provider; handleLeaf adds entries to it, so it is shared by every
     * definition in the document.
     */
    private final Map<String, TagTypeDefinition> tagsInDocument;
    /**
     * addToTags and handleLeaf both pass null, so getComment shows the bare element name.
     */
    private final String namespaceId;
    /**
     * Used only to look up named groups when expanding group references.
     */
    private XmlSchema schema;

    public XSDTagTypeDefinition(XmlSchemaElement element, String namespaceId,
            Map<String, TagTypeDefinition> tagsInDocument, XmlSchema schema) {
        this.element = element;
        this.namespaceId = namespaceId;
        this.tagsInDocument = tagsInDocument;
        this.schema = schema;
    }

    public String getName() {
        return element.getName();
    }

    public String getNamespace() {
        return namespaceId;
    }

    public Collection<XSDAttributeDefinition> getAttributes() {
        if (attributes.isEmpty()) {
            XmlSchemaType type = element.getSchemaType();
            // Simple or missing types leave the list empty; only attributes declared directly on
            // the complex type are read.
            if (type instanceof XmlSchemaComplexType) {
                XmlSchemaObjectCollection xsot = ((XmlSchemaComplexType) type).getAttributes();
                for (int j = 0; j < xsot.getCount(); j++) {
                    XmlSchemaAttribute attribute = (XmlSchemaAttribute) xsot.getItem(j);
                    attributes.add(new XSDAttributeDefinition(attribute));
                }
            }
        }
        return attributes;
    }

    public AttributeDefinition getAttribute(String attributeName) {
        // Fills the cache first, so lookups work without an earlier getAttributes call.
        if (this.attributes.isEmpty()) {
            getAttributes();
        }
        for (Iterator iterator = this.attributes.iterator(); iterator.hasNext();) {
            XSDAttributeDefinition d = (XSDAttributeDefinition) iterator.next();
            // A null attributeName throws.
            if (attributeName.equals(d.getName())) {
                return d;
            }
        }
        // Returns null rather than a placeholder when no attribute has that name.
        return null;
    }

    public String getComment() {
        if (comment == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<b>Element:</b> ");
            // For an element "table" with no namespace, this produces "<b>Element:</b> table<br>".
            buffer.append(Utils.isEmpty(getNamespace()) ? this.getName() : getNamespace()
                    + ":" + this.getName());
            buffer.append("<br>");
            QName typeName = this.element.getSchemaTypeName();
            XmlSchemaAnnotation annotation = this.element.getAnnotation();
            if (annotation != null) {
                // Each meta-info value goes on its own line, in the map's key-set order.
                Map map = annotation.getMetaInfoMap();
                for (Object key : map.keySet()) {
                    buffer.append("<br>" + map.get(key));
                }
            }
            // Anonymous inline types have no type name, so "anonymous" is shown instead; a named
            // type is printed in QName's "{namespaceURI}localPart" form.
            if (typeName == null) {
                typeName = new QName(null, "anonymous");
            }
            if (typeName != null) {
                buffer.append("<br><b>Data Type:</b> " + typeName);
            }
            comment = buffer.toString();
        }
        return comment;
    }

    public Collection<TagTypeDefinition> getInnerTags() {
        if (this.innerTags.isEmpty()) {
            XmlSchemaType type = this.element.getSchemaType();
            if (type instanceof XmlSchemaComplexType) {
                XmlSchemaComplexType complexType = (XmlSchemaComplexType) type;
                XmlSchemaParticle particle = complexType.getParticle();
                // The element's own name becomes the parent key for its children in
                // tagsInDocument.
                collectInnerTags(element.getName(), particle);
            }
        }
        return innerTags;
    }

    private void collectInnerTags(String elName, XmlSchemaParticle particle) {
        if (particle == null)
            return;
        XmlSchemaObjectCollection col = null;
        if (particle instanceof XmlSchemaAll) {
            XmlSchemaAll xa = (XmlSchemaAll) particle;
            col = xa.getItems();
        } else if (particle instanceof XmlSchemaSequence) {
            XmlSchemaSequence xs = (XmlSchemaSequence) particle;
            col = xs.getItems();
        } else if (particle instanceof XmlSchemaChoice) {
            XmlSchemaChoice xc = (XmlSchemaChoice) particle;
            col = xc.getItems();
        }
        if (col == null)
            return;
        for (int j = 0; j < col.getCount(); j++) {
            XmlSchemaObject item = col.getItem(j);
            if (item instanceof XmlSchemaElement) {
                // Direct child elements become inner tags through the shared map.
                handleLeaf(elName, (XmlSchemaElement) item);
            } else if (item instanceof XmlSchemaGroupRef) {
                XmlSchemaGroupRef ref = (XmlSchemaGroupRef) item;
                QName refName = ref.getRefName();
                XmlSchemaObjectCollection schemaItems = schema.getItems();
                for (int i = 0; i < schemaItems.getCount(); i++) {
                    if (schemaItems.getItem(i) instanceof XmlSchemaGroup) {
                        XmlSchemaGroup group = (XmlSchemaGroup) schemaItems.getItem(i);
                        // A matching group's content is flattened into this element's inner tags
                        // under the same parent name.
                        if (group.getName().equals(refName)) {

                            XmlSchemaElement made = new XmlSchemaElement();
                            made.setName(elName);

                            XmlSchemaComplexType complexType = new XmlSchemaComplexType(null);
                            complexType.setParticle(group.getParticle());
                            made.setType(complexType);

                            collectInnerTags(elName, group.getParticle());
                        }
                    }
                }
            } else if (item instanceof XmlSchemaParticle) {
                // Nested compositors are flattened into the same list.
                collectInnerTags(elName, (XmlSchemaParticle) item);
            }
        }
    }

    private void handleLeaf(String parent, XmlSchemaElement element) {
        // Reuses an existing definition, preferring "parent->child", then the bare name. Otherwise
        // it creates one and registers it under "parent->child" so later lookups share it.
        TagTypeDefinition tagDef = tagsInDocument.get(parent + "->" + element.getName());
        if (tagDef == null) {
            tagDef = tagsInDocument.get(element.getName());
            if (tagDef == null) {
                // For example, a child "field" of "table" found under neither key is created with
                // the same map and schema and stored as "table->field", so its own inner tags are
                // resolved the same way.
                tagDef = new XSDTagTypeDefinition(element, null, tagsInDocument, schema);
                tagsInDocument.put(parent + "->" + element.getName(), tagDef);
            }
        }
        if (tagDef != null) {
            this.innerTags.add(tagDef);
        }
    }
}
