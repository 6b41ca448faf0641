/*
 * Callback through which an editor adds its own entries to the context menu just before it is
 * shown.
 */
package nc.uap.mde.editor.basic;

import org.eclipse.jface.action.IMenuManager;

public interface EditorConfiguration {
	
	
	public void editorContextMenuAboutToShow(IMenuManager menu);
}
