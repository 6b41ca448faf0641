/*
 * Stand-in for the studio plug-in that tells listeners about changed settings (see README, Stand-ins).
 */
package nc.uap.plugin.studio;

import org.eclipse.ui.IStartup;

/**
 * Stand-in for the studio plug-in's start with the workbench: loading this class starts the bundle,
 * whose activator begins watching the settings.
 */
public class StudioStartup implements IStartup {

	public void earlyStartup() {
	}
}
