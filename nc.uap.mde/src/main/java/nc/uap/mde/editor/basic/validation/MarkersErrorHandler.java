package nc.uap.mde.editor.basic.validation;

import java.util.HashMap;
import java.util.Map;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Turns the problems a parser reports into problem markers on the line of the edited file, or
 * into annotations of the editor for a file outside the workspace. A handler of the schema pass
 * reports the errors, one of the plain parse only the fatal (well-formedness) errors, which is
 * also what keeps one problem from being reported by both passes.
 */
public class MarkersErrorHandler implements ErrorHandler {

	/**
	 * Supplies the document for the line ranges and the annotation model when there is no file.
	 */
	private final BasicXMLEditor editor;

	private final boolean schemaPass;

	/**
	 * Null sends every problem to the editor's annotation model instead of a file marker.
	 */
	private IFile file;

	/**
	 * schemaPass true marks errors and warnings, false marks fatal errors and warnings.
	 */
	public MarkersErrorHandler(BasicXMLEditor editor, boolean schemaPass) {
		this.editor = editor;
		this.schemaPass = schemaPass;
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	/**
	 * Warnings are marked whichever pass this handler serves.
	 */
	public void warning(SAXParseException exception) {
		mark(exception, IMarker.SEVERITY_WARNING);
	}

	public void error(SAXParseException exception) {
		// without a DTD the plain parse reports the missing grammar as errors
		if (schemaPass) {
			mark(exception, IMarker.SEVERITY_ERROR);
		}
	}

	public void fatalError(SAXParseException exception) {
		if (!schemaPass) {
			mark(exception, IMarker.SEVERITY_ERROR);
		}
	}

	private void mark(SAXParseException exception, int severity) {
		IDocument document = editor.getSourceViewerEditor().getDocument();
		int line = Math.max(exception.getLineNumber(), 1);
		try {
			IRegion region = document.getLineInformation(Math.min(line, document.getNumberOfLines()) - 1);
			if (file != null) {
				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put(IMarker.MESSAGE, exception.getMessage());
				attributes.put(IMarker.SEVERITY, Integer.valueOf(severity));
				// The marker keeps the reported line even when its character range was clamped to
				// the last line.
				attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(line));
				attributes.put(IMarker.CHAR_START, Integer.valueOf(region.getOffset()));
				attributes.put(IMarker.CHAR_END, Integer.valueOf(region.getOffset() + region.getLength()));
				MarkerUtilities.createMarker(file, attributes, IMarker.PROBLEM);
			} else {
				IAnnotationModel model = editor.getSourceViewerEditor().getAnnotationModel();
				// Without an annotation model the problem is not recorded at all.
				if (model != null) {
					model.addAnnotation(new MarkAnnotation(exception.getMessage(), severity),
							new Position(region.getOffset(), region.getLength()));
				}
			}
		} catch (BadLocationException e) {
			// Location and marker failures are only logged, so the parser keeps reporting the
			// remaining problems.
			LogUtility.log(e);
		} catch (CoreException e) {
			LogUtility.log(e);
		}
	}
}
