package nc.uap.mde.bcp.utils;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.definition.FunNode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads, edits and writes the project's manifest.xml; read and write failures are logged, not
 * thrown, and appendFunnode then returns false.
 */
public class BCPManifestUtil {

	/**
	 * @param moduleName
	 *            模块名
	 */
	public static boolean appendFunnode(IProject project, String moduleName, FunNode node) {
		// Null when the manifest is missing or cannot be read: nothing to add to.
		BCPManifest manifest = getManifest(project);
		if (manifest == null) {
			return false;
		}
		// 有所修改吗？
		boolean updateFlag = false;
		for (BusinessComponent module : manifest.getBusinessComponentList()) {
			String compCode = module.getComponentName();
			// Every component with this name gets the node, not just the first match.
			if (compCode.equals(moduleName)) {
				// 是这个需要变更的
				List<FunNode> nodes = module.getFunNodes();
				if (nodes != null) {
					// 先判断是否已经有
					for (FunNode n : nodes) {
						// A duplicate code aborts without saving, even if an earlier matching
						// component was already changed in memory.
						if (n.getCode().equals(node.getCode()))
							return false;
					}
				} else {
					nodes = new ArrayList<FunNode>();
					module.setFunNodes(nodes);
				}
				nodes.add(node);
				updateFlag = true;
			}
		}
		// The file is rewritten only when a node was actually added; false when writing it failed.
		if (updateFlag) {
			return forceSaveManifest(project, manifest);
		} else {
			return false;
		}
	}

	/**
	 * 获取BCP的配置清单
	 * @return BCP的配置
	 * @see BCPManifest
	 */
	public static BCPManifest getManifest(IProject project) {
		BCPManifest bcp = null;
		try {
			bcp = (BCPManifest) BCPUtils.read(getManifestFile(project));
		} catch (CoreException e) {
			MDEPlugin.getDefault().getLog().log(e.getStatus());
		}
		return bcp;
	}

	public static boolean forceSaveManifest(IProject project, BCPManifest manifest) {
		IFile f = getManifestFile(project);
		try {
			BCPUtils.writeObjectXml2File(f, manifest, MDEPlugin.getActiveWorkbenchShell(),null);
			return true;
		} catch (CoreException e) {
			MDEPlugin.getDefault().getLog().log(e.getStatus());
			return false;
		}
	}

	private static IFile getManifestFile(IProject project) {
		return project.getFile("manifest.xml");
	}
}
