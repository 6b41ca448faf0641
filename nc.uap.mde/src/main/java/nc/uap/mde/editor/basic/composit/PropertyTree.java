/*
 * Shows a component's property list as a two-column SWT tree, with a type label and a name or
 * value, and lets the user edit it. It keeps the model objects in step with the tree items.
 * buildTreeItem stores the component's Property list as the tree's data, and createItem walks it
 * recursively, putting each model object on its item; map entries are wrapped in NCMapEntry. Edits
 * come from the context menu and from an inline text field opened on selection, and both end in
 * setItemData, which rewrites the parent's collection or value from its child items. Deletion and
 * moveUp/moveDown change the backing objects, and saveDataToModle hands the tree's list back to
 * the component.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.editor.basic.ncmodel.NCComponent;
import nc.uap.mde.editor.basic.ncmodel.NCMapEntry;
import nc.uap.mde.editor.basic.ncmodel.Property;
import nc.uap.mde.editor.basic.ncmodel.Ref;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Implements MenuListener so that menuShown can enable only the actions that fit the selected
 * node, each time before the menu opens.
 */
public class PropertyTree extends Tree implements MenuListener {
	
	/**
	 * Column-0 labels written by createItem and the menu actions; handleTreeSelectEvent compares
	 * LIST and SET against column-0 text to skip collections.
	 */
	public static final String PROPERTY = "property";
	public static final String VALUE = "<value>";
	public static final String REF = "<ref>";
	public static final String LIST = "<list>";
	public static final String SET = "<set>";
	public static final String MAP = "<map>";
	public static final String ENTRY = "<entry>";
	public static final String ENTRY_VALUE = "<entry_value>";
	/**
	 * Texts of the popup menu items, set once in createPopupMenu.
	 */
	public static final String MENUITEM_ADD_PROP = "增加 Property";
	public static final String MENUITEM_ADD_PROP_VALUE = "设置<Value>类型的 Property Value";
	public static final String MENUITEM_ADD_PROP_REF = "设置<Ref>类型的 Property Value";
	public static final String MENUITEM_ADD_PROP_LIST = "设置<List>类型的 Property Value";
	public static final String MENUITEM_ADD_PROP_SET = "设置<Set>类型的 Property Value";
	public static final String MENUITEM_ADD_PROP_MAP = "设置<Map>类型的 Property Value";
	public static final String MENUITEM_ADD_CHILD_VALUE = "增加<Value>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_REF = "增加<Ref>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_LIST = "增加<List>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_SET = "增加<Set>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_MAP = "增加<Map>类型的子节点";
	public static final String MENUITEM_ADD_MAP_ENTRY = "增加 Map Entry 节点";
	public static final String MENUITEM_ADD_MAP_ENTRY_VALUE = "增加<Value>类型的Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_REF = "增加<Ref>类型的Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_LIST = "增加<List>类型的Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_SET = "增加<Set>类型的Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_MAP = "增加<Map>类型的Map Entry 值";
	public static final String MENUITEM_DELETE = "删除";

	/**
	 * Inline edit field over column 1. It is replaced on each selection and disposed on focus loss
	 * or before a node is deleted.
	 */
	private Text text = null;

	/**
	 * Positions the edit field over column 1 of the edited row; null until the first edit.
	 */
	private TreeEditor editor;

	/**
	 * 右键菜单
	 */
	private Menu popUpMenu;
	/**
	 * The selection handler in addMenuItemListener(MenuItem) picks its action by comparing against
	 * these fields, so each must keep the item created in createPopupMenu.
	 */
	public MenuItem addPropItem;
	public MenuItem addPropValueItem;
	public MenuItem addPropRefItem;
	public MenuItem addPropListItem;
	public MenuItem addPropSetItem;
	public MenuItem addPropMapItem;
	public MenuItem addChildValueItem;
	public MenuItem addChildRefItem;
	public MenuItem addChildListItem;
	public MenuItem addChildSetItem;
	public MenuItem addChildMapItem;
	public MenuItem addMapEntryItem;
	public MenuItem addEntryValueItem;
	public MenuItem addEntryRefItem;
	public MenuItem addEntryListItem;
	public MenuItem addEntrySetItem;
	public MenuItem addEntryMapItem;
	public MenuItem deleteNodeItem;

	
	/**
	 * initUI adds the columns before createPopupMenu attaches the menu and listeners. The tree
	 * starts with no items and null data until buildTreeItem is called.
	 */
	public PropertyTree(Composite parent, int style) {
		super(parent, style);

		initUI();

		// 添加右键菜单
		createPopupMenu();
	}

