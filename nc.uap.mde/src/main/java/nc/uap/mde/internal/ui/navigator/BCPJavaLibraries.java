/*
 * A navigator node that groups a project's libraries. Its children come from the delegate content
 * provider's children of the Java project. It keeps package fragment roots whose raw classpath
 * entry is not a source entry, plus children that are neither Java elements nor resources. Only
 * the project is stored, and the children are computed afresh on each call.
 */
package nc.uap.mde.internal.ui.navigator;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * 业务组件Java项目的“库”节点: the libraries and classpath containers of the project, that is the
 * Java children of the project that are not source folders.
 * </p>
 */
public class BCPJavaLibraries implements IBCPNode {

	private IProject project;

	public BCPJavaLibraries(IProject project) {
		this.project = project;
	}

	public Image getImage() {
		return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_LIBRARY);
	}

	public String getLabel() {
		return Messages.BCPJavaLibraries_Libraries;
	}

	public Object[] getChildren(ITreeContentProvider delegateContentProvider) {
		List<Object> libraries = new ArrayList<Object>();
		for (Object child : delegateContentProvider.getChildren(JavaCore.create(project))) {
			if (child instanceof IPackageFragmentRoot) {
				try {
					// Any kind other than source counts, such as library or variable entries; for
					// a root contributed by a container, the raw entry is the container entry.
					if (((IPackageFragmentRoot) child).getRawClasspathEntry().getEntryKind() != IClasspathEntry.CPE_SOURCE) {
						libraries.add(child);
					}
				} catch (JavaModelException e) {
					// A root whose entry cannot be read is logged and left out, while the other
					// children are still collected.
					LogUtility.log(e);
				}
			} else if (!(child instanceof IJavaElement) && !(child instanceof IResource)) {
				// the classpath containers
				libraries.add(child);
			}
		}
		return libraries.toArray();
	}

	/**
	 * The libraries node gets no problem decoration.
	 */
	public IJavaElement getJavaElement() {
		return null;
	}

	public IProject getProject() {
		return project;
	}

	public <T> T getAdapter(Class<T> adapter) {
		// The platform adapter manager decides, so factories registered for this type supply the
		// adapter; the result is null when there is none.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
