/*
 * Shows interfaces as rows of a two-column table, type name and optional version, and converts
 * between rows and strings of the form name@version. The popup menu adds a placeholder row or
 * deletes the selected one. A mouse-down handler places a text field over the clicked cell through
 * one shared TableEditor: the type cell is read-only and changed by double-clicking to pick a
 * type, and the version cell is typed in. Edits reach the row only when the field loses focus. The
 * fields intfText and vText are shared by the click handler, its listeners and removeItem, which
 * disposes them so no field is left over a removed row.
 */
package nc.uap.mde.editor.basic.composit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

public class InterfaceTable extends Table implements MenuListener {

	private static final String CHOOSE_INTERFACE = "--Double Click to choose Interface--";

	private Text intfText;

	private Text vText;

	private TableEditor editor;

	private Menu popUpMenu;

	public MenuItem addInterfaceItem;

	public MenuItem deleteItem;

	public InterfaceTable(Composite parent, int style) {
		super(parent, style);
		this.initUI();
		this.createPopupMenu();
		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				handleTreeEvent(event);
			}
		});
	}

	private void initUI() {
		TableColumn column1 = new TableColumn(this, SWT.CENTER);
		column1.setText("接口类");

		TableColumn column2 = new TableColumn(this, SWT.NONE);
		column2.setText("version");

		column1.setWidth(350);
		column2.setWidth(70);

		setLinesVisible(true);
		setHeaderVisible(true);
	}

	private void createPopupMenu() {
		popUpMenu = new Menu(getShell(), SWT.POP_UP);
		popUpMenu.addMenuListener(this);
		setMenu(popUpMenu);
		addInterfaceItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addInterfaceItem.setText("增加接口");

		deleteItem = new MenuItem(popUpMenu, SWT.CASCADE);
		deleteItem.setText("删除接口");

		addInterfaceItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = new TableItem(InterfaceTable.this, SWT.NONE);
				// The prompt stays in the type cell until the user double-clicks it and picks a
				// type; getInterfaces leaves such a row out.
				item.setText(new String[] { CHOOSE_INTERFACE, "" });
			}
		});
		deleteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = getSelectedItem();
				if (item != null) {
					int i = indexOf(item);
					InterfaceTable.this.removeItem(i);
				}
			}
		});
	}

	public void menuHidden(MenuEvent e) {
	}

	/**
	 * Delete is enabled only while a row is selected; adding is always possible.
	 */
	public void menuShown(MenuEvent e) {
		TableItem item = getSelectedItem();
		if (item == null) {
			deleteItem.setEnabled(false);
			addInterfaceItem.setEnabled(true);
		} else {
			deleteItem.setEnabled(true);
			addInterfaceItem.setEnabled(true);
		}
	}

	/**
	 * Joins each row into one string: type "a.IFoo" with version " 2 " gives "a.IFoo@2", and an
	 * empty or blank version gives just "a.IFoo".
	 */
	public List<String> getInterfaces() {
		TableItem[] tis = this.getItems();
		List<String> list = new ArrayList<String>();
		for (TableItem ti : tis) {
			// A row whose type was never chosen is no interface.
			if (ti.getText(0).equals(CHOOSE_INTERFACE))
				continue;
			String sub = ti.getText(1).trim().equals("") ? "" : "@" + ti.getText(1).trim();
			list.add(ti.getText(0) + sub);
		}

		return list;
	}

	private void handleTreeEvent(Event event) {
		// One editor serves the table; each click gives it a new text field.
		if (editor == null)
			editor = new TableEditor(this);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		// Fields from an earlier click are disposed first, so at most one type field and one
		// version field exist at a time.
		if (intfText != null && !intfText.isDisposed())
			intfText.dispose();
		if (vText != null && !vText.isDisposed())
			vText.dispose();

		Point pt = new Point(event.x, event.y);
		// Rows above the top visible index are scrolled out of view and cannot lie under the
		// click; every later row is checked against both cell bounds.
		for (int index = getTopIndex(); index < getItemCount(); index++) {

			final TableItem item = getItem(index);
			Rectangle rect = item.getBounds(0);
			final Rectangle rect1 = item.getBounds(1);
			// The listener is built per row so that FocusOut writes back into that row; the fields
			// are read at event time, so whichever one still exists is copied.
			Listener textListener = new Listener() {
				public void handleEvent(final Event e) {
					String intf = null;
					switch (e.type) {
						case SWT.FocusOut :
							if (intfText != null && !intfText.isDisposed())
								item.setText(0, intfText.getText());
							if (vText != null && !vText.isDisposed())
								item.setText(1, vText.getText());
							break;
						// A cancelled or empty dialog returns null and leaves the field unchanged;
						// a chosen name reaches the row on the next FocusOut.
						case SWT.MouseDoubleClick :
							intf = classSelected();
							if (intf == null)
								return;
							intfText.setText(intf);
							break;
					}
				}
			};
			if (rect.contains(pt)) {
				if (intfText != null && !intfText.isDisposed())
					intfText.dispose();
				intfText = new Text(this, SWT.FLAT);
				intfText.addListener(SWT.FocusOut, textListener);
				intfText.addListener(SWT.MouseDoubleClick, textListener);
				editor.setEditor(intfText, item, 0);
				intfText.setText(item.getText(0));
				intfText.selectAll();
				intfText.setFocus();
				// The field is read-only, so the type cell changes only through the dialog opened
				// by a double-click.
				intfText.setEditable(false);
			}
			if (rect1.contains(pt)) {
				if (vText != null && !vText.isDisposed())
					vText.dispose();
				vText = new Text(this, SWT.FLAT);
				vText.addListener(SWT.FocusOut, textListener);
				editor.setEditor(vText, item, 1);
				vText.setText(item.getText(1));
				vText.selectAll();
				vText.setFocus();
				vText.setEditable(true);
			}

		}
	}

	/**
	 * Opens a type dialog over all kinds of type, not only interfaces; although several may be
	 * selected, only the first is returned, and null means nothing was chosen.
	 */
	private String classSelected() {
		int elementKinds = IJavaSearchConstants.TYPE;
		SelectionDialog dialog = new OpenTypeSelectionDialog(getShell(), true, PlatformUI.getWorkbench().getProgressService(), null, elementKinds);
		dialog.setTitle("Open Type");
		dialog.setMessage("Enter type name prefix or pattern");
		if (dialog.open() == Window.OK) {
			Object[] types = dialog.getResult();
			if (types.length > 0) {
				IType type = (IType) types[0];
				return type.getFullyQualifiedName();
			}
		}
		return null;
	}

	public TableItem getSelectedItem() {
		if (getSelectionCount() > 0) {
			return getSelection()[0];
		}
		return null;
	}

	/**
	 * SWT's Table refuses subclasses by throwing from checkSubclass; the empty override lets this
	 * class extend it.
	 */
	@Override
	protected void checkSubclass() {

	}

	/**
	 * Inverse of getInterfaces: "a.IFoo@2" splits into the cells "a.IFoo" and "2", while "a.IFoo"
	 * or "a.IFoo@" fills only the type cell, since split drops trailing empty strings. Null input
	 * adds nothing.
	 */
	public void add(String intf) {
		if (intf == null)
			return;
		TableItem item = new TableItem(this, SWT.NONE);

		String[] tags = intf.split("@");
		if (tags.length > 1)
			item.setText(new String[] { tags[0], tags[1] });
		else
			item.setText(0, tags[0]);
	}

	public void removeItem(int selectionIndex) {
		this.remove(selectionIndex);

		if (intfText != null && !intfText.isDisposed())
			intfText.dispose();
		if (vText != null && !vText.isDisposed())
			vText.dispose();
	}
}
