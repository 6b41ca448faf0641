/*
 * Holds the shared input for the new-component dialog. fill finds each panel in the open dialog
 * shell, sets the attributes, two interfaces, the implementation and a factory parameter, adds one
 * property of each value kind through the trees' menu items and in-place editors, then presses OK.
 * expected returns the exact XML this input must produce, so fill and expected have to change
 * together.
 */
package nc.uap.mde.editor.basic.composit;

import static nc.uap.mde.editor.basic.composit.DialogDriver.find;
import static nc.uap.mde.editor.basic.composit.TreesTest.edit;
import static nc.uap.mde.editor.basic.composit.TreesTest.last;
import static nc.uap.mde.editor.basic.composit.TreesTest.menu;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * What the tests type into the new-component dialog, through its panels, and the XML it gives.
 */
public class ComponentDialogInput {

	/**
	 * The component's XML breaks lines with the platform separator.
	 */
	private static final String NL = System.lineSeparator();

	/** Fills the dialog as the user would and presses OK. */
	public static boolean fill(Shell shell) {
		PublicAttributePanel attrs = find(shell, PublicAttributePanel.class);
		// The surrounding spaces check that the name is trimmed; expected writes name="svc".
		attrs.compNameText.setText(" svc ");
		attrs.singletonCombo.setText("true");
		attrs.txCombo.setText("CMT");
		InterfaceEditPanel intf = find(shell, InterfaceEditPanel.class);
		intf.intfTable.add("p.IService");
		// The "@2" suffix comes out as a version attribute, version="2" on p.IOther.
		intf.intfTable.add("p.IOther@2");
		find(shell, ImplementsEditPanel.class).implText.setText("p.Both");

		FactoryTree ft = find(shell, FactoryTree.class);
		// With nothing selected, the menu adds a top-level parameter, and the last tree item then
		// gets its value.
		menu(ft, null, ft.addParamValueItem);
		edit(ft, last(ft), "x");

		PropertyTree pt = find(shell, PropertyTree.class);
		edit(pt, property(pt, "v", pt.addPropValueItem), "1");
		edit(pt, property(pt, "r", pt.addPropRefItem), "c1");
		TreeItem list = property(pt, "l", pt.addPropListItem);
		// A child value is added with the list item selected, so it lands under the list.
		menu(pt, list, pt.addChildValueItem);
		edit(pt, last(list), "a");
		TreeItem set = property(pt, "s", pt.addPropSetItem);
		menu(pt, set, pt.addChildRefItem);
		edit(pt, last(set), "c2");
		TreeItem map = property(pt, "m", pt.addPropMapItem);
		menu(pt, map, pt.addMapEntryItem);
		edit(pt, last(map), "k");
		// The entry's value goes under the entry, hence last of last.
		menu(pt, last(map), pt.addEntryValueItem);
		edit(pt, last(last(map)), "b");

		// Returning true lets the driver count this step as done right after OK.
		DialogDriver.press(shell, "OK");
		return true;
	}

	/** Adds a named property and gives it a value of the menu item's kind; returns the value item. */
	private static TreeItem property(PropertyTree pt, String name, MenuItem kind) {
		// Adding with nothing selected appends the property at the top level, where it is the last
		// item.
		menu(pt, null, pt.addPropItem);
		TreeItem p = last(pt);
		edit(pt, p, name);
		menu(pt, p, kind);
		return last(p);
	}

	/** The XML of the component filled in by {@link #fill(Shell)}, at level 2. */
	public static String expected(boolean ws) {
		// i3 to i5 are a line break plus three, four or five tabs, the depths of the component's
		// children when it sits at level 2. Entry contents use i5 plus one more tab, and ws adds
		// the webservice element last.
		String i3 = NL + "\t\t\t", i4 = i3 + "\t", i5 = i4 + "\t";
		return "<component name=\"svc\" singleton=\"true\" tx=\"CMT\">"
				+ i3 + "<interface>p.IService</interface>"
				+ i3 + "<interface version=\"2\">p.IOther</interface>"
				+ i3 + "<implementation>p.Both</implementation>"
				+ i3 + "<factory-method>" + i4 + "<parameter>" + i5 + "<value>x</value>" + i4 + "</parameter>" + i3 + "</factory-method>"
				+ i3 + "<property name=\"v\">" + i4 + "<value>1</value>" + i3 + "</property>"
				+ i3 + "<property name=\"r\">" + i4 + "<ref>c1</ref>" + i3 + "</property>"
				+ i3 + "<property name=\"l\">" + i4 + "<list>" + i5 + "<value>a</value>" + i4 + "</list>" + i3 + "</property>"
				+ i3 + "<property name=\"s\">" + i4 + "<set>" + i5 + "<ref>c2</ref>" + i4 + "</set>" + i3 + "</property>"
				+ i3 + "<property name=\"m\">" + i4 + "<map>" + i5 + "<entry key=\"k\">" + i5 + "\t<value>b</value>" + i5 + "</entry>"
				+ i4 + "</map>" + i3 + "</property>"
				+ (ws ? i3 + "<webservice/>" : "")
				+ NL + "\t\t</component>";
	}
}