	private void initUI() {
        TreeColumn column1 = new TreeColumn(this, SWT.CENTER);
        column1.setText("属性");
        column1.setWidth(130);
        
        TreeColumn column2 = new TreeColumn(this, SWT.CENTER);
        column2.setText("属性名/属性值");
        column2.setWidth(150);

        setLinesVisible(true);
        setHeaderVisible(true);
    }

	public void buildTreeItem(NCComponent comp) {
		// Clearing items and data first means a null component or a null property list leaves an
		// empty tree whose data is null; adding a top-level property later sets a fresh list
		// through setItemData.
		removeAll();
		setData(null);
		if (comp == null) {
			return;
		}
		List<Property> list = comp.getPropertys();
		if (list == null) {
			return;
		}
		// The list returned by getPropertys is stored as is, so in-place edits by setItemData,
		// removeItem and the move methods change that same list object.
		setData(list);
		buildTree();
	}

	/**
	 * 初始化树节点
	 */
	@SuppressWarnings("rawtypes")
	public void buildTree() {
		// Rebuilds every item from the tree's data; data that is not a List leaves the tree empty.
		// Selection is lost, while createItem expands List, Set, Map and entry nodes again.
		removeAll();
		Object o = getData();

		if (o instanceof List) {
			List list = (List) o;
			for (Object obj : list) {
				createItem(this, obj);
			}
			return;
		}
	}

