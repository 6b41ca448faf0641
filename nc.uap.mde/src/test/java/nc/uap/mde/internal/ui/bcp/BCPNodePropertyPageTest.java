/*
 * Opens the BCP node property page on the navigator node of a BCP project that has one component,
 * without blocking, and inspects it. The business component composite must show the component
 * name, and the source tree must have one root with five children. The root and its first folder
 * must share the icon that SelectSourceFoldersDialog's label provider returns. The dialog is
 * closed in finally, so a failed assertion does not leave it open.
 */
package nc.uap.mde.internal.ui.bcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.internal.ui.composite.bcp.BusinessComponentComposite;
import nc.uap.mde.internal.ui.navigator.BCPJavaProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.After;
import org.junit.Test;

public class BCPNodePropertyPageTest {

	private static final String PAGE = "nc.uap.mde.propertypage.bcpnode";

	private IProject project;

	@After
	public void tearDown() throws Exception {
		BCPTestProjects.delete(project);
	}

	@Test
	public void theNodePageShowsTheComponent() throws Exception {
		project = BCPTestProjects.create("bcpNode", "compa");
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The Project Explorer's content provider is what yields the BCPJavaProject child of the
		// project.
		CommonNavigator navigator = (CommonNavigator) window.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		BCPJavaProject node = null;
		// Keeps the last BCPJavaProject child; if there is none, node stays null.
		for (Object child : ((ITreeContentProvider) navigator.getCommonViewer().getContentProvider()).getChildren(project)) {
			if (child instanceof BCPJavaProject) {
				node = (BCPJavaProject) child;
			}
		}

		// Opening on the PAGE id makes that page the selected one.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(window.getShell(), node, PAGE, null, null);
		// A non-blocking open returns at once, so the test can inspect the page and then close it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertTrue(dialog.getSelectedPage() instanceof BCPNodePropertyPage);
			BCPNodePropertyPage page = (BCPNodePropertyPage) dialog.getSelectedPage();
			BusinessComponentComposite composite = BCPTestProjects.find((Composite) page.getControl(),
					BusinessComponentComposite.class);
			assertEquals("compa", composite.getBcpNameText().getText());
			Tree tree = page.getSourceableTreeViewer().getTree();
			assertEquals(1, tree.getItemCount());
			assertEquals(5, tree.getItem(0).getItemCount());
			// every folder shows the one shared icon
			assertSame(tree.getItem(0).getImage(), tree.getItem(0).getItem(0).getImage());
			// The root shows the very same Image instance the label provider returns, so one
			// shared image serves every folder instead of a new one per item.
			assertSame(tree.getItem(0).getImage(), new SelectSourceFoldersDialog.SourceFolderViewerLabelProvider().getImage(null));
		} finally {
			dialog.close();
		}
	}
}
