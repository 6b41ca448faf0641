package nc.uap.mde.editor.basic.partitioner;

/**
 * Interface containing constants for XML partitions.
 * 
  */
public interface IXMLPartitions {

    /**
     * XML tag partition type.
     */
    public final static String XML_TAG = "XML_TAG"; //$NON-NLS-1$

    /**
     * XML end tag partition type.
     */
    public final static String XML_ENDTAG = "XML_END_TAG"; //$NON-NLS-1$

    /**
     * XML incomplete tag partition type.
     */
    public final static String XML_INCOMPLETETAG = "XML_INCOMPLETE_TAG"; //$NON-NLS-1$

    /**
     * XML empty tag partition type.
     */
    public final static String XML_EMPTYTAG = "XML_EMPTY_TAG"; //$NON-NLS-1$

    /**
     * XML text partition type.
     */
    public final static String XML_TEXT = "XML_TEXT"; //$NON-NLS-1$

    /**
     * XML comment partition type.
     */
    public final static String XML_COMMENT = "XML_COMMENT"; //$NON-NLS-1$
    
    /**
     * XML undefined partition type.
     */
    public final static String XML_UNDEFINED = "XML_UNDEFINED"; //$NON-NLS-1$
    
    /**
     * XML declaration partition type.
     */
    public final static String XML_DECLARATION = "XML_DECLARATION"; //$NON-NLS-1$
    
    /**
     * XML processing instruction partition type.
     */
    public final static String XML_PI = "XML_PI"; //$NON-NLS-1$
}
