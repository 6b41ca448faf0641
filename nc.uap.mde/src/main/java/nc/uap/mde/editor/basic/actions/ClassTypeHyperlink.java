/*
 * Hyperlink that opens the Java type named by the linked text. open validates the text as a Java
 * type name, looks it up in the editor's own Java project and then in the other workspace
 * projects, and opens the match in a Java editor. The editor's resource and its Java project are
 * found lazily from the editor input and cached in fields. The ITypeSelectionComponent methods do
 * nothing or return null.
 */
package nc.uap.mde.editor.basic.actions;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.dialogs.ITypeSelectionComponent;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class ClassTypeHyperlink implements IHyperlink, ITypeSelectionComponent {

	/**
	 * Document region of hyperlink.
	 */
	private IRegion region;
	/**
	 * Active editor.
	 */
	private ITextEditor editor;
	/**
	 * Selection.
	 */
	private String selection;
	

	/**
	 * Active Java project
	 */
	private IJavaProject activeJavaProject;

	/**
	 * Associated resource
	 */
	private IResource asociatedResource = null;	
	
	/*
	 * Construct hyperlink.
	 * @param region region to be active.
	 * @param editor active editor.
	 * @param selection text.
	 */
	public ClassTypeHyperlink(IRegion region, ITextEditor editor, 
			String selection) {		
		this.region = region;
		this.editor = editor;
		this.selection = selection;
	}
	
	public IRegion getHyperlinkRegion() {
		return region;
	}

	public String getHyperlinkText() {
		// Fixed label, whatever the linked text is.
		return "open type";
	}

	public String getTypeLabel() {
		return null;
	}

	public void open() {
		// Empty text does nothing. Validation uses source and compliance level 1.3, and only a
		// fully OK status goes on, so a name that gives a warning is not opened.
		if (selection.length() > 0) {
			IStatus status = JavaConventions.validateJavaTypeName(selection, "1.3", "1.3");
			if (status.isOK()) {
				// A failed lookup or editor opening is logged and swallowed. A null type opens
				// nothing.
				try {
					IType classType = findType(selection);
					if (classType != null) {
						JavaUI.openInEditor(classType);	
					}
				} catch (Exception ce) {
					LogUtility.log(ce);
					return;
				}
			}
		}
	}
	
	/**
	 * Returns IType for selection in Java project
	 * @param classNameCandidate
	 * @return
	 */	
	protected IType findType(String classNameCandidate) {
		// Follows the same order as the lookup in ClassNameSelectedAction: the active project,
		// then the others. getActiveJavaProject returns null when the editor has no resource. The
		// call on it then throws, which the catch swallows, and the null never equals a workspace
		// project, so every project is scanned.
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
	
	public void triggerSearch() {
		//Do nothing.
	}		
	
	/**
	 * Returns asociated resource of current editor.
	 * @return
	 */
	protected IResource getAsociatedResource() {
		// Caches only a found resource. If the input gives no IResource adapter, the next call
		// tries again.
		if (asociatedResource == null && editor != null) {
			IEditorInput input = editor.getEditorInput();
			if (input != null) {
				Object adapter = input.getAdapter(IResource.class); 
				if (adapter != null && adapter instanceof IResource) {
					asociatedResource = (IResource) adapter;	
				} 
			}
		}		
		return asociatedResource;
	}	
	
	/**
	 * Returns all Java projects in the workspace.
	 */
	protected IJavaProject[] getWorkspaceProjects() {
		// A JavaModelException is logged, and the empty array returned makes the caller's project
		// loop run zero times.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();

		IJavaModel javaModel = JavaCore.create(root);
		try {
			return javaModel.getJavaProjects();
		} catch (JavaModelException e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));			
		}
		return new IJavaProject[0];
	}
	
	protected IJavaProject getActiveJavaProject() {
		// Stays null, and is retried on later calls, while no associated resource can be found.
		if (activeJavaProject == null) {
			IResource ased = getAsociatedResource();
			if (ased != null) {
				IProject currentProject = ased.getProject();
				activeJavaProject = JavaCore.create(currentProject);
			}
		}
		return activeJavaProject;
	}	
}
