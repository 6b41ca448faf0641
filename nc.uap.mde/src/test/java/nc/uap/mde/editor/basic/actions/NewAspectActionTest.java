/*
 * Runs NewAspectAction on .upm texts and drives its dialog through DialogDriver, reusing
 * NewComponentActionTest's project setup and its run, problems and NL. As the assertions show, the
 * new aspect goes where the | stood in the text given to run, on a new line indented by two tabs.
 * A filled dialog inserts an aspect with its class, a component attribute and two nested
 * components.
 */
package nc.uap.mde.editor.basic.actions;

import static nc.uap.mde.editor.basic.actions.NewComponentActionTest.NL;
import static nc.uap.mde.editor.basic.actions.NewComponentActionTest.problems;
import static nc.uap.mde.editor.basic.actions.NewComponentActionTest.run;
import static nc.uap.mde.editor.basic.composit.DialogDriver.find;
import static nc.uap.mde.editor.basic.composit.DialogDriver.press;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import nc.uap.mde.editor.basic.UpmTestProject;
import nc.uap.mde.editor.basic.composit.DialogDriver;
import nc.uap.mde.editor.basic.composit.RefEditPanel;
import nc.uap.mde.editor.basic.ncmodel.Aspect;

import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The new-aspect action run from the .upm editor's menu.
 */
public class NewAspectActionTest {

	@BeforeClass
	public static void createProject() throws Exception {
		// The class setup and teardown are those of NewComponentActionTest.
		NewComponentActionTest.createProject();
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		NewComponentActionTest.deleteProject();
	}

	@After
	public void closeEditors() {
		UpmTestProject.page().closeAllEditors(false);
	}

	/** Class and component typed in, two components listed as the search dialog would add them; OK. */
	static boolean fill(Shell shell) {
		Text clazz = find(shell, Text.class);
		clazz.setText("p.MyAspect");
		// The class field is the first Text found, and the component field is taken as the second
		// Text under the same parent.
		Text[] texts = Arrays.stream(clazz.getParent().getChildren()).filter(c -> c instanceof Text).toArray(Text[]::new);
		texts[1].setText("guard");
		Aspect picked = new Aspect();
		picked.setComponentList(Arrays.asList("c1", "c2"));
		// The component list is filled through the panel's displayData with an Aspect model,
		// instead of through the search dialog.
		find(shell, RefEditPanel.class).displayData(picked);
		press(shell, "OK");
		return true;
	}

	/**
	 * The text a filled dialog should produce: the class and the typed component as attributes,
	 * with c1 and c2 as child elements three tabs deep and NL between the lines.
	 */
	static final String ASPECT = "<aspect class=\"p.MyAspect\" component=\"guard\">" + NL + "\t\t\t<component>c1</component>" + NL
			+ "\t\t\t<component>c2</component>" + NL + "\t\t</aspect>";

	@Test
	public void aspectWithTwoComponentsUnderAops() throws Exception {
		IDocument doc = run("<module>\n\t<aops>|\n\t</aops>\n</module>\n", "NewAspectAction",
				DialogDriver.when("new Aspect", NewAspectActionTest::fill));
		assertEquals("<module>\n\t<aops>" + NL + "\t\t" + ASPECT + "\n\t</aops>\n</module>\n", doc.get());
		assertEquals("", problems());
	}

	@Test
	public void insertsAfterAnEmptyAspect() throws Exception {
		// After a self-closed aspect, the new one goes on its own line after it, not inside it.
		String before = "<module>\n\t<aops>\n\t\t<aspect class=\"p.MyAspect\"/>";
		IDocument doc = run(before + "|\n\t</aops>\n</module>\n", "NewAspectAction",
				DialogDriver.when("new Aspect", NewAspectActionTest::fill));
		assertEquals(before + NL + "\t\t" + ASPECT + "\n\t</aops>\n</module>\n", doc.get());
	}

	/**
	 * A class without @Aspect picked with the class browse button is refused with a message and
	 * the class field stays empty; Cancel then inserts nothing.
	 */
	@Test
	public void refusesAClassWithoutTheAspectAnnotation() throws Exception {
		// A search that waits until the index is ready, so the Find Type dialog can list
		// ServiceImpl when it opens; the requestor ignores every result.
		new SearchEngine().searchAllTypeNames(null, SearchPattern.R_EXACT_MATCH, "ServiceImpl".toCharArray(),
				SearchPattern.R_EXACT_MATCH, IJavaSearchConstants.CLASS, SearchEngine.createWorkspaceScope(),
				new TypeNameRequestor() {
				}, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
		DialogDriver message = DialogDriver.when("not valid aspect class!", s -> {
			s.close();
			return true;
		});
		DialogDriver types = DialogDriver.when("Find Type", s -> {
			find(s, Text.class).setText("ServiceImpl");
			return true;
		}, s -> {
			// Returns false while no row starts with ServiceImpl; once one does, it selects that
			// row, fires the selection and presses the default button.
			Table table = find(s, Table.class);
			for (TableItem item : table.getItems()) {
				if (item.getText().startsWith("ServiceImpl")) {
					table.setSelection(item);
					table.notifyListeners(SWT.Selection, new Event());
					s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					return true;
				}
			}
			return false;
		});
		String upm = "<module>\n\t<aops>\n\t</aops>\n</module>\n";
		// The first function presses the button with that label, and the second expects the class
		// field to be empty before pressing Cancel.
		IDocument doc = run(upm.replace("\n\t</aops>", "|\n\t</aops>"), "NewAspectAction", DialogDriver.when("new Aspect", s -> {
			// the class browse button; it returns when the type dialog and the message are closed
			return press(s, "\u67e5\u627e");
		}, s -> {
			assertEquals("", find(s, Text.class).getText());
			return press(s, "Cancel");
		}));
		types.check();
		message.check();
		// The document equals the text without the | marker, so nothing was inserted.
		assertEquals(upm, doc.get());
	}
}
