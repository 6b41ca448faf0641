/*
 * Supplies tree labels and icons for navigator nodes: an IBCPNode provides its own image and
 * label, and when it also wraps a Java element, a shared problems decorator adds error and warning
 * markers to both. Package fragment roots in projects with the business-component nature are shown
 * by their plain element name.
 */
package nc.uap.mde.internal.ui.navigator;

import nc.uap.mde.util.LogUtility;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class BCPLabelProvider implements ILabelProvider {

	/**
	 * One decorator instance serves every element and is released in dispose.
	 */
	private ILabelDecorator decorator = new ProblemsLabelDecorator();

	public Image getImage(Object element) {
		Image image = null;
		if (element instanceof IBCPNode) {
			image = ((IBCPNode) element).getImage();
		}

		IJavaElement jele = null;
		// The cast is reached only when image is non-null, which requires element to be an
		// IBCPNode.
		if (image != null && (jele = ((IBCPNode) element).getJavaElement()) != null) {
			image = decorator.decorateImage(image, jele);
		}

		return image;
	}

	public String getText(Object element) {
		String text = null;
		if (element instanceof IBCPNode) {
			text = ((IBCPNode) element).getLabel();
		}

		IJavaElement jele = null;
		if (text != null && (jele = ((IBCPNode) element).getJavaElement()) != null) {
			text = decorator.decorateText(text, jele);
		}

		// Checked after decoration, so a matching root's name replaces any decorated label.
		if (element instanceof IPackageFragmentRoot) {
			try {
				if (((IPackageFragmentRoot) element).getJavaProject().getProject().hasNature("nc.uap.mde.BizCompProjectNature")) {
					text = ((IPackageFragmentRoot) element).getElementName();
				}
			} catch (CoreException e) {
				LogUtility.log(e);
			}
		}
		return text;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
		this.decorator.dispose();
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
