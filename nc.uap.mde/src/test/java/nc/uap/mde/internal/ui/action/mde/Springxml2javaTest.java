/*
 * Exercises the Spring XML to Java popup action and its helper on module projects. The first test
 * writes two bean classes and a beans.xml beside them, then runs the action on that file together
 * with module.xml. It waits for beans.java, checks that each bean gets a getter applying its
 * values and references, and rebuilds to confirm that the generated file carries no error markers.
 * The second test passes files from two projects to Springxml2javaHelper.gen and checks that each
 * .java file lands in its own project.
 */
package nc.uap.mde.internal.ui.action.mde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import nc.uap.mde.NCHomeTestSupport;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.After;
import org.junit.Test;

/**
 * Spring XML to Java from the context menu of an .xml file in a module project.
 */
public class Springxml2javaTest {

	private IProject project;
	/**
	 * Second project, created only by the helper test.
	 */
	private IProject other;

	@After
	public void tearDown() throws Exception {
		NCHomeTestSupport.deleteModuleProject(project, "springmod");
		NCHomeTestSupport.deleteModuleProject(other, "springother");
	}

	/** The action delegate as the popup menu contribution creates it. */
	private static IObjectActionDelegate action() throws Exception {
		for (IConfigurationElement contribution : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			if ("nc.uap.mde.springxml2java".equals(contribution.getAttribute("id"))) {
				// Also checks that the contribution is limited to .xml files by its nameFilter.
				assertEquals("*.xml", contribution.getAttribute("nameFilter"));
				return (IObjectActionDelegate) contribution.getChildren("action")[0].createExecutableExtension("class");
			}
		}
		// Thrown rather than returning null, so a missing contribution fails with a message.
		throw new AssertionError("no Spring XML to Java action");
	}

	@Test
	public void writesTheJavaBesideTheXml() throws Exception {
		project = NCHomeTestSupport.createModuleProject("springPrj", "springmod");
		NCHomeTestSupport.writeFile(project, "src/client/p/Model.java", "package p;\n"
				+ "public class Model {\n"
				+ "\tpublic void setTitle(String title) {}\n"
				+ "\tpublic void setSize(int size) {}\n"
				+ "}\n");
		NCHomeTestSupport.writeFile(project, "src/client/p/View.java", "package p;\n"
				+ "public class View {\n"
				+ "\tpublic void setModel(Model model) {}\n"
				+ "}\n");
		// Two beans cover a value attribute, a nested value element for an int property, and a ref
		// from view to model.
		IFile xml = NCHomeTestSupport.writeFile(project, "src/client/p/beans.xml", "<?xml version=\"1.0\"?>\n"
				+ "<beans>\n"
				+ "\t<bean id=\"model\" class=\"p.Model\">\n"
				+ "\t\t<property name=\"title\" value=\"Orders\"/>\n"
				+ "\t\t<property name=\"size\"><value>3</value></property>\n"
				+ "\t</bean>\n"
				+ "\t<bean id=\"view\" class=\"p.View\">\n"
				+ "\t\t<property name=\"model\" ref=\"model\"/>\n"
				+ "\t</bean>\n"
				+ "</beans>\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		IObjectActionDelegate action = action();
		// module.xml is not on the class path: its generation fails, and beans.xml is converted all the same
		action.selectionChanged(null, new StructuredSelection(new Object[] { project.getFile("META-INF/module.xml"), xml }));
		action.run(null);
		// The output name is the xml file's base name with .java, written in the same folder.
		final IFile java = project.getFile("src/client/p/beans.java");
		// the resource can exist before its contents reach the disk
		NCHomeTestSupport.waitUntil(() -> java.getLocation().toFile().length() > 0, "beans.java is written");

		String source = NCHomeTestSupport.read(java.getLocation());
		assertTrue(source, source.startsWith("package p;\n"));
		assertTrue(source, source.contains("public class beans {"));
		// The bean id "model" becomes getModel(), which returns the fully qualified class p.Model.
		assertTrue(source, source.contains("public p.Model getModel() {"));
		assertTrue(source, source.contains("bean.setTitle(\"Orders\");"));
		// The 3 is written unquoted, so the int parameter of setSize was taken into account, while
		// "Orders" stays a string literal.
		assertTrue(source, source.contains("bean.setSize(3);"));
		// A ref becomes a call to the referenced bean's getter.
		assertTrue(source, source.contains("bean.setModel(getModel());"));
		// The generated class compiles against the project's classes.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		// DEPTH_ZERO limits the search to markers on beans.java itself.
		IMarker[] problems = java.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
		for (IMarker problem : problems) {
			// Warnings and infos pass; only an error fails, with every marker shown in the
			// message.
			assertTrue(Arrays.toString(problems), problem.getAttribute(IMarker.SEVERITY, 0) < IMarker.SEVERITY_ERROR);
		}
	}

	@Test
	public void theHelperConvertsTheFilesOfEachProjectWithThatProject() throws Exception {
		project = NCHomeTestSupport.createModuleProject("springPrj", "springmod");
		other = NCHomeTestSupport.createModuleProject("springOther", "springother");
		IFile one = NCHomeTestSupport.writeFile(project, "src/client/a/one.xml", "<beans/>\n");
		IFile two = NCHomeTestSupport.writeFile(other, "src/client/b/two.xml", "<beans/>\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		other.build(IncrementalProjectBuilder.FULL_BUILD, null);

		// One call with files from two projects; each file has to be converted within its own
		// project.
		Springxml2javaHelper.gen(one, two);
		// Waits only for two.java, after which one.java is expected to exist already.
		NCHomeTestSupport.waitUntil(() -> other.getFile("src/client/b/two.java").exists(), "two.java is written");
		assertTrue(project.getFile("src/client/a/one.java").exists());
	}
}
