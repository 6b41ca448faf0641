/*
 * Base for project natures, which keeps the project it is given and edits its build spec for
 * subclasses. Both helpers read the description, build a new command array and write it back, so
 * setProject must run before them. A write happens only when the builder is missing (add) or
 * present (remove).
 */
package nc.uap.mde.internal.project;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The project nature base: keeps the project and adds or removes builders of its build spec.
 */
public abstract class BaseProject implements IProjectNature {

	private IProject project;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Adds the builder to the project's build spec unless it is there.
	 */
	protected void addToBuildSpec(String builderID) throws CoreException {
		// getDescription returns a copy, so the project does not change until setDescription
		// below.
		IProjectDescription description = getProject().getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands) {
			// Builder ids must match exactly; a match returns before anything is written.
			if (command.getBuilderName().equals(builderID)) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(builderID);
		// Example: with two builders the new array holds three, and the new builder goes last,
		// after the existing ones.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		getProject().setDescription(description, null);
	}

	/**
	 * Removes the builder from the project's build spec.
	 */
	protected void removeFromBuildSpec(String builderID) throws CoreException {
		IProjectDescription description = getProject().getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals(builderID)) {
				// Example: removing index 1 of 3 copies element 0, then copies element 2 into
				// index 1. Only the first match is removed, and nothing is written when the id is
				// absent.
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				description.setBuildSpec(newCommands);
				getProject().setDescription(description, null);
				return;
			}
		}
	}
}
