/*
 * Checks, in a running workbench, how the Project Explorer shows a BCP project through the
 * "nc.uap.mde.navigator.bcpContent" extension and how that tree follows later edits of
 * manifest.xml. The first test builds a project with one component, "compa", through
 * BCPTestProjects, and tearDown deletes it. The nodes helper refreshes a parent and collects its
 * IBCPNode children, so items from other content extensions are not counted. The second test sets
 * a private static field of BCPContentProvider by reflection and restores it in a finally block,
 * so later tests see the original value.
 */
package nc.uap.mde.internal.ui.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.utils.BCPManifestUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.IPipelinedTreeContentProvider;
import org.junit.After;
import org.junit.Test;

public class BCPContentProviderTest {

	/**
	 * Set only by the first test; JUnit makes a new instance for each test, so it stays null in
	 * the reflection test, and tearDown checks it before deleting.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		if (project != null)
			BCPTestProjects.delete(project);
	}

	/**
	 * The nodes of the project as the Project Explorer shows them, in their order.
	 */
	private static List<Object> nodes(CommonViewer viewer, Object parent) {
		// Refreshing first makes the viewer ask the provider again after a manifest change, and
		// expanding creates the child TreeItems that testFindItem and getItems read.
		viewer.refresh(parent);
		viewer.setExpandedState(parent, true);
		List<Object> nodes = new ArrayList<Object>();
		for (TreeItem item : ((TreeItem) viewer.testFindItem(parent)).getItems()) {
			if (item.getData() instanceof IBCPNode) {
				nodes.add(item.getData());
			}
		}
		return nodes;
	}

	@Test
	public void projectExplorerShowsComponentsAndLibrariesAndFollowsTheManifest() throws Exception {
		project = BCPTestProjects.create("bcpNavigator", "compa");
		CommonNavigator navigator = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		CommonViewer viewer = navigator.getCommonViewer();
		IPipelinedTreeContentProvider provider = (IPipelinedTreeContentProvider) viewer.getNavigatorContentService()
				.getContentExtensionById("nc.uap.mde.navigator.bcpContent").getContentProvider();

		// The stamp is taken before the tree first asks for the project's children, so the next
		// assertions can show that listing the nodes did not rewrite .module_prj.
		long saved = project.getFile(".module_prj").getModificationStamp();
		List<Object> nodes = nodes(viewer, project);
		assertEquals(2, nodes.size());
		// the manifest is as saved, so the project is not rebuilt
		assertEquals(saved, project.getFile(".module_prj").getModificationStamp());
		// The component node comes first and the libraries node second, as the next assertions
		// expect.
		BCPJavaProject compa = (BCPJavaProject) nodes.get(0);
		assertEquals("compa", ((TreeItem) viewer.testFindItem(compa)).getText());
		assertTrue(nodes.get(1) instanceof BCPJavaLibraries);
		viewer.setExpandedState(compa, true);
		TreeItem[] roots = ((TreeItem) viewer.testFindItem(compa)).getItems();
		// The five package fragment roots of compa all lie under the project's compa folder, as
		// the loop checks.
		assertEquals(5, roots.length);
		for (TreeItem root : roots) {
			IPath path = ((IPackageFragmentRoot) root.getData()).getPath();
			assertTrue(path.toString(), project.getFolder("compa").getFullPath().isPrefixOf(path));
			// the parent of a source folder is its component's node
			assertSame(compa, provider.getPipelinedParent(root.getData(), project));
		}

		// manifest.xml changed outside the property page, in a project without a recorded timestamp;
		// zcomp, after "Libraries" by name, is still shown before the libraries
		project.getFile(".module_prj").delete(true, null);
		Thread.sleep(20);
		BCPManifest manifest = BCPManifestUtil.getManifest(project);
		manifest.getBusinessComponentList().add(BCPTestProjects.component("zcomp"));
		BCPManifestUtil.forceSaveManifest(project, manifest);
		// Runs queued UI events until none are left, so that updates posted to the display thread
		// after the manifest write are done before the tree is read again.
		while (Display.getCurrent().readAndDispatch()) {
		}
		nodes = nodes(viewer, project);
		// Three nodes now: compa, zcomp, and the libraries node, which stays last.
		assertEquals(3, nodes.size());
		assertTrue(nodes.get(2) instanceof BCPJavaLibraries);
		// the rebuilt nodes share the component icon
		assertSame(compa.getImage(), ((IBCPNode) nodes.get(0)).getImage());
		// Rebuilding the nodes also created the folders of the newly declared component.
		assertTrue(project.getFolder("zcomp/src/client").exists());
		assertTrue(project.getFolder("zcomp/META-INF").exists());
		int sources = 0;
		for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				sources++;
			}
		}
		// Ten source entries: the five seen under compa plus five for zcomp.
		assertEquals(10, sources);
		// The deleted .module_prj is written again during the rebuild.
		assertTrue(project.getFile(".module_prj").exists());
	}

	@Test
	public void noParentForOtherElementsWithoutJDTsContainerClass() throws Exception {
		// INTERNAL_CONTAINER_CLASS is private and static, so it is read and written with a null
		// receiver; setting it to null makes getPipelinedParent run as if JDT's container class
		// were missing, and it must then return null for an unknown element.
		Field containerClass = BCPContentProvider.class.getDeclaredField("INTERNAL_CONTAINER_CLASS");
		containerClass.setAccessible(true);
		Object saved = containerClass.get(null);
		containerClass.set(null, null);
		try {
			assertNull(new BCPContentProvider().getPipelinedParent(new Object(), null));
		} finally {
			containerClass.set(null, saved);
		}
	}
}
