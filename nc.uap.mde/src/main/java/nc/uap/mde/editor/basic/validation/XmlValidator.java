package nc.uap.mde.editor.basic.validation;

import nc.uap.mde.editor.basic.BasicXMLEditor;

/**
 * <p>
 * Interface which implemented by validators for XML.
 * </p>
 */
public interface XmlValidator {

	  /**
	   * Checks the editor's current content and reports any problems found, for the given editor.
	   */
	  public void validate(BasicXMLEditor editor);
}
