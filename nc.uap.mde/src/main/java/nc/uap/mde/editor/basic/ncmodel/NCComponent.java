/*
 * Holds the settings of one component and writes them as component XML text: interfaces,
 * implementation, factory method, properties and, on request, a webservice marker. The static
 * helpers element, value and escape are also called by Parameter, Property and Aspect, so the same
 * nesting and escaping rules apply to every part. value recurses through maps, lists and sets, and
 * each level of nesting adds one level of indent. The caller indents the first line, and the
 * helpers indent every later line from the level they are given.
 */
package nc.uap.mde.editor.basic.ncmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.Utils;

/**
 * A component as the new-component dialog edits it. The flag attributes hold the text of the
 * dialog's combos, where an empty text means the framework's default; empty attributes are not
 * written.
 */
public class NCComponent {

	private boolean isPublic = true;

	private String name;

	private String isSingleton;

	private String isRemote;

	private String isActive;

	private String isSupportAlias;

	private String priority;

	private String tx;

	private String cluster;

	/** "type" or "type@version", as the interface table gives them */
	private List<String> intfList = new ArrayList<String>();

	private String implementation;

	private NCFactory factory;

	private List<Property> propertys;

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsSingleton() {
		return isSingleton;
	}

	public void setIsSingleton(String isSingleton) {
		this.isSingleton = isSingleton;
	}

	public String getIsRemote() {
		return isRemote;
	}

	public void setIsRemote(String isRemote) {
		this.isRemote = isRemote;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsSupportAlias() {
		return isSupportAlias;
	}

	public void setIsSupportAlias(String isSupportAlias) {
		this.isSupportAlias = isSupportAlias;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getTx() {
		return tx;
	}

	public void setTx(String tx) {
		this.tx = tx;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public List<String> getIntfList() {
		return intfList;
	}

	public void setIntfList(List<String> intfList) {
		this.intfList = intfList;
	}

	public String getImplementation() {
		return implementation;
	}

	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}

	public NCFactory getFactory() {
		return factory;
	}

	public void setFactory(NCFactory factory) {
		this.factory = factory;
	}

	public List<Property> getPropertys() {
		return propertys;
	}

	public void setPropertys(List<Property> propertys) {
		this.propertys = propertys;
	}

	/**
	 * The component element; the first line has no indent (the caller writes it), the lines below
	 * are indented from the given level.
	 */
	public String toEditorString(int level) {
		return toEditorString(level, false);
	}

	/**
	 * The same component, marked by a webservice element as published as a web service.
	 */
	public String toWSComponentEditorString(int level) {
		return toEditorString(level, true);
	}

	/**
	 * Attributes are written in a fixed order, each only when non-empty. Children follow in this
	 * order: interfaces, implementation, factory-method, properties, webservice. Child lines start
	 * at level + 1, and the closing tag starts at level.
	 */
	private String toEditorString(int level, boolean ws) {
		StringBuilder sb = new StringBuilder("<component");
		attribute(sb, "name", name);
		attribute(sb, "singleton", isSingleton);
		attribute(sb, "remote", isRemote);
		attribute(sb, "active", isActive);
		attribute(sb, "supportAlias", isSupportAlias);
		attribute(sb, "priority", priority);
		attribute(sb, "tx", tx);
		attribute(sb, "cluster", cluster);
		sb.append(">");
		String child = FileUtils.LINE_SEPARATOR + Utils.getIdent(level + 1);
		if (intfList != null) {
			for (String intf : intfList) {
				int at = intf.indexOf('@');
				sb.append(child).append("<interface");
				if (at >= 0) {
					attribute(sb, "version", intf.substring(at + 1));
					intf = intf.substring(0, at);
				}
				sb.append(">").append(escape(intf)).append("</interface>");
			}
		}
		if (!Utils.isEmpty(implementation)) {
			sb.append(child).append("<implementation>").append(escape(implementation)).append("</implementation>");
		}
		// NCFactory returns null when it has no parameters, so no factory-method element is
		// written.
		String f = factory == null ? null : factory.toEditorString(level + 1);
		if (f != null) {
			sb.append(child).append(f);
		}
		if (propertys != null) {
			for (Property p : propertys) {
				sb.append(child).append(p.toEditorString(level + 1));
			}
		}
		if (ws) {
			sb.append(child).append("<webservice/>");
		}
		// The closing tag goes on its own line at the caller's level, lining up with the first
		// line the caller indented.
		sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level)).append("</component>");
		return sb.toString();
	}

	/**
	 * The attribute is left out when Utils.isEmpty holds for the value, so an empty combo text
	 * writes nothing. Written values are escaped for use inside double quotes.
	 */
	private static void attribute(StringBuilder sb, String attr, String value) {
		if (!Utils.isEmpty(value)) {
			sb.append(' ').append(attr).append("=\"").append(escape(value)).append('"');
		}
	}

	/**
	 * An element holding one value, or an empty element when there is none.
	 */
	static String element(String tag, String attrs, Object value, int level) {
		if (value == null) {
			return "<" + tag + attrs + "/>";
		}
		return "<" + tag + attrs + ">" + FileUtils.LINE_SEPARATOR + Utils.getIdent(level + 1) + value(value, level + 1)
				+ FileUtils.LINE_SEPARATOR + Utils.getIdent(level) + "</" + tag + ">";
	}

	/**
	 * A value as the trees hold it: String as value, Ref as ref, List, Set and Map as list, set and
	 * map of values.
	 */
	@SuppressWarnings("rawtypes")
	static String value(Object value, int level) {
		// The checks run in the order Ref, Map, Collection; anything else, numbers included,
		// becomes a value element through String.valueOf. Map entries follow the map's iteration
		// order, and each entry's value goes through element, so a null value gives <entry
		// key="k"/>.
		if (value instanceof Ref) {
			return "<ref>" + escape(((Ref) value).getRef()) + "</ref>";
		}
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("<map>");
			for (Object o : ((Map) value).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level + 1));
				sb.append(element("entry", " key=\"" + escape(String.valueOf(e.getKey())) + "\"", e.getValue(), level + 1));
			}
			return sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level)).append("</map>").toString();
		}
		if (value instanceof Collection) {
			// A List becomes list and any other Collection becomes set; each item recurses one
			// level deeper.
			String tag = value instanceof List ? "list" : "set";
			StringBuilder sb = new StringBuilder("<" + tag + ">");
			for (Object o : (Collection) value) {
				sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level + 1)).append(value(o, level + 1));
			}
			return sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level)).append("</" + tag + ">").toString();
		}
		return "<value>" + escape(String.valueOf(value)) + "</value>";
	}

	/**
	 * Null becomes "", so a missing value is written as empty text rather than "null". '&' is
	 * replaced first so that the '&' of the entities added afterwards is not escaped again; single
	 * quotes are left as they are.
	 */
	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
