/*
 * Configures the source viewer of BasicXMLEditor. It declares the XML partition types, registers
 * one shared XMLContentAssistProcessor for all of them with auto activation, and adds the editor
 * under HYPERLINK_TARGET to the hyperlink detector targets. Hyperlink detectors declared for that
 * target then get the editor as their context.
 */
package nc.uap.mde.editor.basic;

import java.util.Map;

import nc.uap.mde.editor.basic.contentassist.XMLContentAssistProcessor;
import nc.uap.mde.editor.basic.partitioner.IXMLPartitions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The source viewer configuration of BasicXMLEditor: XML content assist in every partition, and
 * the hyperlink detectors registered for HYPERLINK_TARGET.
 */
public class XMLConfiguration extends TextSourceViewerConfiguration {

	/**
	 * The target of the hyperlink detectors of the editor (see plugin.xml).
	 */
	public static final String HYPERLINK_TARGET = "nc.uap.mde.editor.upm"; //$NON-NLS-1$

	/**
	 * Both the types reported to the viewer and the types given the content assist processor; a
	 * partition type left out of this list gets no content assist.
	 */
	private static final String[] CONTENT_TYPES = { IDocument.DEFAULT_CONTENT_TYPE, IXMLPartitions.XML_TAG,
			IXMLPartitions.XML_ENDTAG, IXMLPartitions.XML_INCOMPLETETAG, IXMLPartitions.XML_EMPTYTAG,
			IXMLPartitions.XML_TEXT, IXMLPartitions.XML_COMMENT, IXMLPartitions.XML_UNDEFINED,
			IXMLPartitions.XML_DECLARATION, IXMLPartitions.XML_PI };

	private final ITextEditor editor;

	public XMLConfiguration(ITextEditor editor, IPreferenceStore preferenceStore) {
		super(preferenceStore);
		this.editor = editor;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return CONTENT_TYPES;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		// A single processor instance is registered for every type, so any state it keeps is
		// shared across all partitions.
		IContentAssistProcessor processor = new XMLContentAssistProcessor();
		for (String type : CONTENT_TYPES) {
			assistant.setContentAssistProcessor(processor, type);
		}
		// Lets the processor's own activation characters open the proposals while typing, without
		// the user invoking content assist.
		assistant.enableAutoActivation(true);
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		return assistant;
	}

	@Override
	protected Map<String, IAdaptable> getHyperlinkDetectorTargets(ISourceViewer sourceViewer) {
		// The superclass targets are kept and the editor's target is added, so the detectors of
		// plain text editors still work here too.
		Map<String, IAdaptable> targets = super.getHyperlinkDetectorTargets(sourceViewer);
		targets.put(HYPERLINK_TARGET, editor);
		return targets;
	}
}
