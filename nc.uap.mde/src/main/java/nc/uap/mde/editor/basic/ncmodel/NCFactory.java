package nc.uap.mde.editor.basic.ncmodel;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.Utils;

/**
 * The factory method of a component: the parameters it is created with, in order.
 */
public class NCFactory {

	/**
	 * Empty by default. The setter accepts null, which toEditorString treats like an empty list.
	 */
	private List<Parameter> parms = new ArrayList<Parameter>();

	public List<Parameter> getParms() {
		return parms;
	}

	public void setParms(List<Parameter> parms) {
		this.parms = parms;
	}

	/**
	 * Null when there is no parameter, so a component without one gets no factory-method element.
	 */
	public String toEditorString(int level) {
		if (parms == null || parms.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<factory-method>");
		for (Parameter p : parms) {
			sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level + 1));
			sb.append(p.toEditorString(level + 1));
		}
		sb.append(FileUtils.LINE_SEPARATOR).append(Utils.getIdent(level)).append("</factory-method>");
		return sb.toString();
	}
}
