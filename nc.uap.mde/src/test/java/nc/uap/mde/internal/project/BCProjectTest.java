/*
 * Checks that a module name set on the BCP nature survives save. A BCProject read back through
 * CoreUtility carries that name and still lists, as its first business component, the component
 * the project was created with.
 */
package nc.uap.mde.internal.project;

import static org.junit.Assert.assertEquals;

import nc.uap.mde.bcp.BCPTestProjects;
import nc.uap.mde.bcp.IBCPConstants;
import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;

public class BCProjectTest {

	private IProject project;

	@After
	public void tearDown() throws Exception {
		BCPTestProjects.delete(project);
	}

	@Test
	public void theProjectNatureSaves() throws Exception {
		project = BCPTestProjects.create("bcpNature", "compa");
		BCProject nature = (BCProject) project.getNature(IBCPConstants.BCP_NATURE);
		nature.setModuleName("bcpmod");
		nature.save();

		BCProject read = CoreUtility.createBCProject(project);
		assertEquals("bcpmod", read.getModuleName());
		assertEquals("compa", read.getManifest().getBusinessComponentList().get(0).getComponentName());
	}
}
