/*
 * Checks that the registered .upm hyperlink detector jumps from a component reference to the
 * component's definition. setUp builds a project with a module name file and a target.upm that
 * defines RefTarget. It also adds a refs.upm that names RefTarget once in a component attribute
 * and once as ref text, then fills the index before any test runs. Each test asks the detector for
 * links at one reference, opens the single link, and checks the active editor and its selection.
 */
package nc.uap.mde.editor.basic.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.views.IndexManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.HyperlinkDetectorDescriptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ctrl-click on a component reference in a .upm opens the file defining that component with the
 * component selected.
 */
public class UpmHyperlinkDectorTest {

	static IProject project;
	static IFile refs;
	static IHyperlinkDetector detector;

	@BeforeClass
	public static void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("refprj");
		project.create(null);
		project.open(null);
		// Gives the project the module name "refmod", the same name both .upm files declare.
		project.getFile(".module_prj").create(
				new ByteArrayInputStream("module.name=refmod\n".getBytes()), true, null);
		project.getFolder("META-INF").create(true, true, null);
		project.getFile("META-INF/target.upm").create(new ByteArrayInputStream(
				("<module name=\"refmod\">\n\t<public>\n\t\t<component name=\"RefTarget\">\n"
						+ "\t\t\t<implementation>nc.impl.RefTargetImpl</implementation>\n"
						+ "\t\t</component>\n\t</public>\n</module>\n").getBytes()), true, null);
		refs = project.getFile("META-INF/refs.upm");
		refs.create(new ByteArrayInputStream(
				("<module name=\"refmod\">\n\t<public>\n\t\t<component name=\"RefUser\">\n"
						+ "\t\t\t<property name=\"target\" component=\"RefTarget\"/>\n"
						+ "\t\t\t<property name=\"other\"><ref>RefTarget</ref></property>\n"
						+ "\t\t</component>\n\t</public>\n</module>\n").getBytes()), true, null);
		// Built synchronously, so the index is complete when setUp returns and the detector can
		// find RefTarget's definition.
		IndexManager.getInstance().initIndexManagerSync(true, null);
		// The detector is looked up in the editors' registry by its class name, so the tests also
		// prove it is registered; with no match, detector stays null and the first test's
		// assertNotNull fails.
		for (HyperlinkDetectorDescriptor d : EditorsUI.getHyperlinkDetectorRegistry()
				.getHyperlinkDetectorDescriptors()) {
			if (d.getId().equals(UpmHyperlinkDector.class.getName()))
				detector = d.createHyperlinkDetectorImplementation();
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		page().closeAllEditors(false);
		project.delete(true, null);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Ctrl-click at the text after the n-th occurrence of "RefTarget" in refs.upm. */
	static IHyperlink[] linksAt(int occurrence) throws Exception {
		BasicXMLEditor editor = (BasicXMLEditor) IDE.openEditor(page(), refs);
		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		// In refs.upm the 1st occurrence is the component attribute value and the 2nd is the text
		// inside ref.
		int at = text.indexOf("RefTarget");
		for (int i = 1; i < occurrence; i++)
			at = text.indexOf("RefTarget", at + 1);
		// An empty region 3 characters into the name acts like a click inside the word, between
		// "Ref" and "Target". The true argument allows several links, yet exactly one is expected.
		return detector.detectHyperlinks(editor.getSourceViewerEditor(), new Region(at + 3, 0), true);
	}

	static void assertOpensTarget(IHyperlink[] links) {
		assertNotNull(links);
		assertEquals(1, links.length);
		// Opening the link makes the editor of the defining file the active one.
		links[0].open();
		BasicXMLEditor editor = Utils.getActiveEditor();
		assertEquals("target.upm", editor.getEditorInputIFile().getName());
		String selected = ((ITextSelection) editor.getSelectionProvider().getSelection()).getText();
		// The selection must start with the defining start tag, so the component itself was
		// revealed and not just the file.
		assertTrue(selected, selected.startsWith("<component name=\"RefTarget\""));
		// Closing here means the next linksAt opens refs.upm again instead of leaving target.upm
		// active.
		page().closeAllEditors(false);
	}

	@Test
	public void componentAttributeOpensDefiningFile() throws Exception {
		assertNotNull(detector);
		assertOpensTarget(linksAt(1));
	}

	@Test
	public void refTextOpensDefiningFile() throws Exception {
		assertOpensTarget(linksAt(2));
	}
}
