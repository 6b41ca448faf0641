/*
 * Creates a module project through the test support class and checks what each library container
 * resolves to, as paths under NC_HOME. The first test also compiles a class that uses types from
 * the stubmodule jars and requires a full build without errors. The second changes the
 * EXCEPT_JAR_NC_HOME variable and recomputes the classpath to see jars left out. The project is
 * deleted after each test.
 */
package nc.uap.mde.internal.core;

import static nc.uap.mde.NCHomeTestSupport.createModuleProject;
import static nc.uap.mde.NCHomeTestSupport.deleteModuleProject;
import static nc.uap.mde.NCHomeTestSupport.ncHome;
import static nc.uap.mde.NCHomeTestSupport.variable;
import static nc.uap.mde.NCHomeTestSupport.writeFile;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.internal.util.ClasspathComputer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.JavaCore;
import org.junit.After;
import org.junit.Test;

/**
 * The nc.uap.mde.library.container entries of a module project resolve to the stand-in NC_HOME.
 */
public class MDEClasspathContainerTest {

	private static final String MODULE = "nccontainers";

	private IProject project;

	@After
	public void tearDown() throws Exception {
		deleteModuleProject(project, MODULE);
	}

	/**
	 * Resolves the container through JDT for this project and keeps each entry's path in order, so
	 * the comparisons depend on order.
	 */
	private List<IPath> entries(MDEClassPathContainerID id) throws Exception {
		List<IPath> paths = new ArrayList<IPath>();
		for (IClasspathEntry entry : JavaCore.getClasspathContainer(id.getPath(), JavaCore.create(project))
				.getClasspathEntries()) {
			paths.add(entry.getPath());
		}
		return paths;
	}

	/**
	 * Paths are given relative to NC_HOME; no arguments give an empty list, for containers that
	 * must resolve to nothing.
	 */
	private static List<IPath> paths(String... inNCHome) {
		List<IPath> paths = new ArrayList<IPath>();
		for (String path : inNCHome) {
			paths.add(ncHome().append(path));
		}
		return paths;
	}

	@Test
	public void newModuleProjectBuildsAgainstNCHome() throws Exception {
		project = createModuleProject("ncContainers", MODULE);

		// Each container maps to fixed places under NC_HOME: resources, the middleware jar,
		// framework and ejb classes, and the module's public, client and private libraries.
		assertEquals(paths("resources"), entries(MDEClassPathContainerID.Product_Common_Library));
		assertEquals(paths("middleware/lib/middleware.jar"), entries(MDEClassPathContainerID.Middleware_Library));
		assertEquals(paths("framework/classes"), entries(MDEClassPathContainerID.Framework_Library));
		assertEquals(paths("ejb/classes"), entries(MDEClassPathContainerID.Generated_EJB));
		// the module's source jar is left out
		assertEquals(paths("modules/stubmodule/lib/stubmodule_pub.jar"),
				entries(MDEClassPathContainerID.Module_Public_Library));
		assertEquals(paths("modules/stubmodule/client/lib/stubmodule_ui.jar"),
				entries(MDEClassPathContainerID.Module_Client_Library));
		// The private library lists the classes folder before the jar.
		assertEquals(paths("modules/stubmodule/META-INF/classes", "modules/stubmodule/META-INF/lib/stubmodule.jar"),
				entries(MDEClassPathContainerID.Module_Private_Library));

		writeFile(project, "src/private/nc/impl/nccontainers/Greeter.java", "package nc.impl.nccontainers;\n"
				+ "public class Greeter {\n"
				+ "	nc.itf.stubmodule.IGreetingService service = new nc.impl.stubmodule.GreetingServiceImpl();\n"
				+ "}\n");
		// Greeter compiles only if the containers put the stubmodule interface and implementation
		// on the build path.
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		IMarker[] problems = project.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
				IResource.DEPTH_INFINITE);
		List<Object> errors = new ArrayList<Object>();
		for (IMarker problem : problems) {
			// A marker without a severity reads as 0, which is not an error, and warnings are
			// skipped too.
			if (problem.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors.add(problem.getAttribute(IMarker.MESSAGE));
			}
		}
		assertEquals(Arrays.asList(), errors);
	}

	@Test
	public void jarsMatchingAnExclusionLineAreLeftOut() throws Exception {
		project = createModuleProject("ncExclusions", MODULE);
		IValueVariable except = variable("EXCEPT_JAR_NC_HOME");
		// Kept so that finally puts the variable back even when an assertion fails, leaving other
		// tests unaffected.
		String old = except.getValue();
		try {
			// one pattern a line, as the setting's description says
			except.setValue("^stubmodule_ui\\." + System.lineSeparator() + "middleware");
			// Recomputes the containers so they follow the new variable value.
			ClasspathComputer.updateClasspath(project, new NullProgressMonitor());
			assertEquals(paths(), entries(MDEClassPathContainerID.Module_Client_Library));
			assertEquals(paths(), entries(MDEClassPathContainerID.Middleware_Library));
			assertEquals(paths("modules/stubmodule/lib/stubmodule_pub.jar"),
					entries(MDEClassPathContainerID.Module_Public_Library));

			// An empty setting excludes nothing, so the client jar returns.
			except.setValue("");
			ClasspathComputer.updateClasspath(project, new NullProgressMonitor());
			assertEquals(paths("modules/stubmodule/client/lib/stubmodule_ui.jar"),
					entries(MDEClassPathContainerID.Module_Client_Library));
		} finally {
			except.setValue(old);
		}
	}
}
