/*
 * Exercises the component index over the home named by the nc.home property together with
 * workspace project idxprj, the search dialog and the UPM resource view. setUp, run once for the
 * class, points FIELD_NC_HOME at that home, creates idxprj with module name idxmod and
 * META-INF/idx.upm, then builds the index synchronously. Tests whose action opens a shell call
 * whenOpen before the action, so the check runs from that shell's event loop and the shell is then
 * disposed. Editors are closed after each test and the project is deleted after all of them.
 */
package nc.uap.mde.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nc.uap.mde.IMDEConstants;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The component index over the stand-in NC_HOME and a workspace module project, the search
 * dialog as SearchAction opens it, and the UPM resource view.
 */
public class UpmSearchTest {

	/**
	 * One private component, IdxPickPriv, and one public, IdxPickPub with interface
	 * nc.itf.idx.IIdxQuery, under module idxdeploy; other files are made by replacing "IdxPick" in
	 * this text.
	 */
	static final String UPM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module name=\"idxdeploy\">\n"
			+ "\t<private>\n\t\t<component name=\"IdxPickPriv\">\n"
			+ "\t\t\t<implementation>nc.impl.idx.PickPriv</implementation>\n\t\t</component>\n\t</private>\n"
			+ "\t<public>\n\t\t<component name=\"IdxPickPub\">\n"
			+ "\t\t\t<interface>nc.itf.idx.IIdxQuery</interface>\n"
			+ "\t\t\t<implementation>nc.impl.idx.IdxQueryImpl</implementation>\n\t\t</component>\n"
			+ "\t</public>\n</module>\n";

	static IProject project;

	/** A project of module "idxmod" holding META-INF/idx.upm; FIELD_NC_HOME names the stand-in. */
	@BeforeClass
	public static void setUp() throws Exception {
		// Set before the index is built, so stubmodule from that home is indexed along with
		// idxprj.
		VariablesPlugin.getDefault().getStringVariableManager()
				.getValueVariable(IMDEConstants.FIELD_NC_HOME).setValue(System.getProperty("nc.home"));
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("idxprj");
		project.create(null);
		project.open(null);
		// Gives the project module name idxmod, which the index reports for idx.upm instead of the
		// name inside the file.
		project.getFile(".module_prj").create(
				new ByteArrayInputStream("module.name=idxmod\n".getBytes()), true, null);
		project.getFolder("META-INF").create(true, true, null);
		write("idx.upm", UPM);
		// Building synchronously means the index is complete before any test searches it.
		IndexManager.getInstance().initIndexManagerSync(true, null);
	}

	/**
	 * Writes the text as UTF-8 under META-INF; create fails if the file already exists.
	 */
	static IFile write(String name, String content) throws Exception {
		IFile file = project.getFile("META-INF/" + name);
		file.create(new ByteArrayInputStream(content.getBytes("UTF-8")), true, null);
		return file;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@After
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		project.delete(true, null);
	}

	/**
	 * Turns items into sorted "module/upm file/component" strings, so comparisons do not depend on
	 * the order search returns.
	 */
	static List<String> names(List<IndexItem> items) {
		List<String> names = new ArrayList<String>();
		for (IndexItem item : items)
			names.add(item.getModule() + "/" + item.getUpmFile() + "/" + item.getCompName());
		Collections.sort(names);
		return names;
	}

	@Test
	public void indexFindsComponentsByNameInterfaceAndModule() {
		// With flags false, false, true, true the query matches component names and interfaces
		// regardless of case: "idxpick" finds both components, "iidxquery" finds IdxPickPub
		// through its interface, and "IdxPick" still finds two.
		IndexManager im = IndexManager.getInstance();
		assertEquals(Arrays.asList("idxmod/idx.upm/IdxPickPriv", "idxmod/idx.upm/IdxPickPub"),
				names(im.search("idxpick", false, false, true, true)));
		assertEquals(Arrays.asList("idxmod/idx.upm/IdxPickPub"),
				names(im.search("iidxquery", false, false, true, true)));
		assertEquals(Arrays.asList("stubmodule/stubmodule.upm/nc.itf.stubmodule.IGreetingService"),
				names(im.search("igreeting", false, false, true, true)));
		// With flags true, false, false, false the query matches modules, so "idxmod" yields both
		// of its components.
		assertEquals(Arrays.asList("stubmodule/stubmodule.upm/nc.itf.stubmodule.IGreetingService"),
				names(im.search("stubmodule", true, false, false, false)));
		assertEquals(2, im.search("idxmod", true, false, false, false).size());
		assertEquals(2, im.search("IdxPick", false, false, true, true).size());
		// the deployed module <module name="..."> is indexed for public components only
		assertEquals(Arrays.asList("idxmod/idx.upm/IdxPickPub"),
				names(im.search("idxdeploy", true, false, false, false)));
		// The item's location is the upm file's path on disk, and isPublic marks it as coming from
		// the public section.
		IndexItem item = im.search("idxpickpub", false, false, true, true).get(0);
		assertEquals(project.getFile("META-INF/idx.upm").getLocation().toFile(),
				new File(item.getLocation()));
		assertTrue(item.isPublic());
	}

