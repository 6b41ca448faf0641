package nc.uap.mde.editor.basic.contentassist;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.editor.basic.PluginImages;
import nc.uap.mde.util.LogUtility;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameMatch;
import org.eclipse.jdt.core.search.TypeNameMatchRequestor;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Proposes the Java types of the workspace whose qualified name starts with the typed value. The
 * value is the one the caret ends, so a proposal replaces it whole.
 */
public class ClassNameContentAssistProcessor {

	/**
	 * Classes and interfaces, for a class="..." value.
	 */
	public List<ICompletionProposal> getProposals(String prefix, int offset) {
		return findTypes(prefix, offset, IJavaSearchConstants.CLASS_AND_INTERFACE);
	}

	/**
	 * Interfaces, for a component="..." value: a component is named by its interface unless it
	 * has a name of its own.
	 */
	public ICompletionProposal[] computeCompletionProposals(String prefix, int offset) {
		List<ICompletionProposal> proposals = findTypes(prefix, offset, IJavaSearchConstants.INTERFACE);
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	private List<ICompletionProposal> findTypes(final String prefix, final int offset, int kind) {
		final List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// The prefix is split at its last dot. For "java.util.Ar" the package is "java.util" and
		// the type prefix is "Ar". With no dot the package is null, which lets JDT accept any
		// package.
		int dot = prefix.lastIndexOf('.');
		char[] packageName = dot < 0 ? null : prefix.substring(0, dot).toCharArray();
		char[] typeName = prefix.substring(dot + 1).toCharArray();
		try {
			new SearchEngine().searchAllTypeNames(packageName, SearchPattern.R_PREFIX_MATCH, typeName,
					SearchPattern.R_PREFIX_MATCH, kind, SearchEngine.createWorkspaceScope(),
					new TypeNameMatchRequestor() {
						@Override
						public void acceptTypeNameMatch(TypeNameMatch match) {
							IType type = match.getType();
							String name = match.getFullyQualifiedName();
							// The proposal replaces the whole typed prefix. With offset 20 and
							// prefix "java.util.Ar" (12 chars), it replaces chars 8 to 20 and puts
							// the cursor at the end of the inserted name.
							proposals.add(new CompletionProposal(name, offset - prefix.length(), prefix.length(),
									name.length(), PluginImages.get(type), match.getSimpleTypeName() + " - " //$NON-NLS-1$
											+ match.getPackageName(), null, null));
						}
					}, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
		} catch (JavaModelException e) {
			// On a search failure the error is logged and any proposals already collected are
			// still returned.
			LogUtility.log(e);
		}
		return proposals;
	}
}
