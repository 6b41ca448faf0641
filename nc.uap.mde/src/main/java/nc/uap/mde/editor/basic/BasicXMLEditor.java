package nc.uap.mde.editor.basic;

import java.io.File;
import java.net.URI;

import nc.uap.mde.editor.basic.actions.SelectComponentAction;
import nc.uap.mde.editor.basic.model.XMLTreeModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The editor of component files (*.upm): a text editor whose document is partitioned into
 * XMLNodes and read as an element tree.
 */
public class BasicXMLEditor extends TextEditor {

	public static final String ID = "nc.uap.mde.editor.basic.BasicXMLEditor"; //$NON-NLS-1$

	private final XMLTreeModel model = new XMLTreeModel(null);

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		if (input != null) {
			model.createTree(getDocumentProvider().getDocument(input));
		}
	}

	@Override
	public void doSave(IProgressMonitor progressMonitor) {
		SubMonitor monitor = SubMonitor.convert(progressMonitor, Messages.BasicXMLEditor_TaskSaveFile, 1);
		super.doSave(monitor.newChild(1));
	}

	/**
	 * The tree model of the edited document.
	 */
	public XMLTreeModel getModel() {
		return model;
	}

	public ISourceViewer getSourceViewerEditor() {
		return getSourceViewer();
	}

	/**
	 * The edited file; null for a file outside the workspace.
	 */
	public IFile getEditorInputIFile() {
		IEditorInput input = getEditorInput();
		return input == null ? null : input.getAdapter(IFile.class);
	}

	/**
	 * The path of the edited file, or the name of the input when it has none.
	 */
	public String getFileName() {
		IFile file = getEditorInputIFile();
		if (file != null && file.getLocation() != null) {
			return file.getLocation().toOSString();
		}
		IEditorInput input = getEditorInput();
		if (input instanceof IURIEditorInput) {
			URI uri = ((IURIEditorInput) input).getURI();
			if (uri != null && "file".equals(uri.getScheme())) { //$NON-NLS-1$
				return new File(uri).getPath();
			}
		}
		return input == null ? null : input.getName();
	}

	/**
	 * Selects the component of that name, or with that interface or implementation.
	 */
	public void selectComponent(String componentName) {
		SelectComponentAction action = new SelectComponentAction(componentName);
		action.setActiveEditor(this);
		action.run();
	}
}
