package nc.uap.mde.internal.ui.navigator;

import org.eclipse.jdt.ui.JavaElementComparator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class BCPJavaSorter extends ViewerSorter {
    
    private JavaElementComparator sorter;
    
    public BCPJavaSorter() {
    	sorter = new JavaElementComparator();
    }
    
    /**
     * Returns the category of the element.  The libraries are placed
     * after the source folders.
     *
     * @param element The package fragment root
     * @return The sort category
     */
    public int category(Object element) {
        // Libraries get category 1, so they sort after the source folders in category 0.
        if (element instanceof BCPJavaLibraries) {
            return 1;
        }
        return 0;
    }
    
    public int compare(Viewer viewer, Object e1, Object e2) {
        // The check on e1 comes first, so two library nodes compare as 1 both ways; this is
        // consistent only while each project has one library node.
        if (e1 instanceof BCPJavaLibraries) {
            return 1;
        } else if (e2 instanceof BCPJavaLibraries) {
            return -1;
        } else {
        	return sorter.compare(viewer, e1, e2);
        }
    }
}
