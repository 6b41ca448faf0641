/*
 * Decides whether an editor action is enabled from the selected text. The selection must pass Java
 * type-name validation with an OK code or a WARNING severity; then the named type is looked up
 * across Java projects and the subclass's getEnableValue gets the final say. initialize warms up
 * that lookup on a background thread.
 */
package nc.uap.mde.editor.basic.actions;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaModelException;

abstract public class ClassNameSelectedAction extends SelectionAction {

	public boolean isEnabled() {
		// A selection that fails validation disables the action without any type lookup.
		IStatus status = JavaConventions.validateJavaTypeName(getSelection());
		if (status.getCode() == IStatus.OK || status.getSeverity() == IStatus.WARNING) {
			IType type = findType(getSelection());
			return getEnableValue(type);
		}
		return false;
	}
	
	/**
	 * Receives the found type, which is null when no project defines it.
	 */
	abstract protected boolean getEnableValue(IType classType);
	
	/**
	 * Returns IType for selection in Java project
	 * @param classNameCandidate
	 * @return
	 */	
	protected IType findType(String classNameCandidate) {
		// Searches the active Java project first, then every other workspace project in array
		// order, and returns the first match or null. A JavaModelException from another project is
		// logged and the scan goes on.
		IType classType;
		IJavaProject[] javaProjects;		
		javaProjects = getWorkspaceProjects();
		classType = null;
		try {
			classType = getActiveJavaProject().findType(classNameCandidate);				
		} catch (Exception ex) {
			//Throws exception if no active Java project is found.
		}
		if (classType == null) {
			for (int i=0; i<javaProjects.length; i++) {				
				final IJavaProject javaProject = javaProjects[i];
				//Don't scan active project again.
				if (javaProject != getActiveJavaProject()) {
					try {
						classType = javaProject.findType(classNameCandidate);					
					} catch (JavaModelException e) {
						MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
					}
					if (classType != null) {
						return classType;
					}					
				}
			}
		} else {
			return classType;
		}		
		return classType;		
	}
	
	/**
	 * Initialize.
	 * 
	 * Search for java.lang.Object to initialize JDT.
	 */
	public void initialize() {
		// A new thread lets the caller return at once; nothing waits for the lookup or reads its
		// result.
		Thread initThread = new Thread(new InitializeRunnable(this));
		initThread.start();
	}
	
	/**
	 * Holds only the action and discards the type it finds.
	 */
	private static class InitializeRunnable implements Runnable {
		
		private final ClassNameSelectedAction action;
		
		public InitializeRunnable (ClassNameSelectedAction action) {
			this.action = action;
		}
		
		public void run() {
			action.findType("java.lang.Object");
		}
		
	}
}
