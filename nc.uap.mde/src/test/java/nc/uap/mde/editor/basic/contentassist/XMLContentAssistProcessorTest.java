/*
 * Runs the .upm content assist on one document opened for the whole class. proposalsAfter finds a
 * text in the document and asks the processor for proposals at the offset just after it. names
 * turns proposals into their display strings. The file holds an empty line inside a component, a
 * half-typed "<int" tag, an empty tx value and partial type names in an aspect.
 */
package nc.uap.mde.editor.basic.contentassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.UpmTestProject;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class XMLContentAssistProcessorTest {

	private static UpmTestProject fixture;
	private static BasicXMLEditor editor;

	@BeforeClass
	public static void openEditor() throws Exception {
		fixture = new UpmTestProject("upmAssistTest");
		editor = UpmTestProject.open(fixture.write("a.upm", "<module>\n<public>\n<component name=\"a\" tx=\"\">\n\t\n<int\n</component>\n"
				+ "</public>\n<aops>\n<aspect class=\"p.Serv\" component=\"p.ISer\">\n</aspect>\n</aops>\n</module>\n"));
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		fixture.delete();
	}

	private static ICompletionProposal[] proposalsAfter(String text) {
		// Uses the first occurrence in the current document, so each text asked for must be unique
		// there.
		int offset = document().get().indexOf(text) + text.length();
		return new XMLContentAssistProcessor().computeCompletionProposals(editor.getSourceViewerEditor(), offset);
	}

	private static List<String> names(ICompletionProposal[] proposals) {
		List<String> names = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals) {
			names.add(proposal.getDisplayString());
		}
		return names;
	}

	private static IDocument document() {
		return editor.getSourceViewerEditor().getDocument();
	}

	@Test
	public void proposesTheChildTagsOfAComponent() {
		// Right after the tab on the empty line inside the component, the component's children are
		// offered, but neither component nor module.
		List<String> names = names(proposalsAfter("tx=\"\">\n\t"));
		assertTrue(names.toString(),
				names.containsAll(Arrays.asList("factory-method", "implementation", "interface", "property")));
		assertTrue(names.toString(), !names.contains("component") && !names.contains("module"));

		ICompletionProposal[] typed = proposalsAfter("<int");
		assertEquals(Arrays.asList("interface"), names(typed));
		// Applying edits the shared document; the other test looks only at texts this change
		// leaves untouched.
		typed[0].apply(document());
		assertTrue(document().get(), document().get().contains("\t\n<interface></interface>\n</component>"));
	}

	@Test
	public void proposesEnumeratedValuesAndTypeNames() {
		// An enumerated attribute offers its values in order; class and component values offer
		// matching type names by prefix, shown as "name - package".
		assertEquals(Arrays.asList("BMT", "CMT", "NONE"), names(proposalsAfter("tx=\"")));
		assertEquals(Arrays.asList("ServiceImpl - p"), names(proposalsAfter("class=\"p.Serv")));
		assertEquals(Arrays.asList("IService - p"), names(proposalsAfter("component=\"p.ISer")));
	}
}
