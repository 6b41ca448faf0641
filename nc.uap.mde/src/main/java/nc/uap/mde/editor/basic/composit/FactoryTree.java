/*
 * Shows the parameter values of an NCComponent's factory as an editable two-column SWT tree: the
 * first column names each node's kind and the second holds its text. buildTreeItem copies the
 * values into a List kept as the tree's own data, and buildTree and createItem turn that list,
 * recursively, into items that each carry the value object they show. Menu actions, inline text
 * edits, deletes and moves change items and then call setItemData, removeItem or buildTree, so
 * each parent's List, Set, Map or entry is refilled from its children and the data stays in step
 * with the tree. saveDataToModle wraps each top-level value in a new Parameter and stores the list
 * on the factory. The pop-up menu enables its groups from the selected item's data each time it
 * opens.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.editor.basic.ncmodel.NCComponent;
import nc.uap.mde.editor.basic.ncmodel.NCFactory;
import nc.uap.mde.editor.basic.ncmodel.NCMapEntry;
import nc.uap.mde.editor.basic.ncmodel.Parameter;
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

public class FactoryTree extends Tree implements MenuListener{
	//树位置常量
	public static final String VALUE = "<value>";
	/**
	 * Labels for the first column, one per kind of node. The code picks them from a value's Java
	 * type; menu enabling and saving look at item data, not at these labels.
	 */
	public static final String REF = "<ref>";
	public static final String LIST = "<list>";
	public static final String SET = "<set>";
	public static final String PROP = "<prop>";
	public static final String MAP = "<map>";
	public static final String ENTRY = "<entry>";
	public static final String ENTRY_VALUE = "<entry_value>";
	
	//菜单位置常量
	public static final String MENUITEM_ADD_PARAM_VALUE = "增加<Value(String)>类型的参数";
	public static final String MENUITEM_ADD_PARAM_REF = "增加<Ref>类型的参数";
	public static final String MENUITEM_ADD_PARAM_LIST = "增加<List>类型的参数";
	public static final String MENUITEM_ADD_PARAM_SET = "增加<Set>类型的参数";
	public static final String MENUITEM_ADD_PARAM_PROP = "增加<Properties>类型的参数";
	public static final String MENUITEM_ADD_PARAM_MAP = "增加<Map>类型的参数";
	
	public static final String MENUITEM_ADD_CHILD_VALUE = "增加<Value(String)>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_REF = "增加<Ref>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_LIST = "增加<List>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_SET = "增加<Set>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_PROP = "增加<Properties>类型的子节点";
	public static final String MENUITEM_ADD_CHILD_MAP = "增加<Map>类型的子节点";
	
	public static final String MENUITEM_ADD_MAP_ENTRY = "增加<Map Entry>节点";
	public static final String MENUITEM_ADD_MAP_ENTRY_VALUE = "增加<Value(String)>类型的 Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_REF = "增加<Ref>类型的 Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_LIST = "增加<List>类型的 Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_SET = "增加<Set>类型的 Map Entry 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_PROP = "增加<Properties>类型的Properties 值";
	public static final String MENUITEM_ADD_MAP_ENTRY_MAP = "增加<Map>类型的 Map Entry 值";
	
	
	public static final String MENUITEM_DELETE = "删除";
	
	
	/**
	 * Inline editor field for the selected item's second column. It is null until the first edit
	 * and is disposed when another item is selected, a node is deleted, or focus leaves it.
	 */
	private Text text = null;
	/**
	 * Created on the first edit and then reused; only the text field it hosts is replaced.
	 */
	private TreeEditor editor;
	private Menu popUpMenu;
	
	/**
	 * The items that appear in the menu are created in createPopupMenu, and menuShown switches
	 * them on and off in groups.
	 */
	public MenuItem addParamValueItem;
	public MenuItem addParamRefItem;
	public MenuItem addParamListItem;
	public MenuItem addParamSetItem;
	public MenuItem addParamPropItem;
	public MenuItem addParamMapItem;
	
	public MenuItem addChildValueItem;
	public MenuItem addChildRefItem;
	public MenuItem addChildListItem;
	public MenuItem addChildSetItem;
	public MenuItem addChildPropItem;
	public MenuItem addChildMapItem;
	
	public MenuItem addMapEntryItem;
	public MenuItem addEntryValueItem;
	public MenuItem addEntryRefItem;
	public MenuItem addEntryListItem;
	public MenuItem addEntrySetItem;
	public MenuItem addEntryPropItem;
	public MenuItem addEntryMapItem;
	
	public MenuItem deleteNodeItem;
	
	/**
	 * Column 0 shows the kind label. Column 1 shows the value text, the entry key, or nothing for
	 * collections.
	 */
	public TreeColumn column1;
	public TreeColumn column2;
	
	public FactoryTree(Composite parent, int style) {
		super(parent, style);
		
		// Columns must exist before any item is created so that items can take two texts. The menu
		// is built next, and that step also wires the tree's own selection listener.
		initUI();
		createPopupMenu();
	}
	
	private void initUI(){
		//第一列
		column1=new TreeColumn(this, SWT.CENTER);
		column1.setText("参数");
		
		//第二列
		column2=new TreeColumn(this, SWT.CENTER);
		column2.setText("参数值");
		
		column1.setWidth(200);
		column2.setWidth(200);
		
		this.setLinesVisible(true);
		this.setHeaderVisible(true);
	}
	
	/**
	 * Replaces the whole tree with the given component's factory parameters. Tree data is cleared
	 * first, so a null component or one without a factory leaves an empty tree whose data is null;
	 * a later save would then store null parameters.
	 */
	public void buildTreeItem(NCComponent comp){
		this.removeAll();
		this.setData(null);
		
		if(comp==null){
			return;
		}
		
		NCFactory factory = comp.getFactory();
		if(factory==null){
			return;
		}
		
		// Only each Parameter's value is kept; new Parameter objects are made again on save.
		List<Parameter> ps = factory.getParms();
		
		List list = new ArrayList();
		for(Parameter p: ps){
			list.add(p.getValue());
		}

		this.setData(list);
		buildTree();
	}
	
	/**
	 * Writes the tree's data list back to the factory, one new Parameter per top-level value, in
	 * display order. The component must have a factory. With null tree data, the factory gets a
	 * null list rather than an empty one.
	 */
	public void saveDataToModle(NCComponent comp){
		List data = (List) this.getData();
		List<Parameter> ps = null;
		if(data!=null){
			ps = new ArrayList<Parameter>();
			for(Object obj: data){
				Parameter p = new Parameter();
				p.setValue(obj);
				ps.add(p);
			}
		}
		comp.getFactory().setParms(ps);
	}
	
	/**
	 * Recreates every item from the tree's data. The data is read before removeAll; if it is not a
	 * List, the tree is left empty. Rebuilding drops the current selection and expands every
	 * collection node again.
	 */
	public void buildTree(){
		Object o = this.getData();
		this.removeAll();
		if(o instanceof List){
			List list=(List)o;
			for(Object obj: list){
				createItem(this, obj);
			}
		}
	}

	/**
	 * Adds one item for value o under a Tree or TreeItem parent and recurses into collections. The
	 * type tests are separate ifs, so a value matching none of them, null included, still gets an
	 * item but no text and no data. For example, the list ["a", {k="v"}] gives a <list> node with
	 * a <value> child a and a <map> child whose <entry> shows k and holds a <value> child v.
	 */
	private void createItem(Widget parent,Object o) {
		TreeItem item = null;
		
		if(parent instanceof Tree){
			item = new TreeItem((Tree)parent, SWT.NONE);
		}else if(parent instanceof TreeItem){
			item = new TreeItem((TreeItem)parent, SWT.NONE);
		}
		
		if(o instanceof String){
			String str = (String)o;
			item.setText(new String[] {VALUE,str });
			item.setData(o);
		}
		if(o instanceof Ref){
			Ref ref = (Ref)o;
			item.setText(new String[] {REF,ref.getRef() });
			item.setData(o);
		}
		if(o instanceof List){
			List list=(List)o;
			item.setText(new String[]{LIST,""});
			item.setData(o);
			for(Object obj:list){
				createItem(item,obj);
			}
			item.setExpanded(true);
		}
		if(o instanceof Set){
			Set set=(Set)o;
			item.setText(new String[]{SET,""});
			item.setData(o);
			// Children follow the set's own iteration order, so a HashSet may show them in any
			// order.
			for(Object obj:set){
				createItem(item,obj);
			}
			item.setExpanded(true);
		}
		if(o instanceof Map){
			Map map=(Map)o;
			item.setText(new String[]{MAP,""});
			item.setData(o);
			// Each map pair is shown as an ENTRY node with the key in column 1 and the value as its
			// single child.
			Iterator iterator = map.entrySet().iterator();
			while(iterator.hasNext()){
				Object obj = iterator.next();
				Map.Entry entry=(Map.Entry)obj;
				createItem(item,new NCMapEntry(entry.getKey(), entry.getValue()));
			}
			item.setExpanded(true);
		}
		// Entries show their key in the value column, where the editor takes it from.
		if(o instanceof Map.Entry){
			Map.Entry entry=(Map.Entry)o;
			// A null key shows as an empty string. The entry's value becomes its single child, and
			// a null value still yields a blank child item.
			item.setText(new String[]{ENTRY,entry.getKey()==null ? "" : entry.getKey().toString()});
			item.setData(o);
			createItem(item, entry.getValue());
			item.setExpanded(true);
		}
	}
	
	/**
	 * Builds the pop-up menu on the shell and attaches it to the tree. Separators split it into
	 * four sections: new top-level parameters, new children of a list or set, a new map entry with
	 * the values it may hold, and delete. addMenuItemListener runs last because it reads the item
	 * fields, which must already be created.
	 */
	private void createPopupMenu() {
		popUpMenu = new Menu(this.getShell(),SWT.POP_UP);
		popUpMenu.addMenuListener(this);
		
		//参数菜单
		addParamValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addParamValueItem.setText(MENUITEM_ADD_PARAM_VALUE);
		
		addParamRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addParamRefItem.setText(MENUITEM_ADD_PARAM_REF);
		
		addParamListItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addParamListItem.setText(MENUITEM_ADD_PARAM_LIST);
		
		addParamSetItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addParamSetItem.setText(MENUITEM_ADD_PARAM_SET);
		
		addParamMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addParamMapItem.setText(MENUITEM_ADD_PARAM_MAP);
		
		new MenuItem(popUpMenu, SWT.SEPARATOR);
		
		//子节点菜单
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
		
		//Map Entry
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
		
		//删除菜单
		deleteNodeItem = new MenuItem(popUpMenu, SWT.CASCADE);
		deleteNodeItem.setText(MENUITEM_DELETE);
		
		this.setMenu(popUpMenu);
		
		addMenuItemListener();
	}

	@Override
	public void menuHidden(MenuEvent event) {

	}

	/**
	 * Runs each time the menu opens and enables groups from the selected item's data. With no
	 * selection, only parameter additions apply. When something is selected, the parameter group
	 * is left untouched, so it keeps its state, which nothing in this class turns off.
	 */
	@Override
	public void menuShown(MenuEvent event) {
		TreeItem item = getSelectedTreeItem();
		if(item==null){
			setMenuGroupEnable(MenuGroup.Parameter,true);
			setMenuGroupEnable(MenuGroup.Child,false);
			setMenuGroupEnable(MenuGroup.MapEntryValue,false);
			setMenuGroupEnable(MenuGroup.MapEntry,false);
			setMenuGroupEnable(MenuGroup.Delete,false);
		}else{
			setMenuGroupEnable(MenuGroup.Delete,true);
			//list 和set可以增加子节点
			if(item.getData() instanceof List || item.getData() instanceof Set){
				setMenuGroupEnable(MenuGroup.Child,true);
			}else{
				setMenuGroupEnable(MenuGroup.Child,false);
			}
			//map可以增加entry
			if(item.getData() instanceof Map){
				setMenuGroupEnable(MenuGroup.MapEntry,true);
			}else{
				setMenuGroupEnable(MenuGroup.MapEntry,false);
			}
			//map entry 可以增加一个值
			if(item.getData() instanceof NCMapEntry){
				// An entry holds one value, so value additions are offered only while it has no
				// child item.
				if(item.getItems().length<1){
					setMenuGroupEnable(MenuGroup.MapEntryValue,true);
				}else{
					setMenuGroupEnable(MenuGroup.MapEntryValue,false);
				}
			}else{
				setMenuGroupEnable(MenuGroup.MapEntryValue,false);
			}
		}
	}

	/**
	 * Sets the enabled state of the items in one group. The groups match the separator sections,
	 * except that the map-entry section is split into the entry item and its value items.
	 */
	private void setMenuGroupEnable(MenuGroup group, boolean enable){
		if(group==MenuGroup.Parameter){
			addParamValueItem.setEnabled(enable);
			addParamRefItem.setEnabled(enable);
			addParamListItem.setEnabled(enable);
			addParamSetItem.setEnabled(enable);
			addParamMapItem.setEnabled(enable);
		}else if(group==MenuGroup.Child){
			addChildValueItem.setEnabled(enable);
			addChildRefItem.setEnabled(enable);
			addChildListItem.setEnabled(enable);
			addChildSetItem.setEnabled(enable);
			addChildMapItem.setEnabled(enable);
		}else if(group==MenuGroup.MapEntryValue){
			addEntryValueItem.setEnabled(enable);
			addEntryRefItem.setEnabled(enable);
			addEntryListItem.setEnabled(enable);
			addEntrySetItem.setEnabled(enable);
			addEntryMapItem.setEnabled(enable);
		}else if(group==MenuGroup.MapEntry){
			addMapEntryItem.setEnabled(enable);
		}else if(group==MenuGroup.Delete){
			deleteNodeItem.setEnabled(enable);
		}
	}

	/**
	 * Hooks one selection handler to each menu item and opens the inline editor when a tree item
	 * is selected. Each call adds another set of listeners, so a second call would make every
	 * action run twice.
	 */
	public void addMenuItemListener() {
		for(MenuItem mi : getAllMenuItems()){
		  addMenuItemListener(mi);
		}
		
		this.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				handleTreeSelectEvent();
			}
		});
	}

	/**
	 * One handler serves all menu items and branches on which item fired. Each add follows the
	 * same order: create the TreeItem with its labels, expand the selection, select the new item,
	 * then call setItemData. setItemData must come last because it rebuilds the parent's
	 * collection from all current children, including the new one.
	 */
	private void addMenuItemListener(final MenuItem item){
		item.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				// Read at click time. The child and entry branches use it as the new item's parent
				// and rely on menuShown having enabled them only for a suitable selection.
				TreeItem selected = getSelectedTreeItem();
				if(item.equals(addParamValueItem)){
					// Parameters are always appended at the top level, whatever is selected; the
					// selection is only expanded.
					TreeItem newItem = new TreeItem(FactoryTree.this,SWT.NONE);
					newItem.setText(new String[]{VALUE,""});
					if(selected!=null){
						selected.setExpanded(true);
					}
					FactoryTree.this.setSelection(newItem);
					setItemData(newItem, "");
				}else if(item.equals(addParamRefItem)){
					TreeItem child = new TreeItem(FactoryTree.this,SWT.NONE);
					child.setText(new String[]{REF,""});
					if(selected!=null)selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new Ref(""));
				}else if(item.equals(addParamListItem)){
					TreeItem child = new TreeItem(FactoryTree.this,SWT.NONE);
					child.setText(new String[]{LIST,""});
					if(selected!=null)selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new ArrayList());
				}else if(item.equals(addParamSetItem)){
					TreeItem child = new TreeItem(FactoryTree.this,SWT.NONE);
					child.setText(new String[]{SET,""});
					if(selected!=null)selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new HashSet());
				}else if(item.equals(addParamMapItem)){
					TreeItem child = new TreeItem(FactoryTree.this,SWT.NONE);
					child.setText(new String[]{MAP,""});
					if(selected!=null)selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new HashMap());
				}
				else if(item.equals(addChildValueItem) || item.equals(addEntryValueItem)){
					// Child and entry-value additions share branches because both just create a
					// child under the selection. setItemData then decides how the parent stores
					// it: appended to a list or set, or made the entry's value.
					TreeItem newItem = new TreeItem(selected,SWT.NONE);
					newItem.setText(new String[]{VALUE,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(newItem);
					setItemData(newItem, "");
				}else if(item.equals(addChildRefItem) || item.equals(addEntryRefItem)){
					TreeItem child = new TreeItem(selected,SWT.NONE);
					child.setText(new String[]{REF,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new Ref(""));
				}else if(item.equals(addChildListItem) || item.equals(addEntryListItem)){
					TreeItem child = new TreeItem(selected,SWT.NONE);
					child.setText(new String[]{LIST,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new ArrayList());
				}else if(item.equals(addChildSetItem) || item.equals(addEntrySetItem)){
					TreeItem child = new TreeItem(selected,SWT.NONE);
					child.setText(new String[]{SET,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new HashSet());
				}else if(item.equals(addParamMapItem) || item.equals(addChildMapItem) || item.equals(addEntryMapItem)){
					TreeItem child = new TreeItem(selected,SWT.NONE);
					child.setText(new String[]{MAP,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(child);
					setItemData(child, new HashMap());
				}else if(item.equals(addMapEntryItem)){
					// A new entry starts as an empty NCMapEntry. setItemData then rebuilds the map
					// from all its entry children, so the map gains this entry's key and value.
					TreeItem entry = new TreeItem(selected,SWT.NONE);
					entry.setText(new String[]{ENTRY,""});
					selected.setExpanded(true);
					FactoryTree.this.setSelection(entry);
					setItemData(entry, new NCMapEntry());
				}else if(item.equals(deleteNodeItem)){
					TreeItem toDelete = getSelectedTreeItem();
					// Moving the selection to the parent first leaves something selected after the
					// item is disposed. Top-level items have no parent, so the selection is left
					// as is.
					if(toDelete.getParentItem() != null){
						FactoryTree.this.setSelection(toDelete.getParentItem());
					}
					
					// An open editor field may belong to the deleted item, so it is closed before
					// the item goes away.
					if(text!=null && !text.isDisposed()){
						text.dispose();
					}
					
					removeItem(toDelete);
				}
			}
		});
	}
	
	//获取所有的菜单按钮
	private List<MenuItem> getAllMenuItems(){
		List<MenuItem> rtn = new ArrayList<MenuItem>();
		rtn.add(addParamValueItem);
		rtn.add(addParamRefItem);
		rtn.add(addParamListItem);
		rtn.add(addParamSetItem);
		rtn.add(addParamMapItem);
		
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
	
	/**
	 * Removes an item's value from the container that holds it, then disposes the item. Top-level
	 * and List values are removed by position, which works because setItemData keeps those lists
	 * in child order: for [a,b,c] with b selected, index 1 goes and [a,c] remains. Set values are
	 * removed by equality and map entries by key.
	 */
	protected void removeItem(TreeItem item){
		if(item.getParentItem() == null){
			int index = this.indexOf(item);
			Object obj = this.getData();
			if(obj instanceof List){
				List list = (List) obj;
				// index is an int, so this calls List.remove(int) and removes by position, not by
				// value.
				list.remove(index);
				this.setData(list);
			}
		}else{
			TreeItem parent = item.getParentItem();
			int index = parent.indexOf(item);
			
			Object obj = parent.getData();
			if(obj instanceof List){
				List list = (List) obj;
				list.remove(index);
				parent.setData(list);
			}
			if(obj instanceof Set){
				Set set = (Set) obj;
				set.remove(item.getData());
				parent.setData(set);
			}
			if(obj instanceof Map){
				Map map = (Map) obj;
				// Children of a map item hold entries, so the entry's key is what leaves the map.
				map.remove(((Map.Entry)item.getData()).getKey());
				parent.setData(map);
			}
			// For an entry, its value is cleared to null and setItemData is run on the entry item,
			// which re-puts the key with a null value in the enclosing map.
			if(obj instanceof NCMapEntry){
				NCMapEntry entry = (NCMapEntry) obj;
				entry.setValue(null);
				this.setItemData(parent, entry);
			}
		}
		// Disposing last keeps the item available for the index and data lookups above.
		item.dispose();
	}
	
	/**
	 * Stores o on the item and rebuilds its parent's container from the data of all the parent's
	 * children, in display order. Top-level items rebuild the tree's list as a new ArrayList.
	 * Nested Lists, Sets and Maps are cleared and refilled in place, so ancestors holding the same
	 * object see the change with no further work.
	 */
	private void setItemData(TreeItem item, Object o){
		item.setData(o);
		TreeItem parent = item.getParentItem();
		//顶层参数节点
		if(parent==null){
			List list = new ArrayList();
			TreeItem[] items = this.getItems();
			for(TreeItem ti : items){
				list.add(ti.getData());
			}
			this.setData(list);
			return;
		}
		
		Object obj = parent.getData();
		TreeItem[] items = parent.getItems();
		if(obj instanceof List){
			List list = (List) obj;
			list.clear();
			for(TreeItem ti : items){
				list.add(ti.getData());
			}
			parent.setData(list);
			return;
		}
		if(obj instanceof Set){
			Set set = (Set) obj;
			// Equal values collapse: two children that both hold an empty string leave a set of
			// size one, while the tree still shows two items.
			set.clear();
			for(TreeItem ti : items){
				set.add(ti.getData());
			}
			parent.setData(set);
			return;
		}
		if(obj instanceof Map){
			Map map = (Map) obj;
			map.clear();
			for(TreeItem ti : items){
				// Each child of a map item must hold an NCMapEntry for this cast to succeed.
				// Entries with equal keys keep only the last one's value.
				NCMapEntry entry = (NCMapEntry) ti.getData();
				map.put(entry.getKey(), entry.getValue());
			}
			parent.setData(map);
			return;
		}
		// An entry's first child is its value. The enclosing map stores key and value rather than
		// the entry object, so the entry item is passed up again to make that map re-read them.
		if(obj instanceof NCMapEntry){
			NCMapEntry entry = (NCMapEntry) obj;
			if(items.length>0){
				TreeItem item0 = items[0];
				// A null key becomes an empty string once the entry gets a value.
				if(entry.getKey()==null){
					entry.setKey("");
				}
				entry.setValue(item0.getData());
			}
			parent.setData(entry);
			this.setItemData(parent, entry);
		}
	}
	
	/**
	 * Opens a text field over the selected item's second column. List, Set and Map items return
	 * before any field is touched. When focus leaves the field, its text goes to column 1 and, by
	 * data type, into the item's data; then the field is disposed.
	 */
	protected void handleTreeSelectEvent(){
		final TreeItem item = this.getSelectedTreeItem();
		//list、set 或 map 类型不编辑
		if(item.getData() instanceof List || item.getData() instanceof Set || item.getData() instanceof Map){
			return;
		}
		
		if(text!=null && !text.isDisposed()){
			text.dispose();
		}
		
		final Listener textListener = new Listener(){
			  public void handleEvent (final Event e) {
				  switch (e.type) {
				  case SWT.FocusOut:
					  item.setText(1, text.getText());
					  
					  // Strings are immutable, so the new text replaces the data. Ref and entry
					  // data are changed in place and then handed to setItemData so the parent
					  // container is refreshed.
					  if(item.getData() instanceof String){
						  setItemData(item, text.getText());
					  }
					  
					  if(item.getData() instanceof Ref){
						  Ref ref = (Ref) item.getData();
						  ref.setRef(text.getText());
						  setItemData(item, ref);
					  }
					  
					  // For an entry, the text is its key. The parent map is cleared and rebuilt,
					  // so the old key drops out and the new one takes the value.
					  if(item.getData() instanceof NCMapEntry){
						  NCMapEntry entry = (NCMapEntry) item.getData();
						  entry.setKey(text.getText());
						  setItemData(item, entry);
					  }
					  
					  text.dispose();
					  break;
				  }
			  }
		};
		
		// One editor serves the tree; each selection gives it a new text field.
		if(editor==null){
			editor = new TreeEditor(this);
		}
		// grabHorizontal makes the field fill the column width.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		text = new Text(this,SWT.NONE);
		editor.setEditor(text,item,1);
		text.addListener(SWT.FocusOut, textListener);
		// The field starts with the column text and takes focus, so leaving it is what saves the
		// edit.
		text.setText(item.getText(1));
		text.setFocus();
		
	}
	
	/**
	 * Returns the first selected item, or null when nothing is selected; with several selected,
	 * the rest are ignored.
	 */
	public TreeItem getSelectedTreeItem(){
		if(this.getSelectionCount()>0){
			return this.getSelection()[0]; 
		} else{
			return null;
		}
	}
	
	/**
	 * SWT refuses subclasses of its widgets unless checkSubclass is overridden; the empty body
	 * allows extending Tree.
	 */
	@Override
	protected  void  checkSubclass(){}
	
	//移动参数
	public void moveUp(){
		// Swaps the selected value with the one before it in the list that holds it, then rebuilds
		// the whole tree. For [a,b,c] with c selected, i is 2 and the list becomes [a,c,b]. Only
		// top-level values and List children move; under a Set, Map or entry nothing is swapped,
		// but the tree is still rebuilt.
		TreeItem item = this.getSelectedTreeItem();
		
		if(item == null){
			return;
		}
		
		List list = null;
		//参数节点
		if(item.getParentItem() == null){
			// Top-level positions match the tree's data list because setItemData builds it from
			// the items in order.
			list = (List) this.getData();
			int i = this.indexOf(item);
			if(i == 0){
				return;
			}
			//交换i与i-1
			Object des = list.get(i-1);
			Object src = list.get(i);
			list.set(i-1, src);
			list.set(i, des);
			this.setData(list);
		//子节点
		}else{
			TreeItem parent = item.getParentItem();
			int i = parent.indexOf(item);
			if(i == 0){
				return;
			}
			Object o = parent.getData();
			if(o instanceof List){
				list = (List) o;
				//交换i与i-1
				Object des = list.get(i-1);
				Object src = list.get(i);
				list.set(i-1, src);
				list.set(i, des);
				parent.setData(list);
			}
		}
		buildTree();
	}
	
	//移动参数
	public void moveDown(){
		// Mirror of moveUp, swapping with the next value. For [a,b,c] with a selected, i is 0 and
		// the list becomes [b,a,c]; the last item, at index count minus one, does not move.
		TreeItem item = this.getSelectedTreeItem();
		if(item == null){
			return;
		}
		List list = null;
		//参数节点
		if(item.getParentItem() == null){
			list = (List) this.getData();
			int i = this.indexOf(item);
			if(i == this.getItemCount()-1){
				return;
			}
			//交换i与i+1
			Object des = list.get(i+1);
			Object src = list.get(i);
			list.set(i+1, src);
			list.set(i, des);
			this.setData(list);
		//子节点
		}else{
			TreeItem parent = item.getParentItem();
			int i = parent.indexOf(item);
			if(i == parent.getItemCount()-1){
				return;
			}
			Object o = parent.getData();
			if(o instanceof List){
				list = (List) o;
				//交换i与i+1
				Object des = list.get(i+1);
				Object src = list.get(i);
				list.set(i+1, src);
				list.set(i, des);
				parent.setData(list);
			}
		}
		// Rebuilding recreates every item, so the moved node is no longer selected and another
		// move needs a fresh selection.
		buildTree();
	}
}
