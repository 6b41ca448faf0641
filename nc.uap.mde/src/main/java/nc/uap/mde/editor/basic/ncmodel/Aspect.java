package nc.uap.mde.editor.basic.ncmodel;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.Utils;

/**
 * An aspect: its class (annotated with @Aspect) or the component that provides it, and the
 * components it applies to.
 */
public class Aspect {

	private String clazz;

	private String component;

	/**
	 * This may be set to null through the setter; toEditorString then writes a self-closing
	 * element.
	 */
	private List<String> componentList = new ArrayList<String>();

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public List<String> getComponentList() {
		return componentList;
	}

	public void setComponentList(List<String> componentList) {
		this.componentList = componentList;
	}

	/**
	 * The aspect element, first line unindented; empty attributes are left out.
	 */
	public String toEditorString(int level) {
		StringBuilder sb = new StringBuilder("<aspect");
		if (!Utils.isEmpty(clazz)) {
			sb.append(" class=\"").append(NCComponent.escape(clazz)).append('"');
		}
		if (!Utils.isEmpty(component)) {
			sb.append(" component=\"").append(NCComponent.escape(component)).append('"');
		}
		// With no components, the output is one line, e.g. <aspect class="a.B"/>.
		if (componentList == null || componentList.isEmpty()) {
			return sb.append("/>").toString();
		}
		sb.append(">");
		for (String c : componentList) {
			// Each component goes on its own line one level deeper. The closing tag goes back to
			// the given level, with no trailing line separator.
			sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level + 1));
			sb.append("<component>").append(NCComponent.escape(c)).append("</component>");
		}
		return sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level)).append("</aspect>").toString();
	}
}