	/**
	 * Creates one item under a Tree or TreeItem parent and then checks the object's type with
	 * independent ifs. An object matching none of them, such as a null entry value, still gets an
	 * item, but with no text or data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void createItem(Widget parent, Object o) {
		TreeItem item = null;
		if (parent instanceof Tree) {
			item = new TreeItem((Tree) parent, SWT.NONE);
		} else if (parent instanceof TreeItem) {
			item = new TreeItem((TreeItem) parent, SWT.NONE);
		}

		if (o instanceof Property) {
			Property prop = (Property) o;
			String name = prop.getName() == null ? "" : prop.getName();
			item.setText(new String[] { PROPERTY, name });
			item.setData(o);
			Object value = prop.getValue();
			// A Property without a value gets no child, which menuShown reads as permission to
			// offer the property-value group.
			if (value != null) {
				createItem(item, value);
			}
		}

		if (o instanceof String) {
			String str = (String) o;
			item.setText(new String[] { VALUE, str });
			item.setData(o);
		}

		if (o instanceof Ref) {
			Ref ref = (Ref) o;
			item.setText(new String[] { REF, ref.getRef() });
			item.setData(o);
		}

		if (o instanceof List) {
			List list = (List) o;
			item.setText(new String[] { LIST, "" });
			item.setData(o);
			for (Object obj : list) {
				createItem(item, obj);
			}
			item.setExpanded(true);
		}

		if (o instanceof Set) {
			Set set = (Set) o;
			item.setText(new String[] { SET, "" });
			item.setData(o);
			for (Object obj : set) {
				createItem(item, obj);
			}
			item.setExpanded(true);
		}

		if (o instanceof Map) {
			Map map = (Map) o;
			item.setText(new String[] { MAP, "" });
			item.setData(o);
			// Each entry is copied into a new NCMapEntry, so the entry node holds a wrapper rather
			// than the map's own entry. Key edits reach the map only when setItemData rebuilds it.
			for (Object obj : map.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				createItem(item, new NCMapEntry(entry.getKey(), entry.getValue()));
			}
			item.setExpanded(true);
		}

		// A map entry shows its key as text and its value as a child.
		if (o instanceof Map.Entry) {
			Map.Entry entry = (Map.Entry) o;
			item.setText(new String[] { ENTRY, entry.getKey() == null ? "" : entry.getKey().toString() });
			item.setData(o);
			createItem(item, entry.getValue());
			item.setExpanded(true);
		}
	}


	private void createPopupMenu() {
		// Create the menu and its items
		popUpMenu = new Menu(getShell(), SWT.POP_UP);
		// menuShown runs every time the menu opens and sets which items are enabled.
		popUpMenu.addMenuListener(this);

		addPropItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropItem.setText(MENUITEM_ADD_PROP);
		addPropValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropValueItem.setText(MENUITEM_ADD_PROP_VALUE);
		addPropRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropRefItem.setText(MENUITEM_ADD_PROP_REF);
		addPropListItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropListItem.setText(MENUITEM_ADD_PROP_LIST);
		addPropSetItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropSetItem.setText(MENUITEM_ADD_PROP_SET);
		addPropMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addPropMapItem.setText(MENUITEM_ADD_PROP_MAP);

		new MenuItem(popUpMenu, SWT.SEPARATOR);
		addChildValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addChildValueItem.setText(MENUITEM_ADD_CHILD_VALUE);
		addChildRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addChildRefItem.setText(MENUITEM_ADD_CHILD_REF);
		addChildListItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addChildListItem.setText(MENUITEM_ADD_CHILD_LIST);
		addChildSetItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addChildSetItem.setText(MENUITEM_ADD_CHILD_SET);
		addChildMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addChildMapItem.setText(MENUITEM_ADD_CHILD_MAP);

		new MenuItem(popUpMenu, SWT.SEPARATOR);
		addMapEntryItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addMapEntryItem.setText(MENUITEM_ADD_MAP_ENTRY);
		addEntryValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addEntryValueItem.setText(MENUITEM_ADD_MAP_ENTRY_VALUE);
		addEntryRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addEntryRefItem.setText(MENUITEM_ADD_MAP_ENTRY_REF);
		addEntryListItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addEntryListItem.setText(MENUITEM_ADD_MAP_ENTRY_LIST);
		addEntrySetItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addEntrySetItem.setText(MENUITEM_ADD_MAP_ENTRY_SET);
		addEntryMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addEntryMapItem.setText(MENUITEM_ADD_MAP_ENTRY_MAP);

		new MenuItem(popUpMenu, SWT.SEPARATOR);
		deleteNodeItem = new MenuItem(popUpMenu, SWT.CASCADE);
		deleteNodeItem.setText(MENUITEM_DELETE);

		// Installs the menu as the tree's context menu. Listeners are added only after this, once
		// every item field is assigned, because getAllMenuItems reads those fields.
		this.setMenu(popUpMenu);

		// Add listener for popup menu items
		addMenuItemListener();

	}

	/**
	 * 设置某组菜单的可用性
	 * 
	 * @param menuGroup
	 * @param enable
	 */
	private void setMenuGroupEnable(MenuGroup menuGroup, boolean enable) {
		// Property is checked by its own if and the rest by an else-if chain; each group value
		// matches one branch, so a call changes only that group's items.
		if (menuGroup == MenuGroup.Property) {
			addPropItem.setEnabled(enable);
		}
		if (menuGroup == MenuGroup.PropertyValue) {
			addPropValueItem.setEnabled(enable);
			addPropRefItem.setEnabled(enable);
			addPropListItem.setEnabled(enable);
			addPropSetItem.setEnabled(enable);
			addPropMapItem.setEnabled(enable);
		} else if (menuGroup == MenuGroup.Child) {
			addChildValueItem.setEnabled(enable);
			addChildRefItem.setEnabled(enable);
			addChildListItem.setEnabled(enable);
			addChildSetItem.setEnabled(enable);
			addChildMapItem.setEnabled(enable);
		} else if (menuGroup == MenuGroup.MapEntryValue) {
			addEntryValueItem.setEnabled(enable);
			addEntryRefItem.setEnabled(enable);
			addEntryListItem.setEnabled(enable);
			addEntrySetItem.setEnabled(enable);
			addEntryMapItem.setEnabled(enable);
		} else if (menuGroup == MenuGroup.MapEntry) {
			addMapEntryItem.setEnabled(enable);
		} else if (menuGroup == MenuGroup.Delete) {
			deleteNodeItem.setEnabled(enable);
		}
	}

