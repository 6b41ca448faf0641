/*
 * Navigator node for one business component of a project. Its label is the component name, and its
 * icon is loaded once from the plug-in. Its children are the project's source folders that lie
 * inside the folder named after the component. BCPContentProvider creates one node per component,
 * and the node refuses renaming and deleting.
 */
package nc.uap.mde.internal.ui.navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;

/**
 *<p>
 * 业务组件Java项目根节点的简单模型。此类充当项目中所有源文件的容器。
 *</p>
 *
 */
public class BCPJavaProject implements IBCPNode {
    
	private IProject project;
	
	/**
	 * Loaded on the first getImage call and reused after that.
	 */
	private Image image;
	// 所在的组件
	private BusinessComponent businessComponent;

	public BCPJavaProject(StructuredViewer viewer, IProject project, BusinessComponent businessComponent) {
		this.project = project;
		this.businessComponent = businessComponent;
	}
	
	public Image getImage() {
		if (image == null)
			image = MDEPlugin.getImage("bcp-icon.gif");
		return image;
	}

	public String getLabel() {
		return determineLabel();
	}

	private String determineLabel() {
		// Falls back to the literal "BusinessComponent" when no component was given.
		return businessComponent != null ? businessComponent.getComponentName() : "BusinessComponent";  //$NON-NLS-1$
    }

	public IProject getProject() {
		return project;
	}

	public Object[] getChildren(ITreeContentProvider delegateContentProvider) {
        List nonExternalSourceFolders = null;
        try {
        // A CoreException is written to the plug-in log, and the node then shows no children.
        nonExternalSourceFolders = getNonExternalSourceFolders();
        } catch (CoreException e) {
            MDEPlugin.getDefault().getLog().log(e.getStatus());
        }
		// return either an empty set of children or the source
		// folders from the project
		return (nonExternalSourceFolders != null) ? nonExternalSourceFolders.toArray() : new Object[0];
	}
	
	/**
	 * 获取位于组件目录下的源文件夹
	 *
	 * @return List
	 */
	public List getNonExternalSourceFolders() throws CoreException {
		// keep only source folders
        List nonExternalSourceFolders = new ArrayList();
        // A JavaModelException from these two calls is not caught below; it reaches getChildren as
        // a CoreException.
        IJavaProject jProject = JavaCore.create(project);
		IPackageFragmentRoot[] sourceFolders = jProject.getPackageFragmentRoots();
        try {
        	// the package fragment roots we want are the ones that are in the root bc folder
            IFolder bcpRootFolder = project.getFolder(businessComponent.getComponentName());
        // Needs a non-null component. Example: component "pu" in project P gives folder /P/pu, so
        // source root /P/pu/src/public is kept and /P/src is not.
        for (IPackageFragmentRoot sourceFolder : sourceFolders) {
            // Binary roots such as jars are excluded by their kind, whatever their path.
            if (sourceFolder.getKind() == IPackageFragmentRoot.K_SOURCE && bcpRootFolder.getFullPath().isPrefixOf(sourceFolder.getPath()))
                nonExternalSourceFolders.add(sourceFolder);
        }
        } catch (JavaModelException e) {
                // Roots added before a failure stay in the list.
                LogUtility.log(e);
        }
        return nonExternalSourceFolders != null ? nonExternalSourceFolders : Collections.EMPTY_LIST;
	}

    public Object getAdapter(Class adapter) {
        // Delegates to the platform adapter manager, so adapters come only from registered
        // factories.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    
	public IJavaElement getJavaElement() {
		// The Java element of the whole project, not one limited to the component folder.
		return JavaCore.create(this.project);
	}

    public boolean rename(String newName) {
        // Always refuses; nothing is renamed.
        return false;
    }

    public boolean delete() {
        // Always refuses; nothing is deleted.
        return false;
    }
    /**
     * 获取所在的组件
     */
	public BusinessComponent getBusinessComponent() {
	    return businessComponent;
    }

}
