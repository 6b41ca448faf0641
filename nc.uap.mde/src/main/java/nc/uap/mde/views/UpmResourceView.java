/*
 * Shows the components found by a search of the whole IndexManager index as a tree of modules, upm
 * files and components. createPartControl wires a content provider over TreeParent children, a
 * label provider keyed on each node's object, a double-click handler, the refresh button and a
 * context menu, and then builds the tree. Double-clicking a file node opens the file;
 * double-clicking a component opens its file and selects the component in the active
 * BasicXMLEditor. setSelection finds a node by its names and rebuilds the tree once when the
 * component is missing. The view creates the upm icon and disposes of it.
 */
package nc.uap.mde.views;

import java.io.File;
import java.util.Collections;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

/**
 * The modules, their upm files and the components in them, as IndexManager has indexed them from
 * NC_HOME and the workspace. Module and file nodes are TreeParents; a file node holds its File.
 */
public class UpmResourceView extends ViewPart {

	private TreeViewer viewer;
	private TreeParent invisibleRoot;
	private Image upmImage;

	public void createPartControl(Composite parent) {
		upmImage = MDEPlugin.loadImage("editor_icon.gif").createImage(); //$NON-NLS-1$
		// Several nodes may be selected, but every action here uses only the first.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			// The input is invisibleRoot, so the top-level elements are its children, the module
			// nodes.
			public Object[] getElements(Object inputElement) {
				return getChildren(inputElement);
			}
			public Object[] getChildren(Object parentElement) {
				return parentElement instanceof TreeParent ? ((TreeParent) parentElement)
						.getChildren() : new Object[0];
			}
			public Object getParent(Object element) {
				// Every element is assumed to be a TreeObject.
				return ((TreeObject) element).getParent();
			}
			public boolean hasChildren(Object element) {
				return element instanceof TreeParent && ((TreeParent) element).hasChildren();
			}
			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
			public void dispose() {
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public Image getImage(Object element) {
				// File nodes get the upm icon; other parents get a folder icon and leaves an
				// element icon.
				if (((TreeObject) element).getNodeObject() instanceof File)
					return upmImage;
				return PlatformUI.getWorkbench().getSharedImages().getImage(
						element instanceof TreeParent ? ISharedImages.IMG_OBJ_FOLDER
								: ISharedImages.IMG_OBJ_ELEMENT);
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openNode((TreeObject) ((IStructuredSelection) event.getSelection())
						.getFirstElement());
			}
		});
		// This lets the workbench see the tree's selection.
		getSite().setSelectionProvider(viewer);
		makeActions();
		// The first build reuses an existing index and indexes only when nothing has been indexed
		// yet.
		buildTree(false);
	}

	private void makeActions() {
		Action refreshAction = new Action(Messages.UpmResourceView_Refresh) {
			public void run() {
				buildTree(true);
			}
		};
		getViewSite().getActionBars().getToolBarManager().add(refreshAction);

		final Action propertiesAction = new Action(Messages.UpmResourceView_Properties) {
			public void run() {
				// The cast to File holds because the menu offers this action only when the first
				// selected node holds a File.
				TreeObject node = (TreeObject) viewer.getStructuredSelection().getFirstElement();
				new AttributeDialog((File) node.getNodeObject(), getSite().getShell(), SWT.NONE)
						.open();
			}
		};
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied each time it is shown, so menuAboutToShow decides from the current
		// selection whether to add the action.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				TreeObject node = (TreeObject) viewer.getStructuredSelection().getFirstElement();
				if (node != null && node.getNodeObject() instanceof File)
					manager.add(propertiesAction);
			}
		});
		viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getControl()));
	}

	/**
	 * Groups every indexed component under its upm file and module; with reIndex the index is
	 * built again first.
	 */
	private void buildTree(boolean reIndex) {
		IndexManager im = IndexManager.getInstance();
		// A refresh always rebuilds the index; otherwise the index is built only when none exists
		// yet.
		if (reIndex || !im.isIndexed())
			im.initIndexManagerSync(reIndex, null);
		// An empty tag becomes "*", which matches every indexed component.
		List<IndexItem> items = im.search("", true, false, false, false); //$NON-NLS-1$
		// Each module and file node is created at its first item, so the sorted order of the items
		// decides the order of the tree.
		Collections.sort(items);
		invisibleRoot = new TreeParent(""); //$NON-NLS-1$
		for (IndexItem item : items) {
			TreeParent module = (TreeParent) invisibleRoot.getChild(item.getModule());
			if (module == null) {
				module = new TreeParent(item.getModule());
				invisibleRoot.addChild(module);
			}
			TreeParent upm = null;
			for (TreeObject child : module.getChildren()) {
				// File nodes are matched by path rather than name, so two upm files of the same
				// name at different paths in one module stay separate.
				if (item.getLocation().equals(((File) child.getNodeObject()).getAbsolutePath()))
					upm = (TreeParent) child;
			}
			if (upm == null) {
				upm = new TreeParent(item.getUpmFile());
				upm.setNodeObject(new File(item.getLocation()));
				module.addChild(upm);
			}
			// Each item becomes its own leaf, so a component indexed twice appears twice.
			TreeObject comp = new TreeObject(item.getCompName());
			comp.setNodeObject(item);
			upm.addChild(comp);
		}
		// A new root replaces the old one, and node objects from the earlier build are no longer
		// part of the tree.
		viewer.setInput(invisibleRoot);
	}

	private void openNode(TreeObject node) {
		if (node == null)
			return;
		if (node.getNodeObject() instanceof File) {
			openFile((File) node.getNodeObject());
		} else if (node.getNodeObject() instanceof IndexItem) {
			// The component's parent is its file node; opening the file is expected to make its
			// editor the active one before the component is selected by name.
			openFile((File) node.getParent().getNodeObject());
			BasicXMLEditor editor = Utils.getActiveEditor();
			if (editor != null)
				editor.selectComponent(node.getName());
		} else {
			// Module nodes hold no object, so double-clicking one toggles it open or closed.
			viewer.setExpandedState(node, !viewer.getExpandedState(node));
		}
	}

	/**
	 * Reveals and selects the component node; if there is none, the file node, then the module.
	 */
	public void setSelection(String module, String upmFile, String compName) {
		TreeObject node = find(module, upmFile, compName);
		// find falls back to a file or module node, so anything other than a component means the
		// tree is rebuilt and searched once more.
		if (node == null || !(node.getNodeObject() instanceof IndexItem)) {
			// the index may have changed since the tree was built
			buildTree(false);
			node = find(module, upmFile, compName);
		}
		if (node != null)
			viewer.setSelection(new StructuredSelection(node), true);
	}

	private TreeObject find(String module, String upmFile, String compName) {
		// Children of the root are always TreeParents, because buildTree adds only module nodes
		// there.
		TreeParent moduleNode = (TreeParent) invisibleRoot.getChild(module);
		if (moduleNode == null)
			return null;
		TreeObject node = moduleNode;
		for (TreeObject upm : moduleNode.getChildren()) {
			if (upm.getName().equals(upmFile)) {
				// For module m, file a.upm and component x, this returns x if a.upm holds it.
				// Otherwise it keeps the file node and goes on checking later files named a.upm;
				// with no file match, the result is the module node.
				node = ((TreeParent) upm).getChild(compName);
				if (node != null)
					break;
				node = upm;
			}
		}
		return node;
	}

	/**
	 * Opens the file in its editor, as a workspace file when the workspace holds it.
	 */
	public static void openFile(File file) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		try {
			// A file on disk is mapped to the workspace files at that location, and the first
			// match is opened.
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(file.toURI());
			if (files.length > 0)
				IDE.openEditor(page, files[0]);
			else
				IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(file.toURI()));
		} catch (PartInitException e) {
			// A failure to open is logged only; the user sees no dialog.
			LogUtility.log(e);
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		// The image is made in createPartControl, so it is null if the control was never created.
		if (upmImage != null)
			upmImage.dispose();
		super.dispose();
	}
}
