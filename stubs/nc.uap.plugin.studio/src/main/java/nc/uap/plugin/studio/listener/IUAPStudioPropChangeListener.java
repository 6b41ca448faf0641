/*
 * Stand-in for the studio plug-in's listener interface (see README, Stand-ins).
 */
package nc.uap.plugin.studio.listener;

/**
 * Stand-in for the studio plug-in's listener of changed settings: registered at the extension
 * point nc.uap.plugin.studio.propChangeListeners, told the setting's key and its new value.
 */
public interface IUAPStudioPropChangeListener {

	void propertyChange(String key, String value);
}
