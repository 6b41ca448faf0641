/*
 * Loads one XSD bundled on the classpath into a lazily created singleton and flattens its element
 * declarations into a string-keyed map of tag definitions. getInstance reads the schema with
 * XmlSchemaCollection and calls parseElementsFrom, which registers each global element under its
 * bare name and walks that element's complex-type content through resolveParticle, registering
 * nested elements under "parent->child". Group references are expanded by scanning the same
 * schema's top-level items for a group with the referenced name. getTagDefinition looks a node up
 * by its parent-qualified key, then by bare name, and otherwise returns a name-only definition.
 * The map itself is handed to every definition created here, so those definitions read and extend
 * the same table.
 */
package nc.uap.mde.editor.basic.model.xsd;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.tags.OnlyNameTypeTagDefinition;
import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;
import nc.uap.mde.editor.basic.model.tags.XMLTagDefinitionProvider;
import nc.uap.mde.editor.basic.validation.XMLStringValidator;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroup;
import org.apache.ws.commons.schema.XmlSchemaGroupRef;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaObjectTable;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.eclipse.core.runtime.Status;

/**
 * 解析一个xsd文件，并提供这个xsd中定义的标签信息
 */
public class XSDTagDefinitionProvider implements XMLTagDefinitionProvider {

	/**
	 * Set once inside the synchronized getInstance and never reset, so a schema that failed to
	 * load still yields this instance with whatever tags were registered before the failure.
	 */
	private static XSDTagDefinitionProvider provider;
	/**
	 * Keys are a bare element name for global elements or "parent->child" for nested ones; putting
	 * an existing key replaces the earlier definition.
	 */
	private Map<String, TagTypeDefinition> tags = new HashMap<String, TagTypeDefinition>();

	private XSDTagDefinitionProvider() {
	}

	public synchronized static XSDTagDefinitionProvider getInstance() {
		if (provider == null) {
			provider = new XSDTagDefinitionProvider();
			InputStream is = null;
			try {
				is = XMLStringValidator.class.getClassLoader()
						.getResourceAsStream("nc/uap/mde/editor/basic/validation/framework_nons.xsd");
				XmlSchemaCollection xsc = new XmlSchemaCollection();
				StreamSource streamSource = new StreamSource(is);
				xsc.read(streamSource, null);
				provider.parseElementsFrom(xsc);
			} catch (Exception e) {
				// Any failure while reading or parsing is logged to the plugin log at ERROR level
				// and swallowed, so callers still get the instance.
				MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return provider;
	}

	private XmlSchemaCollection getSchema(InputStream is) {
		XmlSchemaCollection c = new XmlSchemaCollection();
		StreamSource streamSource = new StreamSource(is);
		c.read(streamSource, null);
		return c;
	}
	
	/**
	 * 根据传入的node对象，返回对应的TagTypeDefinition实例。这个实例的生成
	 * 是从所解析的xsd文件中生成的。如果在xsd文件中未定义对应的标签，则返回
	 * 只包含标签名称的definition实例 {@link OnlyNameTypeTagDefinition}
	 * 
	 * @see XMLTagDefinitionProvider#getTagDefinition(XMLNode)
	 */
	public TagTypeDefinition getTagDefinition(XMLNode node) {
		// A root node has no parent, so only the bare-name lookup is tried for it.
		String parent = null;
		if (node.getParent() != null) {
			parent = node.getParent().getTagName();
		}
		String path = node.getTagName();
		TagTypeDefinition tagTypeDefinition = null;
		// nested elements are stored under "parent->name" and go before a top-level one of that name
		if (parent != null && parent.trim().length() > 0) {
			// For example, a "field" node under "table" tries "table->field" first and falls back
			// to "field".
			tagTypeDefinition = tags.get(parent + "->" + path);
		}
		if (tagTypeDefinition == null) {
			tagTypeDefinition = tags.get(path);
		}
		return tagTypeDefinition != null ? tagTypeDefinition
				: new OnlyNameTypeTagDefinition(node.getTagName());
	}

	/**
	 * Only entries in each schema's global element table are visited here; their children are
	 * reached through the element's complex type.
	 */
	private void parseElementsFrom(XmlSchemaCollection xsc) {
		XmlSchema[] schemas = xsc.getXmlSchemas();
		for (XmlSchema schema : schemas) {
			XmlSchemaObjectTable table = schema.getElements();
			Iterator it = table.getNames();
			while (it.hasNext()) {
				QName name = (QName) it.next();
				XmlSchemaObject item = table.getItem(name);
				if (item instanceof XmlSchemaElement) {
					XmlSchemaElement element = (XmlSchemaElement) item;
					addToTags(null, element, schema);
					XmlSchemaType type = element.getSchemaType();
					if (type != null && type instanceof XmlSchemaComplexType) {
						XmlSchemaComplexType complexType = (XmlSchemaComplexType) type;
						XmlSchemaParticle particle = complexType.getParticle();
						// This goes one level deep: children are keyed under the global element's
						// name, and resolveParticle does not descend into the children's own
						// types, so grandchildren are not registered here.
						resolveParticle(element.getName(), particle, schema);
					}
				}
			}
		}
	}

	private void resolveParticle(String parent, XmlSchemaParticle particle,
			XmlSchema schema) {
		// A null particle means the type declares no child content, so nothing is registered.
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
		// All, sequence and choice are treated alike, so every listed child is registered whatever
		// its occurrence limits or alternative.
		for (int j = 0; j < col.getCount(); j++) {
			XmlSchemaObject item = col.getItem(j);
			if (item instanceof XmlSchemaElement) {
				addToTags(parent, (XmlSchemaElement) item, schema);
			} else if (item instanceof XmlSchemaGroupRef) {
				XmlSchemaGroupRef ref = (XmlSchemaGroupRef) item;
				QName refName = ref.getRefName();
				XmlSchemaObjectCollection schemaItems = schema.getItems();
				for (int i = 0; i < schemaItems.getCount(); i++) {
					if (schemaItems.getItem(i) instanceof XmlSchemaGroup) {
						XmlSchemaGroup group = (XmlSchemaGroup) schemaItems
								.getItem(i);
						// A matching group is expanded inline, and its elements are keyed under
						// the same parent as the reference.
						if (group.getName().equals(refName)) {
							resolveParticle(parent, group.getParticle(), schema);
						}
					}
				}
			} else if (item instanceof XmlSchemaParticle) {
				// Nested compositors are flattened, keeping the same parent key.
				resolveParticle(parent, (XmlSchemaParticle) item, schema);
			}
		}
	}

	/**
	 * The namespace is passed as null, and the shared tags map goes to each definition so its lazy
	 * lookups see this table.
	 */
	private void addToTags(String parent, XmlSchemaElement element,
			XmlSchema schema) {
		if (parent == null)
			tags.put(element.getName(), new XSDTagTypeDefinition(element, null,
					tags, schema));
		else
			tags.put(parent + "->" + element.getName(), new XSDTagTypeDefinition(
					element, null, tags, schema));
	}

}
