/*
 * Sets up a Java project with the module project nature, a src source folder and the types
 * p.IService and p.ServiceImpl. Tests use its helpers to write files, open them in the workbench's
 * default editor and delete the project. The constructor takes its steps in this order: create and
 * open, Java nature, source classpath, module nature, then the sources.
 */
package nc.uap.mde.editor.basic;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * A module project for the editor tests, with the interface p.IService and its implementation
 * p.ServiceImpl in its source folder; the component files go beside, where the module builder
 * leaves them alone.
 */
public class UpmTestProject {

	public final IProject project;

	public UpmTestProject(String name) throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// setNatureIds replaces all natures, so only the Java nature is set before the module
		// nature is added below.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		// src is the only classpath entry and bin is the output folder, so the project has no
		// other containers or libraries.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) },
				project.getFolder("bin").getFullPath(), null);
		CoreUtility.addNatureToProject(project, "nc.uap.mde.ModuleProjectNature", null);
		src.getFolder("p").create(true, true, null);
		write("src/p/IService.java", "package p;\npublic interface IService {\n}\n");
		write("src/p/ServiceImpl.java", "package p;\npublic class ServiceImpl implements IService {\n}\n");
	}

	/**
	 * Creates the file or overwrites it, but makes no folders, so the parent must already exist;
	 * src/p exists because the constructor creates it.
	 */
	public IFile write(String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/**
	 * Opens the file in the editor the workbench chooses for it.
	 */
	public static BasicXMLEditor open(IFile file) throws CoreException {
		// The cast assumes the workbench maps the file's extension to BasicXMLEditor.
		return (BasicXMLEditor) IDE.openEditor(page(), file);
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public void delete() throws CoreException {
		page().closeAllEditors(false);
		// Editors are closed first without saving, then the project is deleted with its content on
		// disk, forcing the delete.
		project.delete(IResource.ALWAYS_DELETE_PROJECT_CONTENT | IResource.FORCE, null);
	}
}
