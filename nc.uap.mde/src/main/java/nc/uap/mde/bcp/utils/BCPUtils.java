package nc.uap.mde.bcp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.SourceType;
import nc.uap.mde.bcp.IBCPConstants;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.definition.FunNode;
import nc.uap.mde.bcp.definition.SourceableFolder;
import nc.uap.mde.bcp.definition.SourceableFolders;
import nc.uap.mde.internal.ui.model.bcp.BCPSourceFolder;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Shell;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * Reads and writes manifest.xml and keeps the folders and the classpath of a BCP project in step
 * with it.
 */
public class BCPUtils {

	/** Output folder of the source folders, beside each source type's folder name. */
	private static final String OUT = "out"; //$NON-NLS-1$

	/**
	 * The XStream of manifest.xml: FunNode's annotations name the funnode part, the other types
	 * keep their own names, and only the model types are allowed.
	 */
	private static XStream createXStream() {
		XStream xstream = new XStream(new DomDriver(IBCPConstants.CharSet));
		// Class names in the file resolve through this bundle's loader.
		xstream.setClassLoader(BCPUtils.class.getClassLoader());
		xstream.processAnnotations(FunNode.class);
		// Any other type named in the file makes fromXML fail with an XStreamException, which read
		// turns into a CoreException; a new model type must be listed here.
		xstream.allowTypes(new Class[] { BCPManifest.class, BusinessComponent.class, SourceableFolders.class,
				SourceableFolder.class, FunNode.class });
		return xstream;
	}

	/**
	 * 读取XML文件对应的对象; null when the file does not exist.
	 */
	public static Object read(IFile file) throws CoreException {
		if (!file.exists()) {
			return null;
		}
		// Decoded with the file's own charset, not with IBCPConstants.CharSet.
		return read(file.getContents(), file.getCharset());
	}

	/**
	 * Reads the object of an XML stream and closes the stream.
	 */
	public static Object read(InputStream in, String charset) throws CoreException {
		try {
			return createXStream().fromXML(new InputStreamReader(in, charset));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		} catch (XStreamException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		} finally {
			try {
				// A failed close is ignored so it cannot replace the result or the exception of
				// the read.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 将对象写入XML文件; the shell is asked to make a read-only file writable.
	 */
	public static void writeObjectXml2File(IFile file, Object obj, Shell shell, IProgressMonitor monitor)
			throws CoreException {
		// The whole XML is built in memory first, so a serialisation failure leaves the file
		// untouched.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Writer writer = new OutputStreamWriter(out, IBCPConstants.CharSet);
			// toXML writes no declaration; this one names the same charset the writer encodes
			// with.
			writer.write("<?xml version=\"1.0\" encoding=\"" + IBCPConstants.CharSet + "\"?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			createXStream().toXML(obj, writer);
			// Closing flushes the writer's buffered characters into out before its bytes are
			// taken.
			writer.close();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, MDEPlugin.PLUGIN_ID, e.getMessage(), e));
		}
		InputStream content = new ByteArrayInputStream(out.toByteArray());
		if (file.exists()) {
			// If the edit is refused, nothing is written and the refusal status is thrown.
			IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { file }, shell);
			if (!status.isOK()) {
				throw new CoreException(status);
			}
			// force=true writes even when the file is out of sync with the disk; keepHistory=true
			// keeps the old contents in local history.
			file.setContents(content, true, true, monitor);
		} else {
			// force=true also takes over a file that is on disk but not yet in the workspace.
			file.create(content, true, monitor);
		}
	}

