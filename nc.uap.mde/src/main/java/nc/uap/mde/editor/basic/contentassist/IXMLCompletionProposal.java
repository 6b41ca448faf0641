package nc.uap.mde.editor.basic.contentassist;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * This interface is implemented by all
 * classes that propose some content completion
 */
public interface IXMLCompletionProposal extends ICompletionProposal
{

    /**
     * Relevance score of this proposal; the processor below orders proposals by display string
     * only and never reads it.
     */
    int getRelevance();
}
