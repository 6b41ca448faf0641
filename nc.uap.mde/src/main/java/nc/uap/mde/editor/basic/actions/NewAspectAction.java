/*
 * Inserts a new aspect element, built from NewAspectDialog, into the XML document of a
 * BasicXMLEditor. The place depends on the caret. The text goes after the aspect that contains or
 * precedes the caret, at the end of the first aops section, into a new aops right after the module
 * opening tag, or into a whole new module at the end of the document. After the insert the editor
 * model's tree is rebuilt. setActiveEditor must run before run, because it sets targetEditor.
 */
package nc.uap.mde.editor.basic.actions;

import java.io.StringWriter;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.composit.NewAspectDialog;
import nc.uap.mde.editor.basic.model.XMLNode;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

public class NewAspectAction extends SelectionAction {
	/**
	 * Set by setActiveEditor. The cast throws ClassCastException for any other editor type.
	 */
	BasicXMLEditor targetEditor;
	
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);
		this.targetEditor = (BasicXMLEditor) targetEditor;
	}
	
	@Override
	public void run(IAction action) {
		try {
			// add a new aspect here
			ITextViewer viewer = this.targetEditor.getSourceViewerEditor();
			IDocument document = viewer.getDocument();
			int offset = viewer.getTextWidget().getCaretOffset();
			XMLNode rootNode = targetEditor.getModel().getTree().getRootNode();
			XMLNode csn = null;
			int ip = 0;
			String repText = "";
			// The result is null when the caret is outside the aops section or no aops exists. It
			// is the aops node itself when no aspect precedes the caret; otherwise it is an
			// aspect.
			XMLNode pnode = findRelatedAspect(rootNode, offset);
			if (pnode != null && pnode.getTagName().equals("aspect")) {// get related add aspect
				repText= getNewAspectText();
				if (repText == null) { // dialog cancel pressed
					return;
				}
				repText = FileUtils.LINE_SEPARATOR + "\t\t" + repText;
				// An empty-tag aspect ends itself; any other aspect ends at its closing node. If
				// that is null, ip stays 0 and the text goes at the start of the document.
				csn = pnode.isEmptyTag() ? pnode : pnode.getCorrespondingNode();
				if (csn != null) { // position after aspect
					ip = csn.getOffset() + csn.getLength();
				}
			} else { // get related end add aops 
				boolean appendToEnd = false;	
				// Only a caret outside aops gets here with a null pnode. The new aspect is then
				// appended at the end of the first aops found.
				if (pnode == null) {
					pnode = findStringNode(rootNode, "aops");
					appendToEnd = true;
				}
				if (pnode != null) {
					repText= getNewAspectText();
					if (repText == null) { // dialog cancel pressed
						return;
					}
					if (appendToEnd) {
						csn = pnode.getCorrespondingNode();
						// Inserted just before the closing aops tag. The leading tab and the
						// trailing separator and tab keep that closing tag on its own indented
						// line.
						ip = csn.getOffset(); 
						repText = "\t" + repText + FileUtils.LINE_SEPARATOR + "\t";
					} else { // is not end
						// pnode is the aops opening tag, so the new aspect goes right after it.
						ip = pnode.getOffset() + pnode.getLength();
						repText = FileUtils.LINE_SEPARATOR + "\t\t" + repText;
					}
				} else {
					// No aops exists at all, so a new aops holding the aspect goes after the
					// module opening tag.
					pnode = findStringNode(rootNode, "module");
					if (pnode != null) {
						ip = pnode.getOffset() + pnode.getLength();
						repText= getNewAopsAspectText();
						if (repText == null) { // dialog cancel pressed
							return;
						}
						repText = FileUtils.LINE_SEPARATOR + "\t" + repText;
					} else {
						//new module aspect
						ip = document.getLength();
						repText= getNewModuleAopsAspectText();
					}
				}				
			}
			if (repText == null) {
				return;
			}
			// Inserts only; the length of 0 replaces nothing.
			document.replace(ip, 0, repText);		
			
			// Rebuilding the tree lets later runs see the inserted nodes.
			targetEditor.getModel().createTree(document);
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));	
			throw new RuntimeException(e);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	/**
	 * Depth-first, in document order. Only opening tags (isTag) match, and the first match is
	 * returned, so nested tags of the same name below it are never reached.
	 */
	private XMLNode findStringNode(XMLNode sNode, String tagName) {
		if (sNode == null) {
			return null;
		}
		if (sNode.isTag() && sNode.getTagName().equals(tagName)) {
			return sNode;
		}
		XMLNode rNode = null;
		List<XMLNode> list = sNode.getChildren();
		if (list == null) {
			return null;
		}
		for (XMLNode n : list) {
			if (n.isTag() && n.getTagName().equals(tagName)) {
				rNode = n;
			} else {
				rNode = findStringNode(n, tagName);
			}
			if (rNode != null) {
				break;
			}
		}
		
		return rNode;
	}
	
	/**
	 * Example: aops opens at 50 and its closing tag ends at 200. Offsets 50 and 200 return null;
	 * offset 120 goes on to scan the aspects.
	 */
	private XMLNode findRelatedAspect(XMLNode root, int offset) {
		XMLNode pnode = findStringNode(root, "aops");
		if (pnode != null) {
			XMLNode oCro = pnode.getCorrespondingNode();
			if (oCro.getOffset() + oCro.getLength() <= offset || offset <= pnode.getOffset()) {
				return null;
			}
		}

		XMLNode found = pnode;
		if (pnode == null) {
			return found;
		}
		List<XMLNode> asps = pnode.getChildren();
		XMLNode oCro = pnode.getCorrespondingNode();
		if (asps == null || asps.size()<= 0) {
			return found;
		}
		XMLNode cro = null;
		// An aspect with start < offset < end is returned at once. Otherwise the last aspect that
		// ends at or before the caret is kept, and aspects after the caret are ignored. With
		// aspects at 60–80 and 90–110, caret 85 picks the first and caret 95 the second.
		for (XMLNode n : asps) {			
			if (n.isTag() || n.isEmptyTag()) { // only check tag
				cro = n.isEmptyTag() ? n : n.getCorrespondingNode();
				if (n.getOffset() < offset && cro.getOffset() + cro.getLength()> offset) { // between left and right
					found = n;
					break;
				} else if(cro.getOffset() + cro.getLength() <= offset) {//temp record
					found = n;
				}
			}
		}
					
		return found;
	}
	
	/**
	 * The dialog opens in the middle of building the text. On cancel the partly built text is
	 * dropped and null is returned.
	 */
	private String getNewModuleAopsAspectText() {
		boolean isCancel = false;
		StringWriter writer;
		writer = new StringWriter();
		writer.write("<module>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t<aops>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t\t");
		isCancel = WriteAspect(writer);
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t</aops>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("</module>");
		if (isCancel) {
			return null;
		}

		return writer.getBuffer().toString();
	}

	private String getNewAopsAspectText() {
		boolean isCancel = false;
		StringWriter writer;
		writer = new StringWriter();
		writer.write("<aops>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t\t");
		isCancel = WriteAspect(writer);
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t</aops>");
		if (isCancel) {
			return null;
		}

		return writer.getBuffer().toString();
	}
	
	private String getNewAspectText() {
		boolean isCancel = false;
		StringWriter writer;
		writer = new StringWriter();
		isCancel = WriteAspect(writer);
		if (isCancel) {
			return null;
		}

		return writer.getBuffer().toString();
	}
	
	/**
	 * Returns true when the dialog is cancelled, the opposite sense of writeComponent in
	 * NewComponentAction. The dialog has a null parent shell.
	 */
	private boolean WriteAspect(StringWriter writer) {
		NewAspectDialog dialog = new NewAspectDialog(null);
		dialog.open();
		if (dialog.ok) {
			writer.write(dialog.getAspect().toEditorString(2));
			return false;
		}
		return true;		
	}
}
