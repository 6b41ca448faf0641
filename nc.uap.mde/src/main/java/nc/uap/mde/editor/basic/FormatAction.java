package nc.uap.mde.editor.basic;

import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;
import nc.uap.mde.editor.basic.model.visitor.StringGeneratorVisitor;
import nc.uap.mde.editor.basic.model.visitor.ToStringVisitor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Rewrites the whole document from the root element through its closing tag using the visitor's
 * output, then rebuilds the tree so offsets match the new text.
 */
public class FormatAction implements IEditorActionDelegate {

	private BasicXMLEditor editor;

	private ToStringVisitor visitor = new ToStringVisitor();

	protected StringGeneratorVisitor getVisitor() {
		return visitor;
	}

	protected XMLNode getSelectedNode() {
		// The caret offset of the current text selection; the cast assumes the selection is
		// textual.
		final int offset = ((TextSelection) editor.getSelectionProvider()
				.getSelection()).getOffset();
		return XMLTreeModelUtilities.getActiveNode(editor
				.getDocumentProvider().getDocument(editor.getEditorInput()),
				offset);
	}

	/**
	 * Sets the active editor for the delegate.
	 * <p>
	 * This method is called when the proxy action proxy has have all it's
	 * internal state updated, but before the enablement check is made.
	 * </p>
	 * 
	 * @param action
	 *            the action proxy that handles presentation portion of the
	 *            action
	 * @param targetEditor
	 *            the new editor target
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		editor = (BasicXMLEditor) targetEditor;
	}

	/**
	 * The action has been activated. The argument of the method represents the
	 * 'real' action sitting in the workbench UI.
	 * <p>
	 * The text from the root node up to the end of its closing node is
	 * replaced with the output of the visitor, and the tree is rebuilt.
	 * </p>
	 * 
	 * @param action
	 *            the action proxy that handles the presentation portion of the
	 *            action
	 */
	public void run(IAction action) {
		try {

			// The tree is rebuilt first so root offsets reflect the text as it is now, not as it
			// was at the last parse.
			IDocument document = editor.getDocumentProvider().getDocument(
					editor.getEditorInput());

			// first, rebuild the tree from the current document
			editor.getModel().createTree(document);

			XMLNode root = editor.getModel().getTree().getRootNode();

			final int offsetStart = root.getOffset();

			// The end is the closing node's offset plus its length, so the closing tag itself is
			// included in the replaced range.
			final int offsetEnd = root.getCorrespondingNode().getOffset()
					+ root.getCorrespondingNode().getLength();

			// The visitor is shared across runs, so it is reset before each use to avoid appending
			// to the previous output.
			getVisitor().reset();
			root.accept(getVisitor());
			document.replace(offsetStart, offsetEnd - offsetStart, getVisitor()
					.getString());

			// Rebuilt again because the replace shifted every offset after the root's start.
			editor.getModel().createTree(document);

		} catch (BadLocationException e) {
			// Offsets come from a tree just built from this document, so a bad location is treated
			// as unexpected and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Nothing todo
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}
}
