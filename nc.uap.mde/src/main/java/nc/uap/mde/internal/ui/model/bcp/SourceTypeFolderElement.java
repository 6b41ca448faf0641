/*
 * Mutable holder that pairs a source type with its source folders and the business component they
 * belong to. The component name is either set directly or read once from that component.
 */
package nc.uap.mde.internal.ui.model.bcp;

import nc.uap.mde.SourceType;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.definition.SourceableFolders;

public class SourceTypeFolderElement {
	private SourceType sourceType;
	private SourceableFolders sourceFolders;
	private String compName;//组件名称
	private BusinessComponent parentBusinessComponent;//对应的BusinessComponent
	public SourceableFolders getSourceFolders() {
		return sourceFolders;
	}

	public void setSourceFolders(SourceableFolders sourceFolders) {
		this.sourceFolders = sourceFolders;
	}

	@Override
	public String toString() {
		// Needs sourceType to be set; when it is null this throws NullPointerException.
		return sourceType.getName();
	}

	public String getCompName() {
		// An unset name is copied from the parent component on first read and then cached, so
		// later changes to the component's name are not seen. If neither the name nor the
		// component is set, null is returned.
		if(compName == null && parentBusinessComponent != null)
			compName = parentBusinessComponent.getComponentName();
		return compName;
	}

	public void setCompName(String mfCompName) {
		this.compName = mfCompName;
	}

	public BusinessComponent getParentBusinessComponent() {
	    return parentBusinessComponent;
    }

	public void setParentBusinessComponent(BusinessComponent parentBusinessComponent) {
	    this.parentBusinessComponent = parentBusinessComponent;
    }

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}
}
