/*
 * Ranks every pair of elements equal, so viewers keep the content provider's order.
 */
package nc.uap.mde.internal.ui.bcp;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * The BCP sorter
 * 
 */
public class BCPNodeSorter extends ViewerSorter {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		return 0;
	}

}
