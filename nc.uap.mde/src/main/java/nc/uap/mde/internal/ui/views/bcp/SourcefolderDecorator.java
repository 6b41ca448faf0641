/*
 * Lightweight label decorator whose ID constant is DECORATOR_ID; decorate leaves the given
 * decoration unchanged, and LabelProvider supplies listener handling and disposal.
 */
package nc.uap.mde.internal.ui.views.bcp;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

public class SourcefolderDecorator extends LabelProvider implements ILightweightLabelDecorator{

	public final static String DECORATOR_ID= "nc.uap.mde.ui.views.bcpview.sourcefolderdecorator"; //$NON-NLS-1$

	
	/**
	 * {@inheritDoc}
	 */
	public void decorate(Object element, IDecoration decoration) {
	}

}
