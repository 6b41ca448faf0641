package nc.uap.mde.editor.basic.composit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.editor.basic.ncmodel.NCComponent;
import nc.uap.mde.editor.basic.ncmodel.NCFactory;
import nc.uap.mde.editor.basic.ncmodel.Parameter;
import nc.uap.mde.editor.basic.ncmodel.Property;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The property and factory trees driven through their pop-up menu items and in-place editors.
 */
public class TreesTest {

	private static final String NL = System.lineSeparator();

	private Shell shell;

	@Before
	public void setUp() {
		shell = new Shell();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** Selects the item (null: nothing) and picks the menu item, as a right click does. */
	static void menu(Tree tree, TreeItem selected, MenuItem mi) {
		// Clearing the selection makes the add items work at the top level rather than under a
		// selected item.
		if (selected == null) {
			tree.deselectAll();
		} else {
			tree.setSelection(selected);
		}
		// The listeners are called directly; the pop-up menu is never shown.
		mi.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the item and types the text into its in-place editor, then leaves it. */
	static void edit(Tree tree, TreeItem item, String value) {
		tree.setSelection(item);
		// The tree's selection event opens the in-place editor, which becomes a Text child of the
		// tree.
		tree.notifyListeners(SWT.Selection, new Event());
		for (Control c : tree.getChildren()) {
			if (c instanceof Text && !c.isDisposed()) {
				((Text) c).setText(value);
				// The focus-out is sent as leaving the editor. Disposed Text children are skipped,
				// so only an open editor gets the value.
				c.notifyListeners(SWT.FocusOut, new Event());
			}
		}
	}

	/**
	 * SWT throws IllegalArgumentException for index -1, so calling this on an empty tree or item
	 * fails.
	 */
	static TreeItem last(Tree tree) {
		return tree.getItem(tree.getItemCount() - 1);
	}

	static TreeItem last(TreeItem item) {
		return item.getItem(item.getItemCount() - 1);
	}

	/**
	 * A map value, another property moved above it, then one more map entry: the entries rebuilt
	 * by the move and the new one all reach the component.
	 */
	@Test
	public void propertyMapKeepsEntriesAfterMove() {
		PropertyComposite panel = new PropertyComposite(shell, SWT.NONE);
		PropertyTree tree = panel.tree;
		menu(tree, null, tree.addPropItem);
		TreeItem a = last(tree);
		edit(tree, a, "a");
		menu(tree, a, tree.addPropMapItem);
		TreeItem map = last(a);
		menu(tree, map, tree.addMapEntryItem);
		edit(tree, last(map), "k1");
		menu(tree, last(map), tree.addEntryValueItem);
		edit(tree, last(last(map)), "v1");

		menu(tree, null, tree.addPropItem);
		edit(tree, last(tree), "b");
		// Selecting b and moving it up puts it first, so a's map is now at
		// tree.getItem(1).getItem(0).
		tree.setSelection(last(tree));
		tree.moveUp();

		// The moved branch is fetched again because the move rebuilds it, and the earlier TreeItem
		// handles no longer point at it.
		map = tree.getItem(1).getItem(0);
		// The rebuilt entry's editor opens on the key it shows and is left as it is.
		edit(tree, map.getItem(0), map.getItem(0).getText(1));
		menu(tree, map, tree.addMapEntryItem);
		TreeItem entry = last(map);
		edit(tree, entry, "k2");
		menu(tree, entry, tree.addEntryRefItem);
		edit(tree, last(entry), "c");

		NCComponent com = new NCComponent();
		panel.saveDataToModle(com);
		String xml = com.toEditorString(0);
		// b has no value, so it is written as an empty element before a.
		String expected = "\t<property name=\"b\"/>" + NL
				+ "\t<property name=\"a\">" + NL
				+ "\t\t<map>" + NL;
		assertEquals(xml, 2, com.getPropertys().size());
		// Index 0 means the XML starts with this text, which shows b now comes before a.
		assertEquals(xml, 0, xml.indexOf("<component>" + NL + expected));
		assertEquals(xml, true, xml.contains("\t\t\t<entry key=\"k1\">" + NL + "\t\t\t\t<value>v1</value>" + NL + "\t\t\t</entry>"));
		assertEquals(xml, true, xml.contains("\t\t\t<entry key=\"k2\">" + NL + "\t\t\t\t<ref>c</ref>" + NL + "\t\t\t</entry>"));
	}

	/** The same for a map parameter of the factory method moved below a value parameter. */
	@Test
	public void factoryMapKeepsEntriesAfterMove() {
		FactoryComposite panel = new FactoryComposite(shell, SWT.NONE);
		FactoryTree tree = panel.tree;
		menu(tree, null, tree.addParamMapItem);
		TreeItem map = last(tree);
		menu(tree, map, tree.addMapEntryItem);
		edit(tree, last(map), "k1");
		menu(tree, last(map), tree.addEntryValueItem);
		edit(tree, last(last(map)), "v1");
		menu(tree, null, tree.addParamValueItem);
		edit(tree, last(tree), "x");
		// The map parameter, at index 0, is moved below x, so x becomes the first parameter and
		// the map is item 1.
		tree.setSelection(tree.getItem(0));
		tree.moveDown();

		map = tree.getItem(1);
		edit(tree, map.getItem(0), map.getItem(0).getText(1));
		menu(tree, map, tree.addMapEntryItem);
		edit(tree, last(map), "k2");
		menu(tree, last(map), tree.addEntryValueItem);
		edit(tree, last(last(map)), "v2");

		NCComponent com = new NCComponent();
		panel.saveDataToModle(com);
		String xml = com.toEditorString(0);
		assertEquals(xml, 2, com.getFactory().getParms().size());
		assertEquals(xml, true, xml.contains("<factory-method>" + NL + "\t\t<parameter>" + NL + "\t\t\t<value>x</value>"));
		assertEquals(xml, true, xml.contains("<entry key=\"k1\">" + NL + "\t\t\t\t\t<value>v1</value>"));
		assertEquals(xml, true, xml.contains("<entry key=\"k2\">" + NL + "\t\t\t\t\t<value>v2</value>"));
	}

	/** Moving the first item up or the last one down, at the top and in a list, keeps the order. */
	@Test
	@SuppressWarnings("unchecked")
	public void movesStopAtTheEnds() {
		FactoryTree ft = new FactoryComposite(shell, SWT.NONE).tree;
		menu(ft, null, ft.addParamListItem);
		for (String v : new String[] { "a", "b" }) {
			menu(ft, ft.getItem(0), ft.addChildValueItem);
			edit(ft, last(ft.getItem(0)), v);
		}
		menu(ft, null, ft.addParamValueItem);
		edit(ft, last(ft), "x");
		// Each move is at an edge: first up, last down, then the first and last list child. None
		// of them may change the order.
		ft.setSelection(ft.getItem(0));
		ft.moveUp();
		ft.setSelection(last(ft));
		ft.moveDown();
		ft.setSelection(ft.getItem(0).getItem(0));
		ft.moveUp();
		ft.setSelection(last(ft.getItem(0)));
		ft.moveDown();
		// The string form of the data is the parameter list with the list parameter's values
		// nested, for example "[[a, b], x]".
		assertEquals("[[a, b], x]", String.valueOf(ft.getData()));

		PropertyTree pt = new PropertyComposite(shell, SWT.NONE).tree;
		menu(pt, null, pt.addPropItem);
		menu(pt, pt.getItem(0), pt.addPropListItem);
		TreeItem list = pt.getItem(0).getItem(0);
		for (String v : new String[] { "a", "b" }) {
			menu(pt, list, pt.addChildValueItem);
			edit(pt, last(list), v);
		}
		menu(pt, null, pt.addPropItem);
		edit(pt, last(pt), "q");
		pt.setSelection(pt.getItem(0));
		pt.moveUp();
		pt.setSelection(last(pt));
		pt.moveDown();
		pt.setSelection(pt.getItem(0).getItem(0).getItem(0));
		pt.moveUp();
		pt.setSelection(last(pt.getItem(0).getItem(0)));
		pt.moveDown();
		List<Property> ps = (List<Property>) pt.getData();
		// The first property's value prints as the list "[a, b]", and the second property's name
		// is "q".
		assertEquals("[a, b] q", ps.get(0).getValue() + " " + ps.get(1).getName());
	}

	/** A component without properties or factory method, shown after one with them, saves none. */
	@Test
	public void nextComponentKeepsNoValuesOfTheLast() {
		CompComposite panel = new CompComposite(shell, true);
		NCComponent first = new NCComponent();
		Property p = new Property();
		p.setName("p");
		first.setPropertys(new ArrayList<Property>(Arrays.asList(p)));
		first.setFactory(new NCFactory());
		first.getFactory().getParms().add(new Parameter());
		// Shown first with a property and one factory parameter, so the trees hold values that
		// next must not inherit.
		panel.displayData(first);
		NCComponent next = new NCComponent();
		panel.displayData(next);
		panel.saveDataToModle(next);
		// With empty trees, saving leaves the property list null rather than an empty list.
		assertEquals(null, next.getPropertys());
		// next's factory is not null after the save, but with no parameters it writes no XML.
		assertEquals(null, next.getFactory().toEditorString(0));
	}
}
