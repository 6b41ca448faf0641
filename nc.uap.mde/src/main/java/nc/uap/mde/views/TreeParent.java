package nc.uap.mde.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node with children: a module or a upm file in the UPM resource view.
 */
public class TreeParent extends TreeObject {
	private List<TreeObject> children = new ArrayList<TreeObject>();

	public TreeParent(String name) {
		super(name);
	}

	public void addChild(TreeObject child) {
		// Duplicates are kept, and the child's parent becomes this node.
		children.add(child);
		child.setParent(this);
	}

	public TreeObject[] getChildren() {
		// A copy, so changing the array leaves the children unchanged.
		return children.toArray(new TreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	/**
	 * The first child of the given name, or null.
	 */
	public TreeObject getChild(String name) {
		// A null name matches no child.
		for (TreeObject child : children) {
			if (child.getName().equals(name))
				return child;
		}
		return null;
	}
}
