/*
 * Inserts a new component element, built from NewComponentDialog, into the XML document of a
 * BasicXMLEditor, relative to the caret's place in the public or private sections. The text goes
 * after the component that contains or precedes the caret, at the end of the first public section,
 * into a new public right after the module opening tag, or into a whole new module at the end of
 * the document. Whether the component is public follows the enclosing section and is passed to the
 * dialog. After the insert the model tree is rebuilt. writeComponent is the protected hook a
 * subclass overrides to change the text it writes.
 */
package nc.uap.mde.editor.basic.actions;

import java.io.StringWriter;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.FileUtils;
import nc.uap.mde.editor.basic.composit.NewComponentDialog;
import nc.uap.mde.editor.basic.model.XMLNode;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;

public class NewComponentAction extends SelectionAction {
	/**
	 * Set by setActiveEditor, which must be called before run.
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
			// add a new component here
			ITextViewer viewer = this.targetEditor.getSourceViewerEditor();
			IDocument document = viewer.getDocument();
			int offset = viewer.getTextWidget().getCaretOffset();
			XMLNode rootNode = targetEditor.getModel().getTree().getRootNode();
			XMLNode csn = null;
			int ip = 0;
			String repText = "";
			XMLNode pnode = findRelatedComponent(rootNode, offset);
			if (pnode != null && pnode.getTagName().equals("component")) {// get related add component
				boolean isPublic = true;
				// A component inside private is created with the dialog in non-public mode.
				if (pnode.getParent().getTagName().equals("private")) {
					isPublic = false;
				}
				repText= getNewComponentText(isPublic);
				if (repText == null) { // dialog cancel pressed
					return;
				}
				repText = FileUtils.LINE_SEPARATOR + "\t\t" + repText;
				// Unlike aspects, empty-tag components are not handled here. A null closing node
				// leaves ip at 0.
				csn = pnode.getCorrespondingNode();
				if (csn != null) { // position after component
					ip = csn.getOffset() + csn.getLength();
				}
			} else { // get related end add public 
				boolean appendToEnd = false;	
				// Null means the caret is in neither section, so the new component is appended at
				// the end of the first public section.
				if (pnode == null) {
					pnode = findStringNode(rootNode, "public");
					appendToEnd = true;
				}
				if (pnode != null) {
					boolean isInPublic = true;
					// Otherwise pnode is the public or private opening tag, because no component
					// precedes the caret, and its name sets the public flag.
					if (pnode.getTagName().equals("public")) {
						isInPublic = true;
					} else {
						isInPublic = false;
					}
					repText= getNewComponentText(isInPublic);
					if (repText == null) { // dialog cancel pressed
						return;
					}
					if (appendToEnd) {
						csn = pnode.getCorrespondingNode();
						ip = csn.getOffset(); 
						repText = "\t" + repText + FileUtils.LINE_SEPARATOR + "\t";
					} else { // is not end
						ip = pnode.getOffset() + pnode.getLength();
						repText = FileUtils.LINE_SEPARATOR + "\t\t" + repText;
					}
				} else {
					// No public section exists, so a new one is created even if a private section
					// exists.
					pnode = findStringNode(rootNode, "module");
					if (pnode != null) {
						ip = pnode.getOffset() + pnode.getLength();
						repText= getNewPublicComponentText();
						if (repText == null) { // dialog cancel pressed
							return;
						}
						repText = FileUtils.LINE_SEPARATOR + "\t" + repText;
					} else {
						//new module public
						ip = document.getLength();
						// A cancelled dialog yields null, which the check below handles.
						repText= getNewModulePublicComponentText();
					}
				}				
			}
			if (repText == null) {
				return;
			}
			document.replace(ip, 0, repText);		
			
			targetEditor.getModel().createTree(document);
		} catch (Exception e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));	
			throw new RuntimeException(e);
		}
	}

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
	 * Uses public when the caret lies strictly inside it and otherwise falls back to private. It
	 * returns null when neither section contains the caret. Example: public spans 50–200 and
	 * private spans 210–300. Caret 120 uses public, caret 250 uses private, caret 205 returns
	 * null.
	 */
	private XMLNode findRelatedComponent(XMLNode root, int offset) {
		XMLNode pnode = findStringNode(root, "public");
		if (pnode == null) {
			pnode = findStringNode(root, "private");
		} else {
			XMLNode oCro =  pnode.getCorrespondingNode();
			if (oCro.getOffset() + oCro.getLength() <= offset || offset <= pnode.getOffset()) {
				pnode = findStringNode(root, "private");
			}
		}
		if (pnode != null && pnode.getTagName().equals("private")) {
			XMLNode oCro =  pnode.getCorrespondingNode();
			if (oCro.getOffset() + oCro.getLength() <= offset || offset <= pnode.getOffset()) {
				return null;
			}
		}
		XMLNode found = pnode;
		if (pnode == null) {
			return found;
		}
		List<XMLNode> comps = pnode.getChildren();
		XMLNode oCro = pnode.getCorrespondingNode();
		if (comps == null || comps.size()<= 0) {
			return found;
		}
		XMLNode cro = null;
		// Only opening tags are checked, so empty-tag components never count as related. The rule
		// is otherwise the same as in the aspect lookup: the component that contains the caret
		// wins, or else the last one before it.
		for (XMLNode n : comps) {			
			if (n.isTag()) { // only check tag
				cro = n.getCorrespondingNode();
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
	 * Returns null when writeComponent reports a cancelled dialog.
	 */
	private String getNewModulePublicComponentText() {
		boolean isPublic = true;
		boolean got = false;
		StringWriter writer;
		writer = new StringWriter();
		writer.write("<module>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t<public>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t\t");
		got = writeComponent(writer, isPublic);
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t</public>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("</module>");
		if (got) {
			return writer.getBuffer().toString();
		}

		return null;
	}
	
	private String getNewPublicComponentText() {
		boolean isPublic = true;
		boolean got = false;
		StringWriter writer;
		writer = new StringWriter();
		writer.write("<public>");
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t\t");
		got = writeComponent(writer, isPublic);
		writer.write(FileUtils.LINE_SEPARATOR);
		writer.write("\t</public>");
		if (got) {
			return writer.getBuffer().toString();
		}

		return null;
	}
	
	private String getNewComponentText(boolean isPublic) {
		boolean got = false;
		StringWriter writer;
		writer = new StringWriter();
		got = writeComponent(writer, isPublic);
		if (got) {
			return writer.getBuffer().toString();
		}

		return null;
	}
	
	/**
	 * Returns true only when the dialog is confirmed. It then writes the component's editor text
	 * at two indent levels; a cancel writes nothing and returns false.
	 */
	protected boolean writeComponent(StringWriter writer, boolean pub) {
		if (pub) {
			NewComponentDialog dialog = new NewComponentDialog(null, pub);
			dialog.open();
			if (dialog.ok) {
				writer.write(dialog.getComponent().toEditorString(2));
			} else {
				return false;
			}
		} else {
			NewComponentDialog dialog = new NewComponentDialog(null, pub);
			dialog.open();
			if (dialog.ok) {
				writer.write(dialog.getComponent().toEditorString(2));
			} else {
				return false;
			}
		}
		return true;
	}
}
