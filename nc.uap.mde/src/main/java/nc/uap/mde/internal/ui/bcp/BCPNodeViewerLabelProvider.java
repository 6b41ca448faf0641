/*
 * Labels the nodes of the business component tree: every node gets the shared folder icon, and the
 * text comes from the component name or the folder name.
 */
package nc.uap.mde.internal.ui.bcp;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.definition.BusinessComponent;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The BCP Viewer's Label Provider
 * 
 */
public class BCPNodeViewerLabelProvider extends LabelProvider {

	@Override
	public Image getImage(Object element) {
		// The shared image of the plug-in's registry, disposed with the plug-in.
		return MDEPlugin.getImage("folder.png");
	}

	@Override
	public String getText(Object element) {
		if (element instanceof BusinessComponent) {
			BusinessComponent businessComponent = (BusinessComponent) element;
			return businessComponent.getComponentName();
		} else if (element instanceof BCPTreeContentProvider.SourceFolderElement) {
			BCPTreeContentProvider.SourceFolderElement sourceFolderElement = (BCPTreeContentProvider.SourceFolderElement) element;
			return sourceFolderElement.getSourceableFolder().getFolderName();
		}
		// Other nodes, such as source-type elements, fall back to LabelProvider's text, which is
		// the element's toString.
		return super.getText(element);
	}
}
