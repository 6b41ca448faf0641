/*
 * Checks that the module builder mirrors the project's META-INF into
 * NC_HOME/modules/ncdeploy/META-INF. An incremental build copies a new file, overwrites it when
 * the file changes, and removes the copy once the source is deleted. A full build then restores
 * the whole folder after it has been wiped. The test creates its project itself, and tearDown
 * removes the project together with its deployed module.
 */
package nc.uap.mde.internal.core.builders;

import static nc.uap.mde.NCHomeTestSupport.createModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteTree;
import static nc.uap.mde.NCHomeTestSupport.ncHome;
import static nc.uap.mde.NCHomeTestSupport.read;
import static nc.uap.mde.NCHomeTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

/**
 * Building a module project deploys its META-INF files to NC_HOME/modules/&lt;module&gt;/META-INF.
 */
public class ModuleBuilderDeployTest {

	/**
	 * Module name, used both to create the project and to build the deployed path
	 * ncHome/modules/ncdeploy/META-INF.
	 */
	private static final String MODULE = "ncdeploy";

	private IProject project;

	@After
	public void tearDown() throws Exception {
		deleteModuleProject(project, MODULE);
	}

	@Test
	public void savedMetaInfFileIsDeployedAndDeletedOneGoes() throws Exception {
		project = createModuleProject("ncDeploy", MODULE);
		IPath deployed = ncHome().append("modules").append(MODULE).append("META-INF");
		// The first full build gives the builder a last built state, so each later
		// INCREMENTAL_BUILD sees only the change made just before it.
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());

		IFile bpm = writeFile(project, "META-INF/ncdeploy.bpm", "<bpm/>");
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
		assertEquals("<bpm/>", read(deployed.append("ncdeploy.bpm")));

		writeFile(project, "META-INF/ncdeploy.bpm", "<bpm>changed</bpm>");
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
		assertEquals("<bpm>changed</bpm>", read(deployed.append("ncdeploy.bpm")));

		bpm.delete(true, null);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
		// Checked through java.io.File because the deployed tree lies outside the workspace.
		assertFalse(deployed.append("ncdeploy.bpm").toFile().exists());

		// a full build deploys all of META-INF again
		deleteTree(deployed.toFile());
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		// This test never writes module.xml, so its return shows that a full build also copies
		// files untouched since the last build.
		assertTrue(deployed.append("module.xml").toFile().isFile());
	}
}
