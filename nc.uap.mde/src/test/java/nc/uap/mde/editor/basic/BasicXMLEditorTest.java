/*
 * Exercises the .upm editor over one shared module project. Opening a file builds its XML tree and
 * selection helpers. Validation turns problems into problem markers on workspace files and into
 * annotations on files outside the workspace, and fixing and saving the text clears them. The
 * format action indents a flat document and leaves already formatted text unchanged. Editors are
 * closed after each test, so every test starts with an empty page.
 */
package nc.uap.mde.editor.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.validation.MarkAnnotation;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BasicXMLEditorTest {

	/**
	 * The fixture is created once for the whole class, so each test writes its own .upm file name
	 * and no test touches another's file.
	 */
	private static UpmTestProject fixture;

	@BeforeClass
	public static void createProject() throws Exception {
		fixture = new UpmTestProject("upmEditorTest");
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		fixture.delete();
	}

	@After
	public void closeEditors() {
		UpmTestProject.page().closeAllEditors(false);
	}

	/**
	 * Builds a module with one public component svc whose interface is p.IService; implementation
	 * is the class name, and more is placed after the implementation element. For example,
	 * upm("p.Missing", "<foo/>") gives a missing class and an unknown element.
	 */
	private static String upm(String implementation, String more) {
		return "<module name=\"m\">\n<public>\n<component name=\"svc\">\n<interface>p.IService</interface>\n"
				+ "<implementation>" + implementation + "</implementation>" + more + "\n</component>\n</public>\n</module>\n";
	}

	/**
	 * Joins the messages of the problem markers on the file itself (depth zero, subtypes
	 * included), one per line, so an empty string means the file has no problems.
	 */
	private static String problems(IFile file) throws Exception {
		StringBuilder text = new StringBuilder();
		for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			text.append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
		}
		return text.toString();
	}

	private static IDocument document(BasicXMLEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	@Test
	public void opensUpmFilesWithTheirTreeAndSelectsComponents() throws Exception {
		IFile file = fixture.write("a.upm", upm("p.ServiceImpl", ""));
		BasicXMLEditor editor = UpmTestProject.open(file);
		assertEquals(file, editor.getEditorInputIFile());
		// getFileName gives the OS path of the file's location, not its workspace path.
		assertEquals(file.getLocation().toOSString(), editor.getFileName());
		XMLNode root = editor.getModel().getTree().getRootNode();
		assertEquals("module", root.getTagName());
		assertEquals("public", root.getChildren(false)[0].getTagName());
		assertEquals("", problems(file));

		// selectComponent is given the interface name and selects the whole component element,
		// from its start tag through its end tag.
		editor.selectComponent("p.IService");
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		assertTrue(selection.getText(), selection.getText().startsWith("<component name=\"svc\">"));
		assertTrue(selection.getText(), selection.getText().endsWith("</component>"));
	}

	@Test
	public void problemsBecomeMarkersAndGoWhenFixed() throws Exception {
		IFile file = fixture.write("b.upm", upm("p.Missing", "<foo/>"));
		BasicXMLEditor editor = UpmTestProject.open(file);
		String problems = problems(file);
		// Exactly two markers are expected: one naming the class p.Missing, which the project
		// lacks, and one naming the element foo in quotes.
		assertEquals(problems, 2, file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		assertTrue(problems, problems.contains("p.Missing"));
		assertTrue(problems, problems.contains("'foo'"));

		// The markers are asserted only after doSave, which is when the corrected text has been
		// validated again.
		document(editor).set(upm("p.ServiceImpl", ""));
		editor.doSave(new NullProgressMonitor());
		assertEquals("", problems(file));
	}

	@Test
	public void checksWellFormednessClassKindsAndAspectClasses() throws Exception {
		// The public element is never closed, so the file is not well formed and gives exactly one
		// marker.
		IFile file = fixture.write("c.upm", "<module>\n<public>\n</module>\n");
		BasicXMLEditor editor = UpmTestProject.open(file);
		assertEquals(problems(file), 1, file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);

		// The second interface element names a class, which is reported both as not being an
		// interface and as not implemented by p.ServiceImpl.
		document(editor).set(upm("p.ServiceImpl", "\n<interface>p.ServiceImpl</interface>"));
		editor.doSave(new NullProgressMonitor());
		String problems = problems(file);
		assertTrue(problems, problems.contains("p.ServiceImpl is not interface"));
		assertTrue(problems, problems.contains("doesn't implements p.ServiceImpl"));

		// An aspect whose class p.NoAspect does not exist in the project is reported by name.
		document(editor).set("<module>\n<aops>\n<aspect class=\"p.NoAspect\">\n<component>svc</component>\n</aspect>\n</aops>\n</module>\n");
		editor.doSave(new NullProgressMonitor());
		problems = problems(file);
		assertTrue(problems, problems.contains("p.NoAspect"));
	}

	@Test
	public void anImplementationOfASubInterfaceImplementsTheInterface() throws Exception {
		// SubImpl reaches p.IService only through ISub, so the absence of markers shows that the
		// check follows superinterfaces.
		fixture.write("src/p/ISub.java", "package p;\npublic interface ISub extends IService {\n}\n");
		fixture.write("src/p/SubImpl.java", "package p;\npublic class SubImpl implements ISub {\n}\n");
		IFile file = fixture.write("e.upm", upm("p.SubImpl", ""));
		UpmTestProject.open(file);
		assertEquals("", problems(file));
	}

	@Test
	public void problemsOfAFileOutsideTheWorkspaceAreAnnotations() throws Exception {
		// A temporary file lies outside every workspace project, so the editor has no IFile and
		// must report problems through its annotation model; the finally block closes the editors
		// before the file is deleted.
		File file = File.createTempFile("outside", ".upm");
		try {
			Files.write(file.toPath(), upm("p.Missing", "").getBytes(StandardCharsets.UTF_8));
			BasicXMLEditor editor = (BasicXMLEditor) IDE.openEditorOnFileStore(UpmTestProject.page(),
					EFS.getLocalFileSystem().getStore(new Path(file.getPath())));
			assertNull(editor.getEditorInputIFile());
			assertEquals(file.getPath(), editor.getFileName());
			StringBuilder texts = new StringBuilder();
			Iterator<Annotation> annotations = editor.getSourceViewerEditor().getAnnotationModel().getAnnotationIterator();
			while (annotations.hasNext()) {
				Annotation annotation = annotations.next();
				// Only MarkAnnotation instances are collected, so other annotations the viewer
				// holds are skipped.
				if (annotation instanceof MarkAnnotation) {
					texts.append(annotation.getText());
				}
			}
			assertTrue(texts.toString(), texts.toString().contains("p.Missing"));
		} finally {
			UpmTestProject.page().closeAllEditors(false);
			file.delete();
		}
	}

	@Test
	public void formatIndentsAFlatDocument() throws Exception {
		IFile file = fixture.write("d.upm", "<?xml version=\"1.0\"?>\n<module><public><component name=\"svc\">"
				+ "<interface> p.IService </interface><!-- c --><property name=\"x\"><value>1</value></property>"
				+ "</component></public></module>\n");
		BasicXMLEditor editor = UpmTestProject.open(file);
		// The action is bound to the editor with an empty Action as its proxy, then run with a
		// null action.
		FormatAction format = new FormatAction();
		format.setActiveEditor(new Action() {
		}, editor);
		format.run(null);
		// The expected text puts FileUtils.LINE_SEPARATOR between elements, indents by one tab per
		// level, trims the interface text and gives the comment its own line, while the
		// declaration line and the final newline keep their \n.
		String nl = FileUtils.LINE_SEPARATOR;
		String formatted = "<?xml version=\"1.0\"?>\n<module>" + nl + "\t<public>" + nl + "\t\t<component name=\"svc\">" + nl
				+ "\t\t\t<interface>p.IService</interface>" + nl + "\t\t\t<!-- c -->" + nl + "\t\t\t<property name=\"x\">" + nl
				+ "\t\t\t\t<value>1</value>" + nl + "\t\t\t</property>" + nl + "\t\t</component>" + nl + "\t</public>" + nl
				+ "</module>\n";
		assertEquals(formatted, document(editor).get());
		// A second run must leave the formatted text exactly as it is.
		format.run(null);
		assertEquals(formatted, document(editor).get());
	}
}
