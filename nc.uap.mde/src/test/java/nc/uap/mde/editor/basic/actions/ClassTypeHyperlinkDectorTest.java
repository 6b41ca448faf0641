/*
 * Tests that the hyperlink detectors registered for the .upm editor's target turn Java class
 * names, in an attribute or in element text, into links that open the type, while a plain
 * component name gets no link. It also tests that OpenElementAction opens the type under the
 * selection. One project and one file serve both tests, and editors are closed after each test.
 */
package nc.uap.mde.editor.basic.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.UpmTestProject;
import nc.uap.mde.editor.basic.XMLConfiguration;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.ui.editors.text.EditorsUI;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClassTypeHyperlinkDectorTest {

	/**
	 * The aspect's class attribute holds p.ServiceImpl, and the interface text holds p.IService
	 * with spaces around it; svc inside the aspect's component element is a component name, not a
	 * class.
	 */
	private static final String UPM = "<module>\n<aops>\n<aspect class=\"p.ServiceImpl\">\n<component>svc</component>\n</aspect>\n"
			+ "</aops>\n<public>\n<component name=\"svc\">\n<interface> p.IService </interface>\n</component>\n</public>\n</module>\n";

	private static UpmTestProject fixture;
	private static IFile upm;

	@BeforeClass
	public static void createProject() throws Exception {
		fixture = new UpmTestProject("upmLinkTest");
		upm = fixture.write("a.upm", UPM);
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		fixture.delete();
	}

	@After
	public void closeEditors() {
		UpmTestProject.page().closeAllEditors(false);
	}

	private static List<IHyperlink> linksAt(BasicXMLEditor editor, String text) {
		List<IHyperlink> links = new ArrayList<IHyperlink>();
		IHyperlinkDetector[] detectors = EditorsUI.getHyperlinkDetectorRegistry()
				.createHyperlinkDetectors(XMLConfiguration.HYPERLINK_TARGET, editor);
		for (IHyperlinkDetector detector : detectors) {
			IHyperlink[] found = detector.detectHyperlinks(editor.getSourceViewerEditor(),
					new Region(UPM.indexOf(text) + 2, 0), false);
			if (found != null) {
				for (IHyperlink link : found) {
					links.add(link);
				}
			}
		}
		return links;
	}

	private static String activeFileName() {
		// Names the file of whichever editor is active, so a link that opens a Java editor changes
		// the answer; null for an input without an IFile.
		IFile file = UpmTestProject.page().getActiveEditor().getEditorInput().getAdapter(IFile.class);
		return file == null ? null : file.getName();
	}

	@Test
	public void classNamesInAttributesAndTextOpenTheirTypes() throws Exception {
		BasicXMLEditor editor = UpmTestProject.open(upm);
		List<IHyperlink> links = linksAt(editor, "p.ServiceImpl");
		assertEquals(1, links.size());
		links.get(0).open();
		assertEquals("ServiceImpl.java", activeFileName());

		// Opening the link made the Java editor active, so the .upm editor is brought back before
		// probing again.
		UpmTestProject.page().activate(editor);
		links = linksAt(editor, "p.IService");
		assertEquals(1, links.size());
		links.get(0).open();
		assertEquals("IService.java", activeFileName());

		assertTrue(linksAt(editor, "svc</component>").isEmpty());
	}

	@Test
	public void openElementActionOpensTheSelectedType() throws Exception {
		BasicXMLEditor editor = UpmTestProject.open(upm);
		Action proxy = new Action() {
		};
		OpenElementAction action = new OpenElementAction();
		action.setActiveEditor(proxy, editor);
		editor.selectAndReveal(UPM.indexOf("svc</component>"), 3);
		action.run(proxy);
		// A selection on the component name svc opens no type, so the .upm editor stays active.
		assertEquals("a.upm", activeFileName());

		editor.selectAndReveal(UPM.indexOf("p.IService"), "p.IService".length());
		action.run(proxy);
		assertEquals("IService.java", activeFileName());
	}
}