	/**
	 * Creates the component folder's META-INF and source folders where missing.
	 * 
	 * @return the source folders of the component
	 */
	public static List<BCPSourceFolder> checkBCFolder(IProject project, IProgressMonitor monitor,
			BusinessComponent component) throws CoreException {
		List<BCPSourceFolder> result = new ArrayList<BCPSourceFolder>();
		// The component folder sits directly under the project and carries the component's name.
		IFolder compFolder = project.getFolder(component.getComponentName());
		// META-INF is created even for a component without source folders.
		forceCreateFolder(compFolder.getFolder(IBCPConstants.META_INF), monitor);
		for (SourceType type : SourceType.values()) {
			SourceableFolders folders = getBusinessComponentSourceableFolderByType(type, component);
			// A type without folders adds nothing.
			if (folders == null || folders.getFolderList() == null) {
				continue;
			}
			for (SourceableFolder sourceableFolder : folders.getFolderList()) {
				IFolder folder = compFolder.getFolder(sourceableFolder.getFolderName());
				forceCreateFolder(folder, monitor);
				result.add(new BCPSourceFolder(folder, type));
			}
		}
		return result;
	}

	/**
	 * Sets the source entries of the project's classpath to the given folders, each with the
	 * output folder of its type; the other entries stay.
	 */
	public static void rebuildBCPProject(IProject project, List<BCPSourceFolder> sourceFolders) throws CoreException {
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		for (BCPSourceFolder sourceFolder : sourceFolders) {
			// One output folder per type: in project demo, a PUBLIC folder compiles to
			// /demo/out/public.
			IPath output = project.getFullPath().append(OUT).append(sourceFolder.getSourceType().getName());
			entries.add(JavaCore.newSourceEntry(sourceFolder.getFolder().getFullPath(), new IPath[0], output));
		}
		// Source entries come first; every old source entry is dropped, including folders no
		// longer in the manifest, while the other entries keep their order after them.
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			if (entry.getEntryKind() != IClasspathEntry.CPE_SOURCE) {
				entries.add(entry);
			}
		}
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), null);
	}

	/**
	 * Whether the project is open and has the BCP nature.
	 */
	public static boolean isBCPProject(IProject project) {
		try {
			// isOpen is checked first because hasNature fails on a closed project; any failure
			// reads as not BCP.
			return project.isOpen() && project.hasNature(IBCPConstants.BCP_NATURE);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Creates the folder and its missing parents.
	 */
	public static void forceCreateFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		// The recursion stops at the first existing ancestor.
		if (folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		// The chain ends at the project, which is not an IFolder and must already exist.
		if (parent instanceof IFolder) {
			forceCreateFolder((IFolder) parent, monitor);
		}
		folder.create(true, true, monitor);
	}

	/**
	 * Gives the component the default source folders: src/public, src/client, src/private,
	 * resources and src/test.
	 */
	public static void createDefaultSourceableFolers(BusinessComponent component) {
		setFolder(component.getPubFolders(), IBCPConstants.BCP_SRC_PUBLIC);
		setFolder(component.getClientFolders(), IBCPConstants.BCP_SRC_CLIENT);
		setFolder(component.getPriFolders(), IBCPConstants.BCP_SRC_PRIVATE);
		// Made relative and written with forward slashes so it resolves under the component
		// folder.
		setFolder(component.getResFolders(), new Path(IBCPConstants.BCP_RESOURCES).makeRelative().toPortableString());
		setFolder(component.getTestFolders(), IBCPConstants.BCP_SRC_TEST);
	}

	/**
	 * Replaces whatever folders the set held with this single folder.
	 */
	private static void setFolder(SourceableFolders folders, String folderName) {
		List<SourceableFolder> list = new ArrayList<SourceableFolder>();
		list.add(new SourceableFolder(folderName));
		folders.setFolderList(list);
	}

	public static SourceableFolders getBusinessComponentSourceableFolderByType(SourceType type,
			BusinessComponent component) {
		switch (type) {
		case PUBLIC:
			return component.getPubFolders();
		case CLIENT:
			return component.getClientFolders();
		case PRIVATE:
			return component.getPriFolders();
		case RESOURCES:
			return component.getResFolders();
		case TEST:
			return component.getTestFolders();
		// Reached only by a type without a case here; checkBCFolder skips the null.
		default:
			return null;
		}
	}
}
