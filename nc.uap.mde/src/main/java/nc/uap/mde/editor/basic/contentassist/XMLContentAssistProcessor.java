/*
 * Supplies content-assist proposals for an XML editor in the Eclipse text framework.
 * computeCompletionProposals finds the node at the cursor and picks the node whose children are
 * being typed. computeCompletionProposal then adds an end-tag proposal for an unclosed parent. If
 * the cursor sits inside a "class" or "component" attribute, it adds class-name proposals;
 * otherwise it adds tag-name or attribute proposals. The collected proposals are sorted
 * alphabetically by display string before they are returned. The viewer field is overwritten on
 * every request, so it holds only the viewer of the latest call.
 */
package nc.uap.mde.editor.basic.contentassist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.model.XMLAttribute;
import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;
import nc.uap.mde.editor.basic.model.tags.AttributeDefinition;
import nc.uap.mde.editor.basic.model.tags.TagTypeDefinition;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class XMLContentAssistProcessor implements IContentAssistProcessor
{

    /**
     * Orders proposals by display string with String.compareTo, so the order is case-sensitive and
     * uppercase names sort before lowercase ones.
     */
    private class NameProposalComparator implements Comparator<ICompletionProposal>
    {
        @Override
        public int compare(ICompletionProposal o1, ICompletionProposal o2)
        {
            return o1.getDisplayString().compareTo(o2.getDisplayString());
        }
    }

    private ITextViewer viewer;

    public final ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset)
    {
        this.viewer = viewer;
        ICompletionProposal[] result = null;
        Collection resultList = new ArrayList();

        // No node at the offset means nothing can be proposed, so an empty array is returned
        // rather than null.
        XMLNode currentNode = XMLTreeModelUtilities.getActiveNode(this.viewer.getDocument(), documentOffset);

        if (currentNode == null)
        {
            return new ICompletionProposal[0];
        }

        // When the cursor is after the last node and that node is a tag, new content belongs
        // inside it, so that tag itself becomes the parent; otherwise the enclosing node is the
        // parent.
        XMLNode parentNode = currentNode.isLastNode() && currentNode.isTag() ? currentNode : currentNode.getParent();

        computeCompletionProposal(resultList, documentOffset, parentNode, currentNode);

        result = (ICompletionProposal[]) resultList.toArray(new ICompletionProposal[resultList.size()]);
        // All kinds of proposal are mixed and ordered purely by display string, so end tags, tags
        // and attributes are not grouped.
        Arrays.sort(result, new NameProposalComparator());
        return result;
    }

    /**
     * Computes the list of possible XML tag and attribute completions proposal
     * 
     * @param resultList
     * @param offset
     * @param parentNode
     * @param currentNode
     */
    protected void computeCompletionProposal(Collection resultList, int offset, XMLNode parentNode, XMLNode currentNode)
    {
        if (parentNode == null)
        {
            return;
        }

        // A parent with no corresponding node has no closing tag yet, so its end tag is proposed.
        // Inside an incomplete tag, the trimmed content length is passed so typed text is
        // replaced; otherwise 0 replaces nothing.
        if (parentNode.getCorrespondingNode() == null)
        {
            String tagName = parentNode.getTagName();
            if (!Utils.isEmpty(tagName))
            {
                resultList.add(ProposalsFactory.createEndTagProposal(parentNode.getTypeDefinition(), offset,
                        currentNode.isIncompleteTag() ? currentNode.getContent().trim().length() : 0));
            }
        }

        if (currentNode.isTag() || currentNode.isEmptyTag())
        {
            Map<String, XMLAttribute> map = currentNode.getAttributes();
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                XMLAttribute attr = map.get(key);
                // The range check is inclusive at both ends: an attribute at offset 10 with length
                // 8 matches offsets 10 through 18. On the first match the method returns, so no
                // tag or attribute proposals follow, though an end-tag proposal may already be in
                // the list.
                if (key.equals("class") && attr.getOffset() <= offset && attr.getOffset() + attr.getLength() >= offset)
                {
                    String prefix = attr.getValue();
                    ClassNameContentAssistProcessor p = new ClassNameContentAssistProcessor();
                    List<ICompletionProposal> props = p.getProposals(prefix, offset);
                    for (ICompletionProposal prop : props)
                    {
                        resultList.add(prop);
                    }
                    return;
                }

                // Same range test as for "class", but proposals come from the array-returning
                // computeCompletionProposals rather than the list-returning getProposals.
                if (key.equals("component") && attr.getOffset() <= offset && attr.getOffset() + attr.getLength() >= offset)
                {
                    String prefix = attr.getValue();
                    ClassNameContentAssistProcessor p = new ClassNameContentAssistProcessor();
                    ICompletionProposal[] props = p.computeCompletionProposals(prefix, offset);
                    for (ICompletionProposal prop : props)
                    {
                        resultList.add(prop);
                    }
                    return;
                }
            }
        }

        // Text or a half-typed tag gets child tag names; any other node is treated as a tag whose
        // attributes are being edited.
        if (currentNode.isTextTag() || currentNode.isIncompleteTag())
        {
            addTagNameProposals(parentNode, currentNode, resultList, offset);
        }
        else
        {
            addAttributeProposals(currentNode, resultList, offset);
        }
    }

    /**
     * Add XML tags names proposals
     * 
     * @param parentNode
     * @param currentNode
     * @param resultList
     * @param offset
     */
    private void addTagNameProposals(XMLNode parentNode, XMLNode currentNode, Collection resultList,
            int offset)
    {
        // Candidates are the inner tags allowed by the parent's type definition. Null entries are
        // skipped, and the filter set keeps a name that appears twice from being proposed twice.
        // For an incomplete tag, one extra character is replaced: prefix "ta" gives a length of 3.
        Collection reference = parentNode.getTypeDefinition().getInnerTags();
        String tagPrefix = currentNode.getTagName();
        Set<String> filter = new HashSet<String>();
        for (Iterator iterator = reference.iterator(); iterator.hasNext();)
        {
            TagTypeDefinition element = (TagTypeDefinition) iterator.next();
            if ((element != null) && (element.getName().startsWith(tagPrefix)) && !filter.contains(element.getName()))
            {
                resultList.add(ProposalsFactory.createTagProposal(element, offset,
                        tagPrefix.length() + (currentNode.isIncompleteTag() ? 1 : 0)));
                filter.add(element.getName());
            }
        }
    }

    /**
     * Add XML attribute proposals and also value for attribute
     * 
     * @param node
     * @param resultList
     * @param offset
     */
    private void addAttributeProposals(XMLNode node, Collection resultList, int offset)
    {
        Collection nodeAttributes = node.getAttributes().keySet();

        // The prefix runs from just after the last space before the cursor up to the cursor. With
        // content `<a name="fo` and the cursor at its end, the last space is at 2, so the prefix
        // is `name="fo`. With no space, lastIndexOf gives -1 and the prefix starts at 0.
        int currentPosition = offset - node.getOffset();

        int lastSpacePosition = node.getContent().substring(0, currentPosition).lastIndexOf(" ") + 1;

        String attributePrefix = node.getContent().substring(lastSpacePosition, currentPosition);

        if (isInAttributeValue(attributePrefix))
        {
            addAttributeValuesProposals(attributePrefix, node, resultList, offset);
        }

        // This loop runs even after value proposals were added, and it skips any attribute the
        // node already has. A prefix such as `name="fo` matches only names starting with that
        // whole text.
        TagTypeDefinition typeDefinition = node.getTypeDefinition();
        for (Iterator iterator = typeDefinition.getAttributes().iterator(); iterator.hasNext();)
        {
            AttributeDefinition attrDef = (AttributeDefinition) iterator.next();
            if ((attrDef.getName().startsWith(attributePrefix)) && !nodeAttributes.contains(attrDef.getName()))
            {
                resultList.add(ProposalsFactory.createAttributeProposal(attrDef, offset, attributePrefix.length()));
            }
        }
    }

    private void addAttributeValuesProposals(String attributePrefix, XMLNode node, Collection resultList, int offset)
    {
        // The attribute name is the part of the prefix before its '='.
        AttributeDefinition attributeDefinition = node.getTypeDefinition().getAttribute(attributePrefix.split("=")[0]);

        Collection acceptableValues = null;
        // An attribute with no definition, or a definition with no acceptable values, adds
        // nothing. Each value is proposed at the cursor offset without a prefix length.
        if (attributeDefinition != null)
        {
            acceptableValues = attributeDefinition.getAcceptableValues();
            if (!acceptableValues.isEmpty())
            {
                for (Iterator iterator = acceptableValues.iterator(); iterator.hasNext();)
                {
                    String currentValue = (String) iterator.next();
                    resultList.add(ProposalsFactory.createAttributeValueProposal(currentValue, offset));
                }
                return;
            }
        }
    }

    private boolean isInAttributeValue(String attributePrefix)
    {
        // True only when the prefix holds an opening quote with no closing quote after it. For
        // example, `a="x` gives true, while `a="x"` and `a=x` give false.
        int firsIndex = attributePrefix.indexOf("\"");
        int secondindex = 0;
        if (firsIndex != -1)
        {
            secondindex = attributePrefix.indexOf("\"", firsIndex + 1);
        }

        if ((firsIndex != -1) && (secondindex == -1))
        {
            return true;
        }
        return false;
    }

    /**
     * Returning null means this processor supplies no context information.
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset)
    {
        return null;
    }

    public char[] getCompletionProposalAutoActivationCharacters()
    {
        // Typing '<', a space or '.' opens completion automatically.
        return new char[] { '<', ' ', '.'
        };
    }

    public char[] getContextInformationAutoActivationCharacters()
    {
        return null;
    }

    public String getErrorMessage()
    {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator()
    {
        return null;
    }
}
