/*
 * Checks the BCP property page of a project made with one component, "compa": edits in its
 * MaintenanceBCPManifestComposite change the in-memory manifest, and only OK writes manifest.xml
 * and the raw classpath. setUp opens the Properties dialog without blocking, limited to this one
 * page, and finds the composite in its shell; tearDown closes the dialog if it is still open and
 * deletes the project. The field helper reads private widgets of the composite by reflection, and
 * selectAndPress selects a tree node and presses a button through SWT events, as a user's clicks
 * would.
 */
package nc.uap.mde.internal.ui.propertypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.SourceType;
import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.utils.BCPManifestUtil;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.bcp.AddNewBusinessComponentDialog;
import nc.uap.mde.internal.ui.bcp.BCPTreeContentProvider.SourceFolderElement;
import nc.uap.mde.internal.ui.composite.bcp.MaintenanceBCPManifestComposite;
import nc.uap.mde.internal.ui.composite.bcp.NewBCComposite;
import nc.uap.mde.internal.ui.composite.bcp.SelectExistedBusinessComponentDialog;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The BCP property page: its manifest composite edits the project, OK saves it.
 */
public class BCPProjectPropertyPageTest {

	/**
	 * Used both to select the page and as the only id in the dialog's page filter.
	 */
	private static final String PAGE = "nc.uap.mde.propertypage.bcp";

	private IProject project;

	private Shell shell;

	private PreferenceDialog dialog;

	private MaintenanceBCPManifestComposite composite;

	@Before
	public void setUp() throws Exception {
		project = BCPTestProjects.create("bcpPage", "compa");
		shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		dialog = PreferencesUtil.createPropertyDialogOn(shell, project, PAGE, new String[] { PAGE }, null);
		// Without blocking, open returns at once and the test can drive the open dialog on the
		// same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		composite = BCPTestProjects.find(dialog.getShell(), MaintenanceBCPManifestComposite.class);
	}

	@After
	public void tearDown() throws Exception {
		// Pressing OK closes the dialog and leaves getShell null, so close is called only when a
		// test ended without OK.
		if (dialog.getShell() != null) {
			dialog.close();
		}
		BCPTestProjects.delete(project);
	}

	private Object field(String name) throws Exception {
		Field field = MaintenanceBCPManifestComposite.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(composite);
	}

	/**
	 * Selects the node in the composite's tree and presses the button, as the user does.
	 */
	private void selectAndPress(Object node, String button) throws Exception {
		// expandAll creates every TreeItem, so testFindItem can find nested nodes.
		TreeViewer viewer = (TreeViewer) field("businessComponentsTreeViewer");
		viewer.expandAll();
		TreeItem item = (TreeItem) viewer.testFindItem(node);
		viewer.getTree().setSelection(item);
		Event selected = new Event();
		selected.item = item;
		// Tree.setSelection sends no selection event, so the event is sent by hand to let the
		// composite update its buttons.
		viewer.getTree().notifyListeners(SWT.Selection, selected);
		Button pressed = (Button) field(button);
		// The button must be enabled by the selection just made, or the press would be ignored.
		assertTrue(button, pressed.isEnabled());
		pressed.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Lists the workspace paths of the raw classpath's source entries, for example
	 * "/bcpPage/compa/src/public".
	 */
	private List<String> sourceEntries() throws Exception {
		List<String> sources = new ArrayList<String>();
		for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				sources.add(entry.getPath().toString());
			}
		}
		return sources;
	}

	@Test
	public void aRemovedSourceFolderIsSavedOnOk() throws Exception {
		assertTrue(sourceEntries().contains("/bcpPage/compa/src/public"));
		BusinessComponent compa = composite.getBcProject().getManifest().getBusinessComponentList().get(0);
		TreeViewer viewer = (TreeViewer) field("businessComponentsTreeViewer");
		viewer.expandAll();
		// Taking the first item three levels down reaches compa's public source folder, as the
		// next assertion checks.
		SourceFolderElement publicFolder = (SourceFolderElement) viewer.getTree().getItem(0).getItem(0).getItem(0).getData();
		assertEquals(SourceType.PUBLIC, publicFolder.getSourceType());
		selectAndPress(publicFolder, "removeSourceFolderButton");
		// The removal is already in the composite's manifest, before OK.
		assertTrue(compa.getPubFolders().getFolderList().isEmpty());
		BCPTestProjects.press(dialog, IDialogConstants.OK_ID);

		BCPManifest saved = BCPManifestUtil.getManifest(project);
		assertTrue(saved.getBusinessComponentList().get(0).getPubFolders().getFolderList().isEmpty());
		assertFalse(sourceEntries().contains("/bcpPage/compa/src/public"));
		// Five source entries before, less the public one, leaves four.
		assertEquals(4, sourceEntries().size());
	}

	@Test
	public void componentsAddedAndRemovedAreSavedOnOk() throws Exception {
		// compb exists as a folder but is not in the manifest yet.
		project.getFolder("compb").create(true, true, null);
		BCProject bcProject = composite.getBcProject();

		// the folders compa and compb are checked: only compb becomes a new component
		SelectExistedBusinessComponentDialog existing = new SelectExistedBusinessComponentDialog(shell);
		existing.setBcProject(bcProject);
		existing.setBlockOnOpen(false);
		existing.open();
		for (TreeItem item : BCPTestProjects.find(existing.getShell(), Tree.class).getItems()) {
			// Both compa and compb are checked; compa is already in the manifest, so only compb is
			// added.
			item.setChecked(item.getText().startsWith("comp"));
		}
		BCPTestProjects.press(existing, IDialogConstants.OK_ID);
		List<BusinessComponent> components = bcProject.getManifest().getBusinessComponentList();
		assertEquals(2, components.size());
		assertEquals("compb", components.get(1).getComponentName());

		// a new component may not take the name of one in the manifest
		AddNewBusinessComponentDialog addNew = new AddNewBusinessComponentDialog(shell);
		addNew.setBcpMainfest(bcProject.getManifest());
		addNew.setBlockOnOpen(false);
		addNew.open();
		NewBCComposite input = BCPTestProjects.find(addNew.getShell(), NewBCComposite.class);
		input.getBcpNameText().setText("compb");
		// A name already in the manifest disables OK, and a new name enables it again.
		assertFalse(BCPTestProjects.isEnabled(addNew, IDialogConstants.OK_ID));
		input.getBcpNameText().setText("compc");
		assertTrue(BCPTestProjects.isEnabled(addNew, IDialogConstants.OK_ID));
		addNew.close();

		// Removing compa leaves compb alone in the list, which is the manifest's own list.
		selectAndPress(components.get(0), "removeBusinessComponentButton");
		assertEquals(1, components.size());
		BCPTestProjects.press(dialog, IDialogConstants.OK_ID);

		BCPManifest saved = BCPManifestUtil.getManifest(project);
		assertEquals(1, saved.getBusinessComponentList().size());
		assertEquals("compb", saved.getBusinessComponentList().get(0).getComponentName());
		assertTrue(project.getFolder("compb/META-INF").exists());
		// No source entries remain after OK: compa's are gone, and compb, taken from a folder
		// without sources, adds none.
		assertTrue(sourceEntries().isEmpty());
	}
}
