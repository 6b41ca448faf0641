/*
 * Contract for navigator tree nodes: each supplies its own image, label and children, plus the
 * Java element and project it stands for, if any.
 */
package nc.uap.mde.internal.ui.navigator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.graphics.Image;

public interface IBCPNode extends IAdaptable {

	public Image getImage();

	public String getLabel();

	public Object[] getChildren(ITreeContentProvider contentProvider);

	public IJavaElement getJavaElement();

	public IProject getProject();

}
