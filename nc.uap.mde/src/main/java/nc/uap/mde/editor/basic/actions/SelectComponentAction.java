/*
 * Finds the component element whose name, interface or implementation matches a given name and
 * selects its text in an XML editor. run rebuilds the model tree from the current document before
 * searching, so the offsets match the current text; setActiveEditor must be called before run to
 * supply the editor.
 */
package nc.uap.mde.editor.basic.actions;

import java.util.List;
import java.util.Map;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.model.XMLAttribute;
import nc.uap.mde.editor.basic.model.XMLNode;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;

public class SelectComponentAction {		
	private BasicXMLEditor editor;
	private String cName;
	
	public void setActiveEditor(IEditorPart targetEditor) {
		editor = (BasicXMLEditor)targetEditor;
	}

	public SelectComponentAction(String cName) {
		this.cName = cName;
	}

	public void run() {
		try {
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			editor.getModel().createTree(document);
			
			XMLNode root = editor.getModel().getTree().getRootNode();
			
			XMLNode finded = getSelectedNode(root);
			XMLNode corespond = finded == null ? null : finded.getCorrespondingNode();
			// The selection runs from the start tag to the end of its matching closing tag, e.g. a
			// start tag at offset 10 and a closing tag at 40 with length 12 gives length 42;
			// without a closing partner only the tag itself is selected.
			if (finded != null) {			
				editor.getSelectionProvider()
					.setSelection( new TextSelection( document 
							, finded.offset
							, (corespond == null ? finded.length : corespond.offset - finded.offset + corespond.length ) ) );
			}
				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected XMLNode getSelectedNode(XMLNode n) {
		if ("component".equals(n.getTagName())) {
			Map attrs = n.getAttributes();
			boolean supportAlias = false;
			// match the name attribute and check whether the component supports alias
			for(Object key : attrs.keySet()) {
				if ("name".equals(key.toString())) {
					XMLAttribute a = (XMLAttribute) attrs.get(key);
					if (cName.equals(a.getValue())) {
						return n;
					}
				}
				
				if ("supportAlias".equals(key.toString())) {
					XMLAttribute a = (XMLAttribute) attrs.get(key);
					supportAlias = Boolean.valueOf(a.getValue()).booleanValue();
				}
			}
			
			// str holds the first interface or implementation text seen; once it is set, later
			// interface children are still checked only when supportAlias was read as true, so
			// such a component can match on any of its interface texts.
			String str = null;
			for(XMLNode node : n.getChildren(false)) {
				if (str == null || supportAlias ) {
					if ("interface".equals(node.getTagName())) {
						List<XMLNode> texts = node.getChildren();
						if (texts != null && texts.size() > 0) {
							str = texts.get(0).getContent();
							if (cName.equals(str.trim())) {
								return n;
							}
						}
					}
					
					if (str == null && "implementation".equals(node.getTagName())) {
						List<XMLNode> texts = node.getChildren();
						if (texts != null && texts.size() > 0) {
							str = texts.get(0).getContent();
							if (cName.equals(str.trim())) {
								return n;
							}
						}
					}
				}
			}

			return null;
		} else if (n.hasChildren()) {
			for(XMLNode c : n.getChildren(false)) {
				XMLNode x = getSelectedNode(c);
				if (x != null) {
					return x;
				}
			}			
			return null;
		} else {
			return null;
		}
	}

}
