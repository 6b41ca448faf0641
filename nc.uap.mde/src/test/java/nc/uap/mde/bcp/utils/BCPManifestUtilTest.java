/*
 * Tests BCPManifestUtil against a BCP project made fresh for each test with the components compa
 * and compb. appendFunnode adds a function node only once per code and only to a component that
 * exists. getManifest reads an empty manifest as one without components, but returns null for XML
 * whose root is not a manifest type.
 */
package nc.uap.mde.bcp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.FunNode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BCPManifestUtilTest {

	private IProject project;

	@Before
	public void setUp() throws Exception {
		// The assertions below rely on the components staying in the given order, so index 0 is
		// compa and index 1 is compb.
		project = BCPTestProjects.create("bcpFunnode", "compa", "compb");
	}

	@After
	public void tearDown() throws Exception {
		BCPTestProjects.delete(project);
	}

	private static FunNode node(String code) {
		FunNode node = new FunNode();
		node.setCode(code);
		node.setName("node " + code);
		node.setFunnode("nc.ui.Node" + code);
		return node;
	}

	@Test
	public void appendFunnodeTwiceWithOneCodeAddsItOnce() throws Exception {
		assertTrue(BCPManifestUtil.appendFunnode(project, "compb", node("F1")));
		// A second call with the same code returns false, and so does a call naming a component
		// the manifest lacks.
		assertFalse(BCPManifestUtil.appendFunnode(project, "compb", node("F1")));
		assertFalse(BCPManifestUtil.appendFunnode(project, "nocomp", node("F2")));

		BCPManifest manifest = BCPManifestUtil.getManifest(project);
		// compa never received a node, so its list is still null rather than empty.
		assertNull(manifest.getBusinessComponentList().get(0).getFunNodes());
		List<FunNode> nodes = manifest.getBusinessComponentList().get(1).getFunNodes();
		assertEquals(1, nodes.size());
		assertEquals("nc.ui.NodeF1", nodes.get(0).getFunnode());
		// The saved file is read instead of the model, which proves the node reached disk as a
		// funnode element with its name, code and funnode attributes.
		String xml = new String(project.getFile("manifest.xml").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<funnode name=\"node F1\" code=\"F1\" funnode=\"nc.ui.NodeF1\"/>"));
	}

	@Test
	public void aManifestWithoutComponentsOrWithForeignTypes() throws Exception {
		IFile file = project.getFile("manifest.xml");
		file.setContents(new ByteArrayInputStream("<nc.uap.mde.bcp.definition.BCPManifest/>".getBytes()), true, false, null);
		assertTrue(BCPManifestUtil.getManifest(project).getBusinessComponentList().isEmpty());
		assertFalse(BCPManifestUtil.appendFunnode(project, "compa", node("F1")));

		// only the model types are read
		file.setContents(new ByteArrayInputStream("<nc.uap.mde.internal.project.MDEProject/>".getBytes()), true, false, null);
		assertNull(BCPManifestUtil.getManifest(project));
		assertFalse(BCPManifestUtil.appendFunnode(project, "compa", node("F1")));
	}
}
