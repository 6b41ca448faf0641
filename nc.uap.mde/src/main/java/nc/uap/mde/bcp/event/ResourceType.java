package nc.uap.mde.bcp.event;

/**
 * 资源类型
 */
public enum ResourceType {
	
	/**
	 * 功能节点
	 */
	FUNNODE, 
	/**
	 * 打印模板
	 */
	PRINT_TEMPLATE;
}
