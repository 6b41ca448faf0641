/*
 * Holds one business component of manifest.xml: its name, display name, one SourceableFolders for
 * each source type and its function nodes. BCPUtils maps each SourceType to one of the five folder
 * groups and creates the folders they name under the folder named by componentName. A new
 * component gets empty folder groups, which have no setters, so callers fill their folder lists;
 * funNodes stays null until set.
 */
package nc.uap.mde.bcp.definition;

import java.io.Serializable;
import java.util.List;

/**
 * 业务组件: a folder of the project with its source folders by type and its function nodes.
 */
public class BusinessComponent implements Serializable {

	/** 组件名称, also the name of the component folder */
	private String componentName;

	/** 组件显示名称 */
	private String componentDisplayName;

	/**
	 * The folders of SourceType.PUBLIC; the four fields below hold the client, private, resources
	 * and test folders in the same way.
	 */
	private SourceableFolders pubFolders = new SourceableFolders();

	private SourceableFolders clientFolders = new SourceableFolders();

	private SourceableFolders priFolders = new SourceableFolders();

	private SourceableFolders resFolders = new SourceableFolders();

	private SourceableFolders testFolders = new SourceableFolders();

	/** 功能节点 */
	private List<FunNode> funNodes;

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentDisplayName() {
		return componentDisplayName;
	}

	public void setComponentDisplayName(String componentDisplayName) {
		this.componentDisplayName = componentDisplayName;
	}

	public SourceableFolders getPubFolders() {
		return pubFolders;
	}

	public SourceableFolders getClientFolders() {
		return clientFolders;
	}

	public SourceableFolders getPriFolders() {
		return priFolders;
	}

	public SourceableFolders getResFolders() {
		return resFolders;
	}

	public SourceableFolders getTestFolders() {
		return testFolders;
	}

	/**
	 * Null for a component whose function nodes were never set, so callers must check before
	 * iterating.
	 */
	public List<FunNode> getFunNodes() {
		return funNodes;
	}

	public void setFunNodes(List<FunNode> funNodes) {
		this.funNodes = funNodes;
	}
}
