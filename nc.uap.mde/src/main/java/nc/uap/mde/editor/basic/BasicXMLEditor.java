package nc.uap.mde.editor.basic;

import java.io.File;
import java.net.URI;
import java.util.Iterator;

import nc.uap.mde.editor.basic.actions.SelectComponentAction;
import nc.uap.mde.editor.basic.model.XMLTreeModel;
import nc.uap.mde.editor.basic.model.xsd.XSDTagDefinitionProvider;
import nc.uap.mde.editor.basic.validation.ClassNamesValidator;
import nc.uap.mde.editor.basic.validation.MarkAnnotation;
import nc.uap.mde.editor.basic.validation.XMLStringValidator;
import nc.uap.mde.internal.project.MDEProject;
import nc.uap.mde.util.LogUtility;
import nc.uap.mde.views.IndexManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The editor of component files (*.upm): a text editor whose document is partitioned into
 * XMLNodes and read as an element tree. On opening and on saving, the text is checked for
 * well-formedness, against the schema and for the class names it holds; the problems found replace
 * those of the previous check.
 */
public class BasicXMLEditor extends TextEditor {

	public static final String ID = "nc.uap.mde.editor.basic.BasicXMLEditor"; //$NON-NLS-1$

	private final XMLTreeModel model = new XMLTreeModel(XSDTagDefinitionProvider.getInstance());

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		// Set here so the configuration is in place before createPartControl builds the source
		// viewer.
		setSourceViewerConfiguration(new XMLConfiguration(this, getPreferenceStore()));
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// validate needs the source viewer, which exists only after super.createPartControl.
		validate();
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		if (input != null) {
			// The tree follows every new input; the check waits for the viewer, because
			// createPartControl checks the first input.
			model.createTree(getDocumentProvider().getDocument(input));
			if (getSourceViewer() != null) {
				validate();
			}
		}
	}

	@Override
	public void doSave(IProgressMonitor progressMonitor) {
		SubMonitor monitor = SubMonitor.convert(progressMonitor, Messages.BasicXMLEditor_TaskSaveFile, 2);
		// Two ticks: one for the save, one for the reindex and check.
		super.doSave(monitor.newChild(1));
		IFile file = getEditorInputIFile();
		// The module name is null for a file outside the workspace.
		IndexManager.getInstance().upmFileChanged(
				file == null ? null : new MDEProject(file.getProject()).getModuleName(), new File(getFileName()));
		// Checked after saving so the markers describe the saved text.
		validate();
		monitor.worked(1);
	}

	/**
	 * Removes the problems of the previous check and checks the document again.
	 */
	private void validate() {
		// Rebuilt from the current text before the validators read it.
		model.createTree(getDocumentProvider().getDocument(getEditorInput()));
		IFile file = getEditorInputIFile();
		try {
			if (file != null && file.exists()) {
				// includeSubtypes=false: only markers of exactly the PROBLEM type on this file are
				// removed.
				file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
			}
		} catch (CoreException e) {
			LogUtility.log(e);
		}
		IAnnotationModel annotations = getSourceViewer().getAnnotationModel();
		if (annotations != null) {
			// Only MarkAnnotation instances are removed; other annotations stay.
			for (Iterator<?> it = annotations.getAnnotationIterator(); it.hasNext();) {
				Object annotation = it.next();
				if (annotation instanceof MarkAnnotation) {
					annotations.removeAnnotation((MarkAnnotation) annotation);
				}
			}
		}
		// Well-formedness and the schema are checked first, then the class names.
		new XMLStringValidator().validate(this);
		new ClassNamesValidator().validate(this);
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
		// The adapter is null when the input is not a workspace file.
		return input == null ? null : input.getAdapter(IFile.class);
	}

	/**
	 * The path of the edited file, or the name of the input when it has none.
	 */
	public String getFileName() {
		IFile file = getEditorInputIFile();
		// getLocation is null for a file not stored in the local file system.
		if (file != null && file.getLocation() != null) {
			return file.getLocation().toOSString();
		}
		IEditorInput input = getEditorInput();
		if (input instanceof IURIEditorInput) {
			URI uri = ((IURIEditorInput) input).getURI();
			// Only file URIs become a path; new File(URI) accepts no other scheme.
			if (uri != null && "file".equals(uri.getScheme())) { //$NON-NLS-1$
				return new File(uri).getPath();
			}
		}
		// This fallback is only a name and need not be a path.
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
