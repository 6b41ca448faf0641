/*
 * Stand-in for nc.ui.uif2.xml2java.JavaBeanDefinitionGenerator of NC_HOME (here in the client
 * library of module stubmodule), which cannot be had here. generate(String) reads a Spring bean
 * XML from its class loader and returns the source of a class that builds the same beans in code:
 * one getter a bean, which creates the bean once, sets its properties (values as literals,
 * references through the other getters) and keeps it.
 */
package nc.ui.uif2.xml2java;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaBeanDefinitionGenerator {

	/**
	 * The Java source for the bean XML at the class path resource path (a/b/beans.xml gives class
	 * beans in package a.b).
	 */
	public String generate(String path) throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		InputStream in = loader.getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("not on the class path: " + path);
		}
		Element beans;
		try {
			beans = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
		int slash = path.lastIndexOf('/');
		String name = path.substring(slash + 1, path.length() - ".xml".length());
		StringBuilder src = new StringBuilder();
		if (slash > 0) {
			src.append("package ").append(path.substring(0, slash).replace('/', '.')).append(";\n\n");
		}
		src.append("public class ").append(name).append(" {\n\n");
		src.append("\tprivate java.util.Map<String, Object> context = new java.util.HashMap<String, Object>();\n");
		for (Element bean : children(beans, "bean")) {
			String id = bean.hasAttribute("id") ? bean.getAttribute("id") : bean.getAttribute("name");
			String type = bean.getAttribute("class").replace('$', '.');
			Class<?> beanClass = null;
			try {
				beanClass = Class.forName(bean.getAttribute("class"), false, loader);
			} catch (ClassNotFoundException e) {
				// the setters' types are unknown: values become strings
			}
			src.append("\n\tpublic ").append(type).append(' ').append(getter(id)).append("() {\n");
			src.append("\t\tif (context.get(\"").append(id).append("\") != null)\n");
			src.append("\t\t\treturn (").append(type).append(") context.get(\"").append(id).append("\");\n");
			src.append("\t\t").append(type).append(" bean = new ").append(type).append("();\n");
			src.append("\t\tcontext.put(\"").append(id).append("\", bean);\n");
			for (Element property : children(bean, "property")) {
				String setter = "set" + capitalize(property.getAttribute("name"));
				src.append("\t\tbean.").append(setter).append('(').append(valueOf(property, beanClass, setter)).append(");\n");
			}
			src.append("\t\treturn bean;\n\t}\n");
		}
		src.append("}\n");
		return src.toString();
	}

	private static String valueOf(Element property, Class<?> beanClass, String setter) {
		String ref = property.getAttribute("ref");
		String value = property.hasAttribute("value") ? property.getAttribute("value") : null;
		for (Element child : children(property, null)) {
			if ("ref".equals(child.getTagName())) {
				ref = child.hasAttribute("bean") ? child.getAttribute("bean") : child.getAttribute("local");
			} else if ("value".equals(child.getTagName())) {
				value = child.getTextContent();
			}
		}
		if (value == null) {
			return getter(ref) + "()";
		}
		Class<?> type = String.class;
		if (beanClass != null) {
			for (Method method : beanClass.getMethods()) {
				if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
					type = method.getParameterTypes()[0];
				}
			}
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return value.trim();
		}
		return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private static String getter(String id) {
		return "get" + capitalize(id);
	}

	private static String capitalize(String s) {
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