	@SuppressWarnings("unused")
	public void menuHidden(MenuEvent e) {

	}

	/**
	 * Works on the first selected item, and with no selection only adding a top-level property is
	 * offered. Example: selecting a nested Map node enables Delete and map-entry addition, and
	 * disables the property-value, child and entry-value groups.
	 */
	public void menuShown(MenuEvent e) {
		TreeItem item = getSelectedTreeItem();
		if (item == null) {
			// PROPERTY
			setMenuGroupEnable(MenuGroup.Property, true);
			setMenuGroupEnable(MenuGroup.PropertyValue, false);
			setMenuGroupEnable(MenuGroup.Child, false);
			setMenuGroupEnable(MenuGroup.MapEntryValue, false);
			setMenuGroupEnable(MenuGroup.MapEntry, false);
			setMenuGroupEnable(MenuGroup.Delete, false);
			return;
		}

		setMenuGroupEnable(MenuGroup.Delete, true);

		// A top-level row offers the property-value group only while it has no child yet; the
		// child and entry groups stay off.
		if (item.getParentItem() == null) {
			if (item.getItems().length > 0) {
				setMenuGroupEnable(MenuGroup.PropertyValue, false);
			} else {
				setMenuGroupEnable(MenuGroup.PropertyValue, true);
			}
			setMenuGroupEnable(MenuGroup.Child, false);
			setMenuGroupEnable(MenuGroup.MapEntryValue, false);
			setMenuGroupEnable(MenuGroup.MapEntry, false);
			return;
		}

		// Below the top level, each group follows the type of the selected node's data.
		if (item.getData() instanceof Property) {
			if (item.getItems().length > 0) {
				setMenuGroupEnable(MenuGroup.PropertyValue, false);
			} else {
				setMenuGroupEnable(MenuGroup.PropertyValue, true);
			}
		} else {
			setMenuGroupEnable(MenuGroup.PropertyValue, false);
		}

		if (item.getData() instanceof List || item.getData() instanceof Set) {
			setMenuGroupEnable(MenuGroup.Child, true);
		} else {
			setMenuGroupEnable(MenuGroup.Child, false);
		}

		if (item.getData() instanceof Map) {
			setMenuGroupEnable(MenuGroup.MapEntry, true);
		} else {
			setMenuGroupEnable(MenuGroup.MapEntry, false);
		}

		// An entry node takes one value, so the entry-value group is offered only while it has none.
		if (item.getData() instanceof NCMapEntry) {
			if (item.getItems().length > 0) {
				setMenuGroupEnable(MenuGroup.MapEntryValue, false);
			} else {
				setMenuGroupEnable(MenuGroup.MapEntryValue, true);
			}
		} else {
			setMenuGroupEnable(MenuGroup.MapEntryValue, false);
		}
	}

	/**
	 * Add listeners for the menu, the menu items and the tree items.
	 */
	public void addMenuItemListener() {
		// Add listener for popup menu items
		for (final MenuItem mi : getAllMenuItems()) {
			// One listener is added per item; the shared handler tells the actions apart by
			// comparing against the item fields.
			addMenuItemListener(mi);
		}

		// Any selection in the tree opens the inline editor on the first selected item.
		addListener(SWT.Selection, new Listener() {
			@SuppressWarnings("rawtypes")
			public void handleEvent(Event event) {
				// 进行编辑
				handleTreeSelectEvent();
			}
		});
	}

	private List<MenuItem> getAllMenuItems() {
		List<MenuItem> rtn = new ArrayList<MenuItem>();
		rtn.add(addPropItem);
		rtn.add(addPropValueItem);
		rtn.add(addPropRefItem);
		rtn.add(addPropListItem);
		rtn.add(addPropSetItem);
		rtn.add(addPropMapItem);
		rtn.add(addChildValueItem);
		rtn.add(addChildRefItem);
		rtn.add(addChildListItem);
		rtn.add(addChildSetItem);
		rtn.add(addChildMapItem);
		rtn.add(addMapEntryItem);
		rtn.add(addEntryValueItem);
		rtn.add(addEntryRefItem);
		rtn.add(addEntryListItem);
		rtn.add(addEntrySetItem);
		rtn.add(addEntryMapItem);
		rtn.add(deleteNodeItem);
		return rtn;
	}
	
