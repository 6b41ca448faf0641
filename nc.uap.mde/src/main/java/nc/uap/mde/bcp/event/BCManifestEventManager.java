/*
 * Static registry and dispatcher for manifest change listeners, kept in one list shared across the
 * class. fireAddEvent walks that list in registration order and passes every listener the same
 * target, type and data map.
 */
package nc.uap.mde.bcp.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Eclipse中manifest配置文件变化监测管理器
 */
public class BCManifestEventManager {

	private static List<IBCManifestEventListener> listeners = new ArrayList<IBCManifestEventListener>();
	
	public static void fireAddEvent(final EventTarget target, final ResourceType type, final Map<Object, Object> datas) {
		// Listeners must not register or unregister from inside a callback, because the iterator
		// would then throw ConcurrentModificationException outside SafeRunner.
		for (final IBCManifestEventListener listener : listeners) {
			ISafeRunnable code = new ISafeRunnable() {
				// An empty handler means a throwing listener is passed over and the loop moves on.
				@Override
				public void handleException(Throwable exception) {
				}

				@Override
				public void run() throws Exception {
					listener.addEvent(target, type, datas);
				}
			};
			SafeRunner.run(code);
		}
	}
	
	public static void fireUpdateEvent(EventTarget target, ResourceType type, Map<Object, Object> datas) {
		
	}
	
	public static void fireDeleteEvent(EventTarget target, ResourceType type, Map<Object, Object> datas) {
		
	}
	
	public static boolean registerListener(IBCManifestEventListener listener) {
		// Duplicates are allowed, so a listener added twice is called twice per event.
		return listeners.add(listener);
	}
	
	public static boolean unRegisterListener(IBCManifestEventListener listener) {
		// Removes only the first equal entry and returns false if the listener is not registered.
		return listeners.remove(listener);
	}
}
