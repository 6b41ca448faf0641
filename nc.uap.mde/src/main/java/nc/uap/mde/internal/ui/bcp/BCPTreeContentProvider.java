/*
 * Supplies the business component tree from its model objects and builds wrapper nodes on the fly.
 * A BCPJavaProject yields its single BusinessComponent, and a BCPManifest yields its component
 * list. A component yields five SourceTypeFolderElement nodes, and each of these yields one
 * SourceFolderElement per folder. getElements and hasChildren both go through getChildren, so
 * every query builds new wrapper objects.
 */
package nc.uap.mde.internal.ui.bcp;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.SourceType;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.definition.SourceableFolder;
import nc.uap.mde.bcp.definition.SourceableFolders;
import nc.uap.mde.internal.ui.model.bcp.SourceTypeFolderElement;
import nc.uap.mde.internal.ui.navigator.BCPJavaProject;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The BCP viewer's tree content provider.
 * 
 */
public class BCPTreeContentProvider implements ITreeContentProvider {
	
	/**
	 * Set to the most recent BCPJavaProject passed to getChildren.
	 */
	private BCPJavaProject bcpNode;
	
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//do nothing
	}

	public void dispose() {
		//do nothing	
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		
		if(parentElement instanceof BCPJavaProject) {
			// The project itself never appears; its only child, the component, becomes the single
			// root.
			bcpNode = (BCPJavaProject) parentElement;
			BusinessComponent businessComponent  = bcpNode.getBusinessComponent();
			return new Object[]{businessComponent} ;
		}
		
		if(parentElement instanceof BCPManifest) {
			List<BusinessComponent> businessComponentList = ((BCPManifest)parentElement).getBusinessComponentList();
			// A manifest with a null list falls through to the empty array at the end.
			if(businessComponentList != null) {
				return businessComponentList.toArray(); 
			}
		}
		
		if(parentElement instanceof BusinessComponent) {
			return getBusinessComponentSourceTypeElements((BusinessComponent)parentElement);
		}
		
		if(parentElement instanceof SourceTypeFolderElement) {
			SourceTypeFolderElement srcTypeElem = (SourceTypeFolderElement) parentElement;
			SourceableFolders sourceableFolders = srcTypeElem.getSourceFolders();
			// A missing folder set or folder list gives no children, so hasChildren reports a leaf
			// and no expand arrow appears.
			if(sourceableFolders == null || sourceableFolders.getFolderList() == null) {
				return new Object[]{};
			}			
			ArrayList<SourceFolderElement> sourceFolderElemList = new ArrayList<SourceFolderElement>();			
			for(SourceableFolder sourceableFoler : sourceableFolders.getFolderList()) {
				// Each wrapper copies the component and source type from its source-type parent,
				// so a leaf carries its full context even though getParent gives none.
				SourceFolderElement ele  = new SourceFolderElement();
				ele.setParentBusinessComponent(srcTypeElem.getParentBusinessComponent());
				ele.setSourceType(srcTypeElem.getSourceType());
				ele.setSourceableFolder(sourceableFoler);
				sourceFolderElemList.add(ele);
			}
			return sourceFolderElemList.toArray();
		}
		
		// Leaves such as SourceFolderElement, and any unrecognised object, end here.
		return new Object[]{};
	}
	
	private Object[] getBusinessComponentSourceTypeElements(BusinessComponent parentElement) {
		 // The children always come in the order PUBLIC, CLIENT, PRIVATE, RESOURCES, TEST.
		 return new Object[] {
				createSourceTypeFolderElement(parentElement, SourceType.PUBLIC) , 
				createSourceTypeFolderElement(parentElement, SourceType.CLIENT) , 
				createSourceTypeFolderElement(parentElement, SourceType.PRIVATE) ,
				createSourceTypeFolderElement(parentElement, SourceType.RESOURCES) ,
				createSourceTypeFolderElement(parentElement, SourceType.TEST)
				};
	}
	
	private SourceTypeFolderElement createSourceTypeFolderElement(BusinessComponent parentBusinessComponent, SourceType sourceType) {
		SourceTypeFolderElement sourceTypeFolderElement = new SourceTypeFolderElement();
		// Each source type picks the matching folder set from the component; any other value
		// leaves the folder set null, which getChildren treats as no children.
		switch (sourceType) {
			case PUBLIC:  sourceTypeFolderElement.setSourceFolders(parentBusinessComponent.getPubFolders());
				break;
			case CLIENT:  sourceTypeFolderElement.setSourceFolders(parentBusinessComponent.getClientFolders());
				break;
			case PRIVATE: sourceTypeFolderElement.setSourceFolders(parentBusinessComponent.getPriFolders());
				break;
			case TEST:  sourceTypeFolderElement.setSourceFolders(parentBusinessComponent.getTestFolders());
				break;
			case RESOURCES: sourceTypeFolderElement.setSourceFolders(parentBusinessComponent.getResFolders());
				break;
			default:                     
				break;
		} 
		sourceTypeFolderElement.setSourceType(sourceType);
		sourceTypeFolderElement.setParentBusinessComponent(parentBusinessComponent);
		return sourceTypeFolderElement;
	}

	/**
	 * Because this returns null for every element, the viewer cannot walk from a node up to its
	 * ancestors through this provider.
	 */
	public Object getParent(Object element) {
		//do nothing;
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the full child array only to test its length, creating wrapper nodes as a side
		// effect.
		if(getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Leaf node for one folder, holding the folder together with the component and source type it
	 * belongs to; the label provider shows the folder's name.
	 */
	public static class SourceFolderElement {
		private SourceType sourceType;
		
		private BusinessComponent parentBusinessComponent;
		
		private SourceableFolder sourceableFolder;

		public SourceType getSourceType() {
			return sourceType;
		}

		public void setSourceType(SourceType sourceType) {
			this.sourceType = sourceType;
		}

		public BusinessComponent getParentBusinessComponent() {
			return parentBusinessComponent;
		}

		public void setParentBusinessComponent(
				BusinessComponent parentBusinessComponent) {
			this.parentBusinessComponent = parentBusinessComponent;
		}

		public SourceableFolder getSourceableFolder() {
			return sourceableFolder;
		}

		public void setSourceableFolder(SourceableFolder sourceableFolder) {
			this.sourceableFolder = sourceableFolder;
		}
	}
}
