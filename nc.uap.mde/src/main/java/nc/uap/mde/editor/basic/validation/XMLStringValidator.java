/*
 * Checks the text in an XML editor in two passes: a namespace-aware DOM parse with validation
 * turned on, then validation against a schema loaded from the classpath. Each pass reports
 * problems through its own MarkersErrorHandler, created on the first validate call and kept for
 * later calls.
 */
package nc.uap.mde.editor.basic.validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.InputSource;

/**
 * <p>
 * xml validator which validate the xml string
 * </p>
 */
public class XMLStringValidator implements XmlValidator {
	/**
	 * Handler for the DOM parse pass; built with the flag false.
	 */
	private MarkersErrorHandler plainErrorHandler;

	/**
	 * Handler for the schema pass; built with the flag true.
	 */
	private MarkersErrorHandler xsdErrorHandler;

	@Override
	public void validate(BasicXMLEditor editor) {

		// Both handlers are bound to the editor and file of the first call only; later calls reuse
		// them unchanged.
		if (xsdErrorHandler == null) {
			xsdErrorHandler = new MarkersErrorHandler(editor, true);
			xsdErrorHandler.setFile(editor.getEditorInputIFile());
		}
		if(plainErrorHandler==null){
			plainErrorHandler =new MarkersErrorHandler(editor,false);
			plainErrorHandler.setFile(editor.getEditorInputIFile());
		}

		String fileName = editor.getFileName();
		String fileContent = editor.getSourceViewerEditor()
				.getDocument().get();
		// Trimming first means a document holding only whitespace skips both passes.
		if (Utils.isEmpty(fileContent.trim())) {
			return;
		}
		// The DOM pass catches its own exceptions, so the schema pass still runs after a failed
		// parse.
		plainTextValidate(fileName, fileContent);

		InputStream is = null;
		try {

			// 3. Get a SchemaFactory of a specific
			// language
			// official w3c URI for W3C XML Schema
			SchemaFactory factory = SchemaFactory
					.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

			// 4. Compile the schema.
			is = XMLStringValidator.class
					.getClassLoader()
					.getResourceAsStream(
							"nc/uap/mde/editor/basic/validation/framework_nons.xsd");
			StreamSource streamSource = new StreamSource(is);
			// The schema is compiled again on every call.
			Schema schema = factory.newSchema(streamSource);

			// 5. Create a Validator object, which can be used to validate an
			// instance document.
			Validator validator = schema.newValidator();
			validator.setErrorHandler(xsdErrorHandler);
			StreamSource xmlSource = new StreamSource(new StringReader(
					fileContent));
			// Any exception here, including a schema that fails to load, ends the pass without a
			// report.
			validator.validate(xmlSource);
		} catch (Exception e) {
			// ignore
		} finally {
			// Closing in finally releases the schema stream even when compiling or validating
			// throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

	}

	private void plainTextValidate(String fileName, String fileContent) {
		 // Parse the XML as a W3C Document. 
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    factory.setNamespaceAware(true); 
	    // Turn on validation 
	    factory.setValidating(true);

	    try { 
	      DocumentBuilder builder= factory.newDocumentBuilder(); 
	      builder.setErrorHandler(plainErrorHandler);
	       builder.parse(new InputSource(new StringReader(fileContent))); 
	    } catch (Exception e) { 
	   // Parser setup or fatal parse failures go to the plugin log instead of propagating to
	   // validate.
	   MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
	    } 
		
	}

}
