/*
 * Manifest listener whose addEvent checks the resource type against FUNNODE, while its update and
 * delete callbacks take no action.
 */
package nc.uap.mde.bcp.event.listener;

import java.util.Map;

import nc.uap.mde.bcp.event.EventTarget;
import nc.uap.mde.bcp.event.IBCManifestEventListener;
import nc.uap.mde.bcp.event.ResourceType;

/**
 * 监听功能节点配置
 */
public class FunnodeListener implements IBCManifestEventListener {

	@Override
	public void addEvent(EventTarget target, ResourceType type, Map<Object, Object> datas) {
		// Calling equals on the constant means a null type fails the check instead of throwing.
		if (ResourceType.FUNNODE.equals(type)) {
		}
	}

	@Override
	public void updateEvent(EventTarget target, ResourceType type, Map<Object, Object> datas) {
	}

	@Override
	public void deleteEvent(EventTarget target, ResourceType type, Map<Object, Object> datas) {
	}
	
}
