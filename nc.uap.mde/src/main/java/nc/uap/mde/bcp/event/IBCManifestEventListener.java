/*
 * Callback contract for manifest resource changes; BCManifestEventManager.fireAddEvent calls
 * addEvent on each registered listener inside SafeRunner.
 */
package nc.uap.mde.bcp.event;

import java.util.Map;

/**
 * 属性资源变化监听器
 */
public interface IBCManifestEventListener {
	
	public void addEvent(EventTarget target, ResourceType type, Map<Object, Object> datas);
	
	public void updateEvent(EventTarget target, ResourceType type, Map<Object, Object> datas);
	
	public void deleteEvent(EventTarget target, ResourceType type, Map<Object, Object> datas);
	
}
