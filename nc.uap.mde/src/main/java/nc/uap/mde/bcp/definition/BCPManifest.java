package nc.uap.mde.bcp.definition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BCP描述器: the business components of a project, kept in manifest.xml at the project root.
 */
public class BCPManifest implements Serializable {

	private List<BusinessComponent> businessComponentList = new ArrayList<BusinessComponent>();

	/** Whether components were added or removed since reading; not written to the file. */
	private transient boolean dirty;

	/**
	 * @param dirty true for a manifest that is not in a file yet, so that saving writes it
	 */
	public BCPManifest(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * The live list; changes made through it do not set dirty.
	 */
	public List<BusinessComponent> getBusinessComponentList() {
		return businessComponentList;
	}

	public void addBusinessComponent(BusinessComponent component) {
		businessComponentList.add(component);
		dirty = true;
	}

	/**
	 * BusinessComponent does not override equals, so only that same instance is removed; dirty is
	 * set even when nothing was removed.
	 */
	public void reomveBusinessComponent(BusinessComponent component) {
		businessComponentList.remove(component);
		dirty = true;
	}

	/**
	 * Whether a component of this name is in the manifest.
	 */
	public boolean isContainComponent(String componentName) {
		for (BusinessComponent component : businessComponentList) {
			// Every component in the list needs a non-null name here.
			if (component.getComponentName().equals(componentName)) {
				return true;
			}
		}
		return false;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Called after reading: a manifest without components reads as an empty list.
	 */
	private Object readResolve() {
		if (businessComponentList == null) {
			businessComponentList = new ArrayList<BusinessComponent>();
		}
		return this;
	}
}
