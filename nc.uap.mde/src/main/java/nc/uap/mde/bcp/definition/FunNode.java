/*
 * Serializable value object for one function-node entry, read and written by XStream. The class
 * maps to a funnode element, and each of its four string fields maps to an XML attribute of the
 * same name. A field stays null when its attribute is absent.
 */
package nc.uap.mde.bcp.definition;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 功能节点资源
 */
@XStreamAlias("funnode")
public class FunNode implements Serializable {
	
	/**
	 * 功能节点名称
	 */
	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;
	
	/**
	 * 功能节点编码
	 */
	@XStreamAlias("code")
	@XStreamAsAttribute
	private String code;
	
	/**
	 * 功能节点
	 */
	@XStreamAlias("funnode")
	@XStreamAsAttribute
	private String funnode;
	
	/**
	 * 关联服务
	 */
	@XStreamAlias("service")
	@XStreamAsAttribute
	private String service;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Returns the funnode attribute, which is separate from the element of the same name that the
	 * class maps to.
	 */
	public String getFunnode() {
		return funnode;
	}
	
	public void setFunnode(String funnode) {
		this.funnode = funnode;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
	
}
