package nc.uap.mde.editor.basic.model.visitor;

/**
 * A visitor that builds a text from the nodes it visits.
 */
public interface StringGeneratorVisitor extends HierarchicalVisitor {

	/**
	 * Forgets the text of the previous visit.
	 */
	public void reset();

	/**
	 * The text built since the last reset.
	 */
	public String getString();
}