	@SuppressWarnings("rawtypes")
	private void addMenuItemListener(final MenuItem item) {
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Every action except add-property and delete builds a child under this item;
				// menuShown disables those actions when nothing is selected.
				TreeItem selected = getSelectedTreeItem();

				if (item.equals(addPropItem)) {
					// A new top-level row. setItemData with no parent item rebuilds the tree's
					// whole list from the top items, so two existing properties plus this one give
					// a three-element list.
					TreeItem newItem = new TreeItem(PropertyTree.this, SWT.NONE);
					newItem.setText(new String[] {PROPERTY, ""});
					setItemData(newItem, new Property());
				} else if (item.equals(addPropValueItem) || 
						item.equals(addChildValueItem) || 
						item.equals(addEntryValueItem)) {
					// The parent is expanded and the new child selected so it is visible.
					// setItemData then writes the empty string into the parent: as the value of a
					// Property, or as one more element when a List is refilled from its items.
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {VALUE, ""});
					setItemData(newItem, "");
				} else if (item.equals(addPropRefItem) || 
						item.equals(addChildRefItem) ||
						item.equals(addEntryRefItem)) {
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {REF, ""});
					setItemData(newItem, new Ref(""));
				}  else if (item.equals(addPropListItem) || 
						item.equals(addChildListItem) || 
						item.equals(addEntryListItem)) {
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {LIST, ""});
					setItemData(newItem, new ArrayList());
				} else if (item.equals(addPropSetItem) || 
						item.equals(addChildSetItem) ||
						item.equals(addEntrySetItem)) {
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {SET, ""});
					setItemData(newItem, new HashSet());
				}  else if (item.equals(addPropMapItem) || 
						item.equals(addChildMapItem) ||
						item.equals(addEntryMapItem)) {
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {MAP, ""});
					setItemData(newItem, new HashMap());
				} else if (item.equals(addMapEntryItem)) {
					TreeItem newItem = new TreeItem(selected, SWT.NONE);
					selected.setExpanded(true);
					setSelection(newItem);
					newItem.setText(new String[] {ENTRY, ""});
					// New entry wrapper; setItemData on it refills the parent map from all entry
					// items, using each entry's key.
					setItemData(newItem, new NCMapEntry());
				} else if (item.equals(deleteNodeItem)) {
					// The parent is selected before the row goes, so the selection does not end on
					// a disposed item.
					TreeItem selectedItem = getSelectedTreeItem();

					if (selectedItem.getParentItem() != null) {
						setSelection(selectedItem.getParentItem());
					}

					// 删除 text
					if (text != null && !text.isDisposed()) {
						text.dispose();
					}
					
					removeItem(selectedItem);
				} 
			}
		});
	}

	/**
	 * Takes the node's object out of its parent's model, then disposes the item. List positions
	 * match item positions, so lists and the top level remove by index; a Set drops the item's
	 * object, a Map drops the key of the item's entry, and a Property has its value cleared.
	 * Example: deleting the second of three top-level properties removes index 1 from the tree's
	 * list.
	 */
	@SuppressWarnings("rawtypes")
	protected void removeItem(TreeItem item) {
		
		if (item.getParentItem() == null) {
			int index = indexOf(item);
			Object obj = getData();
			if (obj instanceof List) {
				List list = (List) obj;
				list.remove(index);
				setData(list);
			}

		} else {
			TreeItem parent = item.getParentItem();
			int index = parent.indexOf(item);
			Object obj = parent.getData();
			if (obj instanceof List) {
				List list = (List) obj;
				list.remove(index);
				parent.setData(list);
			}
			if (obj instanceof Set) {
				Set set = (Set) obj;
				set.remove(item.getData());
				parent.setData(set);
			}
			if (obj instanceof Map) {
				Map map = (Map) obj;
				map.remove(((Map.Entry) item.getData()).getKey());
				parent.setData(map);
			}
			if (obj instanceof NCMapEntry) {
				NCMapEntry entry = (NCMapEntry) obj;
				entry.setValue(null);
				setItemData(parent, entry);
			}
			if (obj instanceof Property) {
				Property prop = (Property) obj;
				prop.setValue(null);
				parent.setData(prop);
			}
		}
		item.dispose();
	}

	/**
	 * Stores o on the item, then regenerates the parent's model from the parent's child items in
	 * display order. The parent's collection is changed in place, so objects higher up that hold
	 * it see the change. Only the top level builds a new list, which becomes the tree's data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setItemData(TreeItem item, Object o) {
		TreeItem parent = item.getParentItem();
		item.setData(o);

		if (parent == null) {
			List<Property> list = new ArrayList<Property>();
			TreeItem[] items = getItems();
			// Every top-level item is cast to Property, so only Property objects may sit at the
			// top level.
			for (TreeItem ti : items) {
				list.add((Property) ti.getData());
			}
			setData(list);
			return;
		}

		Object obj = parent.getData();
		TreeItem[] items = parent.getItems();

		if (obj instanceof List) {
			List list = (List) obj;
			// Example: a List parent with items "a" and Ref r, after the first is edited to "b",
			// is cleared and refilled as ["b", r].
			list.clear();
			for (TreeItem ti : items) {
				list.add(ti.getData());
			}
			parent.setData(list);
			return;
		}

		if (obj instanceof Set) {
			Set set = (Set) obj;
			// Children with equal data collapse into one set element, while both tree items
			// remain.
			set.clear();
			for (TreeItem ti : items) {
				set.add(ti.getData());
			}
			parent.setData(set);
			return;
		}

		if (obj instanceof Map) {
			Map map = (Map) obj;
			// Each child must hold an NCMapEntry. If two share a key, put keeps the value of the
			// later item.
			map.clear();
			for (TreeItem ti : items) {
				NCMapEntry entry = (NCMapEntry) ti.getData();
				map.put(entry.getKey(), entry.getValue());
			}
			parent.setData(map);
			return;
		}

		// An entry takes its first child as its value. It then recurses on the entry node itself,
		// so the enclosing Map is refilled with the updated key and value.
		if (obj instanceof NCMapEntry) {
			NCMapEntry entry = (NCMapEntry) obj;
			if (items.length > 0) {
				TreeItem item0 = items[0];
				if (entry.getKey() == null) {
					// A null key becomes empty text once the entry gets a value.
					entry.setKey("");
				}
				entry.setValue(item0.getData());
			}
			setItemData(parent, entry);
		} else if (obj instanceof Property) {
			Property property = (Property) obj;
			if (items.length > 0) {
				TreeItem item0 = items[0];
				property.setValue(item0.getData());
			}
			parent.setData(property);
		}
	}

	/**
	 * 进行对节点的编辑
	 */
	@SuppressWarnings("unchecked")
	protected void handleTreeSelectEvent() {

		// Opens a text field over column 1 of the selected row. List and Set rows are recognised
		// by their column-0 label and Map rows by their data; they get no field.
		final TreeItem item = getSelectedTreeItem();

		// 如果是List、Set或Map,则不应该处理
		if (item.getText(0).equals(LIST) || item.getText(0).equals(SET) || item.getData() instanceof Map) {
			return;
		}

		// 释放以前所占用资源
		if (text != null && !text.isDisposed()) {
			// Only one edit field exists at a time; the previous one goes before a new one is
			// made.
			text.dispose();
		}

		// TreeItem中增加textbox
		final Listener textListener = new Listener() {
			public void handleEvent(final Event e) {
				switch (e.type) {

				case SWT.FocusOut: // 焦点离开时，将文本框内容明为树节点内容。
					// On focus loss, column 1 shows the typed text and the model follows by type:
					// a String is replaced in its parent, a Ref gets its target, an entry gets its
					// key and a Property its name. Each case ends in setItemData, so the enclosing
					// collection is rebuilt.
					item.setText(1, text.getText());
					if (item.getData() instanceof String) {
						// Strings cannot be changed in place, so the new string goes through
						// setItemData. Example: a List ["x", "y"] with the second edited to "z"
						// becomes ["x", "z"].
						setItemData(item, text.getText());
					}
					if (item.getData() instanceof Ref) {
						Ref ref = (Ref) item.getData();
						ref.setRef(text.getText());
						setItemData(item, ref);
					}
					if (item.getData() instanceof NCMapEntry) {
						NCMapEntry entry = (NCMapEntry) item.getData();
						entry.setKey(text.getText());
						setItemData(item, entry);
					}
					if (item.getData() instanceof Property) {
						Property prop = (Property) item.getData();
						prop.setName(text.getText());
						setItemData(item, prop);
					}

					text.dispose();
				}
			}
		};

		// One editor serves the tree; each selection gives it a new text field.
		if (editor == null) {
			editor = new TreeEditor(this);
		}
		// 左右对齐方式
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		text = new Text(this, SWT.NONE);
		// Column 1 holds the name or value, so the field covers that column and starts with the
		// row's current column-1 text.
		editor.setEditor(text, item, 1);// TreeItem设置偏移为1
		text.addListener(SWT.FocusOut, textListener);
		text.setText(item.getText(1));
		text.setFocus();
	}

	/**
	 * OVERRIDE SUPER, 去除子类话的 检查。
	 */
	protected void checkSubclass() {

	}
	

	/**
	 * Returns the first selected item, or null when nothing is selected.
	 */
	public TreeItem getSelectedTreeItem() {
		if (getSelectionCount() > 0) {
			return getSelection()[0];
		}

		return null;
	}

	/**
	 * Swaps the selected item with the one above it in the backing list, then rebuilds the whole
	 * tree. The first item has no predecessor and stays where it is. Only a List parent is
	 * reordered; items under any other parent are left in place.
	 */
	@SuppressWarnings("rawtypes")
	public void moveUp() {
		TreeItem item = getSelectedTreeItem();
		if (item == null) {
			return;
		}

		List list = null;
		if (item.getParentItem() == null) {
			// Top-level rows map one-to-one onto the tree's data list by index.
			list = (List) getData();
			int i = indexOf(item);
			if (i == 0) {
				return;
			}
			// Example: [A, B, C] with B selected (i = 1) becomes [B, A, C].
			Object des = list.get(i - 1);
			Object src = list.get(i);
			list.set(i - 1, src);
			list.set(i, des);
			setData(list);
		} else {
			TreeItem parent = item.getParentItem();
			int i = parent.indexOf(item);
			if (i == 0) {
				return;
			}
			Object o = parent.getData();
			if (o instanceof List) {
				list = (List) o;
				Object des = list.get(i - 1);
				Object src = list.get(i);
				list.set(i - 1, src);
				list.set(i, des);
				parent.setData(list);
			}
		}

		// The full rebuild clears the selection and redraws the items from the swapped objects.
		buildTree();
	}

	/**
	 * Swaps the selected item with the one below it and rebuilds the tree. The last item has no
	 * successor and stays where it is. Only List parents are reordered.
	 */
	@SuppressWarnings("rawtypes")
	public void moveDown() {
		TreeItem item = getSelectedTreeItem();
		if (item == null) {
			return;
		}

		List list = null;
		if (item.getParentItem() == null) {
			list = (List) getData();
			int i = indexOf(item);
			// i equal to the last index means there is no item below.
			if (i == getItemCount() - 1) {
				return;
			}
			// Example: [A, B, C] with A selected (i = 0) becomes [B, A, C].
			Object des = list.get(i + 1);
			Object src = list.get(i);
			list.set(i + 1, src);
			list.set(i, des);
			setData(list);
		} else {
			TreeItem parent = item.getParentItem();
			int i = parent.indexOf(item);
			if (i == parent.getItemCount() - 1) {
				return;
			}
			Object o = parent.getData();
			if (o instanceof List) {
				list = (List) o;
				Object des = list.get(i + 1);
				Object src = list.get(i);
				list.set(i + 1, src);
				list.set(i, des);
				parent.setData(list);
			}
		}

		buildTree();
	}

    /**
     * 把属性树更新到模型中
     */
    @SuppressWarnings("unchecked")
    public void saveDataToModle(NCComponent com) {
    	// Passes the tree's current data list to the component. This is needed because adding a
    	// top-level property replaces that list with a new one; if the tree was built from null,
    	// null is passed unless a property was added.
    	com.setPropertys((List<Property>)getData());
    }
}
