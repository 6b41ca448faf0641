/*
 * Immutable pairing of an Eclipse project with a component name, identifying where a manifest
 * event applies; the private constructor means only this class can create instances.
 */
package nc.uap.mde.bcp.event;

import org.eclipse.core.resources.IProject;

public class EventTarget {

	private final IProject project;
	private final String component;
	private EventTarget(IProject project, String component) {
		super();
		this.project = project;
		this.component = component;
	}
	
	public  IProject getProject() {
		return project;
	}
	public String getComponent() {
		return component;
	}
}