	/**
	 * Runs check on the open shell of that title from its own event loop until it holds or two
	 * seconds pass, then closes the shell.
	 */
	static void whenOpen(final String title, final Predicate check, final boolean[] result) {
		// Polls every 50 ms through timerExec. When the titled shell is visible, the check result
		// goes into result[0], and the shell is disposed once the check holds or the two-second
		// deadline has passed; otherwise polling continues.
		final Display display = Display.getCurrent();
		final long deadline = System.currentTimeMillis() + 2000;
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						result[0] = check.test(shell);
						if (result[0] || System.currentTimeMillis() > deadline) {
							shell.dispose();
							return;
						}
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Own single-method type for the checks whenOpen runs against a shell.
	 */
	interface Predicate {
		boolean test(Shell shell);
	}

	/**
	 * Depth-first over the children, returning the first control of the type whose text equals the
	 * given one; null text matches any. Non-null text suits only Text and Button, since any other
	 * control is read as a Button.
	 */
	static <T> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(c instanceof Text ? ((Text) c)
					.getText() : ((Button) c).getText())))
				return type.cast(c);
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Saving a .upm outside the workspace re-indexes it under its module folder's name. */
	@Test
	public void savedFileIsIndexedUnderItsModuleFolder() throws Exception {
		// The module folder is extmod, the parent of META-INF, which is the name the saved file
		// must be indexed under.
		File upm = new File(System.getProperty("java.io.tmpdir"), "idxext/extmod/META-INF/ext.upm");
		upm.getParentFile().mkdirs();
		java.nio.file.Files.write(upm.toPath(), UPM.getBytes("UTF-8"));
		UpmResourceView.openFile(upm);
		BasicXMLEditor editor = Utils.getActiveEditor();
		org.eclipse.jface.text.IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// Renaming the components to IdxExt makes them tell the saved file apart from idx.upm.
		doc.set(doc.get().replace("IdxPick", "IdxExt"));
		editor.doSave(null);
		List<IndexItem> found = Collections.emptyList();
		// Dispatches events for up to five seconds so the re-indexing after save can run on this
		// thread, stopping at the first non-empty result.
		for (long end = System.currentTimeMillis() + 5000; found.isEmpty() && System.currentTimeMillis() < end;) {
			Display.getCurrent().readAndDispatch();
			found = IndexManager.getInstance().search("extmod", true, false, false, false);
		}
		assertEquals(Arrays.asList("extmod/ext.upm/IdxExtPriv", "extmod/ext.upm/IdxExtPub"), names(found));
	}

	@Test
	public void firstSearchOfSearchActionHasResultsOfTheNewIndex() throws Exception {
		// late.upm is written after the index was built, and setIndexed(false) marks the index
		// stale, so the action's first search must come from a fresh index to show IdxLatePub.
		IFile late = write("late.upm", UPM.replace("IdxPick", "IdxLate"));
		try {
			IndexManager.getInstance().setIndexed(false);
			BasicXMLEditor editor = (BasicXMLEditor) IDE.openEditor(page(), late);
			int at = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get()
					.indexOf("IdxLatePub");
			// Selects the component name in the editor, so the name is what the search is expected
			// to show.
			editor.getSelectionProvider().setSelection(new TextSelection(at, "IdxLatePub".length()));
			final boolean[] found = { false };
			// Scheduled before the action runs, so the check happens from the dialog's own event
			// loop while run() is still inside it.
			whenOpen("upm search", new Predicate() {
				public boolean test(Shell shell) {
					for (String row : find(shell, org.eclipse.swt.widgets.List.class, null).getItems())
						if (row.endsWith("IdxLatePub"))
							return true;
					return false;
				}
			}, found);
			((ActionContributionItem) editor.getEditorSite().getActionBars().getToolBarManager()
					.find("nc.uap.mde.views.SearchAction")).getAction().run();
			assertTrue(found[0]);
		} finally {
			page().closeAllEditors(false);
			late.delete(true, null);
			// Rebuilds the index after late.upm is gone, so later tests see no IdxLate components.
			IndexManager.getInstance().initIndexManagerSync(true, null);
		}
	}

	@Test
	public void withPrivateHiddenTheChosenRowIsOpened() throws Exception {
		Shell parent = new Shell(Display.getCurrent());
		try {
			// The dialog's shell opens as the parent's first child shell; with fP set to false
			// only the public IdxPickPub of the two matches remains, hence one row.
			SearchDialog dialog = new SearchDialog(parent, SWT.NONE, true);
			dialog.fP = false;
			dialog.setInputString("IdxPick");
			Shell shell = parent.getShells()[0];
			org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class, null);
			assertEquals(1, list.getItemCount());
			list.setSelection(0);
			// Firing Selection on OK opens the chosen component in an editor with its component
			// element selected, and must dispose the dialog.
			find(shell, Button.class, "OK").notifyListeners(SWT.Selection, null);
			BasicXMLEditor editor = Utils.getActiveEditor();
			String selected = ((ITextSelection) editor.getSelectionProvider().getSelection()).getText();
			assertTrue(selected, selected.startsWith("<component name=\"IdxPickPub\""));
			assertTrue(shell.isDisposed());
		} finally {
			parent.dispose();
		}
	}

	/** The text typed last is searched, though it comes within 100 ms of the search before. */
	@Test
	public void lastTypedTextIsSearched() {
		Shell parent = new Shell(Display.getCurrent());
		try {
			new SearchDialog(parent, SWT.NONE, true);
			Shell shell = parent.getShells()[0];
			// The search input is the first Text that is still empty when the dialog opens.
			Text input = find(shell, Text.class, "");
			input.setText("IdxPickPub");
			input.setText("IdxPickPriv");
			// Pumping events for 500 ms lets the delayed search run; only the second text's result
			// may remain, one row ending in IdxPickPriv.
			for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;)
				Display.getCurrent().readAndDispatch();
			String[] rows = find(shell, org.eclipse.swt.widgets.List.class, null).getItems();
			assertEquals(1, rows.length);
			assertTrue(rows[0], rows[0].endsWith("IdxPickPriv"));
		} finally {
			parent.dispose();
		}
	}

	@Test
	public void viewRevealsComponent() throws Exception {
		UpmResourceView view = Utils.getUpmView();
		// Selects by module, upm file and component name; the component node's parent is the file
		// node, whose parent is the module node.
		view.setSelection("stubmodule", "stubmodule.upm", "nc.itf.stubmodule.IGreetingService");
		TreeObject node = (TreeObject) ((IStructuredSelection) view.getSite().getSelectionProvider()
				.getSelection()).getFirstElement();
		assertEquals("nc.itf.stubmodule.IGreetingService", node.getName());
		assertEquals("stubmodule", node.getParent().getParent().getName());
		view.setSelection("idxmod", "idx.upm", "IdxPickPriv");
		node = (TreeObject) ((IStructuredSelection) view.getSite().getSelectionProvider()
				.getSelection()).getFirstElement();
		assertEquals("IdxPickPriv", node.getName());
		// For a workspace file the file node holds the file on disk and adapts to its IFile.
		assertEquals(project.getFile("META-INF/idx.upm").getLocation().toFile(),
				node.getParent().getNodeObject());
		assertEquals(project.getFile("META-INF/idx.upm"), node.getParent().getAdapter(IResource.class));
		// a file node's context menu opens its properties
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		viewer.setSelection(new StructuredSelection(node.getParent()));
		Menu menu = viewer.getControl().getMenu();
		// The Show event fills the context menu; its first item is expected to open the Properties
		// dialog, which must show the file's OS path in a Text.
		menu.notifyListeners(SWT.Show, new Event());
		final String path = project.getFile("META-INF/idx.upm").getLocation().toOSString();
		final boolean[] shown = { false };
		whenOpen("Properties for idx.upm", new Predicate() {
			public boolean test(Shell shell) {
				return find(shell, Text.class, path) != null;
			}
		}, shown);
		menu.getItem(0).notifyListeners(SWT.Selection, new Event());
		assertTrue(shown[0]);
		page().hideView(view);
	}
}
