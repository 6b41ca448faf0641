/*
 * Runs the editor's new-component menu actions end to end. Each test writes a .upm into a project
 * shared by the class, opens it with the caret at a marked spot, and runs the action from the
 * editor menu. A DialogDriver answers the dialog from its event loop, and the test then compares
 * the resulting document text. Saving afterwards lets validation mark problems, and a passing test
 * has none. Editors are closed after every test, so the next run opens the newly written a.upm in
 * a fresh editor.
 */
package nc.uap.mde.editor.basic.actions;

import static org.junit.Assert.assertEquals;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.UpmTestProject;
import nc.uap.mde.editor.basic.composit.ComponentDialogInput;
import nc.uap.mde.editor.basic.composit.DialogDriver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.text.IDocument;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The new-component actions run from the .upm editor's menu, with the dialog filled in by
 * {@link ComponentDialogInput}.
 */
public class NewComponentActionTest {

	/**
	 * Text the action inserts ends its lines with the platform separator, while the file texts
	 * written here use "\n", so the expected strings mix both.
	 */
	static final String NL = FileUtils.LINE_SEPARATOR;

	static UpmTestProject fixture;

	@BeforeClass
	public static void createProject() throws Exception {
		// Both implements the two interfaces that ComponentDialogInput.fill enters, so the
		// component the dialog writes can validate without problems.
		fixture = new UpmTestProject("newComponentTest");
		fixture.write("src/p/IOther.java", "package p;\npublic interface IOther {\n}\n");
		fixture.write("src/p/Both.java", "package p;\npublic class Both implements IService, IOther {\n}\n");
		fixture.write("src/p/Aspect.java", "package p;\npublic @interface Aspect {\n}\n");
		fixture.write("src/p/MyAspect.java", "package p;\n@Aspect\npublic class MyAspect {\n}\n");
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		fixture.delete();
	}

	@After
	public void closeEditors() {
		// Closes without saving, so a document changed by one test never reaches disk and the next
		// test starts from what it writes.
		UpmTestProject.page().closeAllEditors(false);
	}

	/**
	 * Set by run and read by problems, so problems must follow a run in the same test.
	 */
	static BasicXMLEditor editor;

	/**
	 * Opens the text as a .upm, puts the caret where the mark "|" is, runs the editor's menu action
	 * while the driver answers the dialog, and returns the document.
	 */
	static IDocument run(String upm, String actionId, DialogDriver driver) throws Exception {
		// The "|" marks the caret and is cut out of the written text, so the offset also fits the
		// saved file; for "<module>\n|</module>" the caret is 9 and the file is
		// "<module>\n</module>". Without a "|", indexOf gives -1 and substring throws.
		int caret = upm.indexOf('|');
		IFile file = fixture.write("a.upm", upm.substring(0, caret) + upm.substring(caret + 1));
		editor = UpmTestProject.open(file);
		editor.selectAndReveal(caret, 0);
		IMenuManager menu = editor.getEditorSite().getActionBars().getMenuManager()
				.findMenuUsingPath("nc.uap.mde.editor.menu");
		// Menu items carry the action's simple class name under the actions package, such as
		// "NewComponentAction".
		IContributionItem item = menu.find("nc.uap.mde.editor.basic.actions." + actionId);
		// The action bars may wrap contributions, and unwrapping reaches the
		// ActionContributionItem that holds the action.
		if (item instanceof SubContributionItem) {
			item = ((SubContributionItem) item).getInnerItem();
		}
		((ActionContributionItem) item).getAction().run();
		// Rethrows a failure from the driver's steps, or fails when the dialog was not driven to
		// its last step.
		driver.check();
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	/** Saves the editor and returns the problems its validation found. */
	static String problems() throws Exception {
		// Validation results appear as markers after saving, so unsaved text would report nothing.
		editor.doSave(new NullProgressMonitor());
		StringBuilder text = new StringBuilder();
		// Only problem markers on the file itself (depth zero, subtypes included) are read, one
		// message per line, so "" means no problems.
		for (IMarker marker : editor.getEditorInputIFile().findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			text.append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
		}
		return text.toString();
	}

	@Test
	public void insertsAfterTheComponentAtTheCaret() throws Exception {
		// The caret is inside component "a" before its interface line, and the new component must
		// go after the whole enclosing component, not at the caret.
		String before = "<module name=\"m\">\n\t<public>\n\t\t<component name=\"a\">\n\t\t\t";
		String after = "\t\t</component>\n\t</public>\n</module>\n";
		IDocument doc = run(before + "|<interface>p.IService</interface>\n" + after, "NewComponentAction",
				DialogDriver.when("new Component", ComponentDialogInput::fill));
		// The inserted component is indented to level 2 so it sits beside "a", and its line break
		// before it is NL.
		assertEquals(before + "<interface>p.IService</interface>\n\t\t</component>" + NL + "\t\t"
				+ ComponentDialogInput.expected(false) + "\n\t</public>\n</module>\n", doc.get());
		assertEquals("", problems());
	}

	@Test
	public void createsPublicWhenAbsent() throws Exception {
		// The caret sits directly in module, so the action must build a public element around the
		// new component.
		IDocument doc = run("<module name=\"m\">\n|</module>\n", "NewComponentAction",
				DialogDriver.when("new Component", ComponentDialogInput::fill));
		assertEquals("<module name=\"m\">" + NL + "\t<public>" + NL + "\t\t" + ComponentDialogInput.expected(false) + NL
				+ "\t</public>\n</module>\n", doc.get());
		assertEquals("", problems());
	}

	/** Inside public the web-service form goes in; inside private the action says no and inserts nothing. */
	@Test
	public void webServiceFormOnlyInPublic() throws Exception {
		// The caret is inside public; expected(true) adds the webservice element at the
		// component's end.
		IDocument doc = run("<module>\n\t<public>|\n\t</public>\n</module>\n", "NewWSComponentAction",
				DialogDriver.when("new Component", ComponentDialogInput::fill));
		assertEquals("<module>\n\t<public>" + NL + "\t\t" + ComponentDialogInput.expected(true) + "\n\t</public>\n</module>\n",
				doc.get());
		assertEquals("", problems());
		closeEditors();

		String upm = "<module>\n\t<private>\n\t</private>\n</module>\n";
		// In private, a dialog titled "runtime exception" shows instead; the step closes it, and
		// the document must stay exactly as written.
		doc = run(upm.replace("</private>", "|</private>"), "NewWSComponentAction", DialogDriver.when("runtime exception", s -> {
			s.close();
			return true;
		}));
		assertEquals(upm, doc.get());
	}
}
