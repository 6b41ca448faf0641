/*
 * Reads a schema whose element e has attributes "id" and "idx", and checks that asking for "idx"
 * returns that attribute and not "id", whose name is a prefix of it.
 */
package nc.uap.mde.editor.basic.model.xsd;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.HashMap;

import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.junit.Test;

public class XSDTagTypeDefinitionTest {

	@Test
	public void findsAnAttributeByItsWholeName() {
		XmlSchema schema = new XmlSchemaCollection().read(new StringReader("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"e\"><xs:complexType><xs:attribute name=\"id\"/><xs:attribute name=\"idx\"/>"
				+ "</xs:complexType></xs:element></xs:schema>"), null);
		XSDTagTypeDefinition definition = new XSDTagTypeDefinition(schema.getElementByName("e"), null,
				new HashMap<String, TagTypeDefinition>(), schema);
		assertEquals("idx", definition.getAttribute("idx").getName());
	}
}
