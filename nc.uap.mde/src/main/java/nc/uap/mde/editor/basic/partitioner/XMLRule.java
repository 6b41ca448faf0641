package nc.uap.mde.editor.basic.partitioner;

import java.util.Stack;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Predicate rule that treats an XML document. 
 * 
  */
public class XMLRule implements IPredicateRule {

    /**
     * State constant for undefined state.
     */
    private static final int STATE_UNDEFINED = 0;
    /**
     * State constant for text state.
     */
    private static final int STATE_TEXT = 1;
    /**
     * State constant for scan tag state.
     */
    private static final int STATE_SCAN_TAG = 2;
    /**
     * State constant for tag state.
     */
    private static final int STATE_TAG = 3;
    /**
     * State constant for incomplete tag state.
     */
    private static final int STATE_INCOMPLETE_TAG = 4;
    /**
     * State constant for end tag state.
     */
    private static final int STATE_END_TAG = 5;
    /**
     * State constant for empty tag state.
     */
    private static final int STATE_EMPTY_TAG = 6;
    /**
     * State constant for decl or comment state.
     */
    private static final int STATE_DECL_OR_COMMENT = 7;
    /**
     * State constant for scan declaration state.
     */
    private static final int STATE_SCAN_DECLARATION = 8;
    /**
     * State constant for declaration state.
     */
    private static final int STATE_DECLARATION = 9;
    /**
     * State constant for scan comment state.
     */
    private static final int STATE_SCAN_COMMENT = 10;
    /**
     * State constant for comment about to end state.
     */
    private static final int STATE_COMMENT_ABOUTTOEND = 11;
    /**
     * State constant for comment state.
     */
    private static final int STATE_COMMENT = 12;
    /**
     * State constant for scan processing instruction state.
     */
    private static final int STATE_SCAN_PI = 13;
    /**
     * State constant for processing instruction state.
     */
    private static final int STATE_PI = 14;
    /**
     * State constant for handling attribute state
     */
    private static final int STATE_ATTRIBUTE_STRING = 15;

    /**
     * The states used while evaluating the rule.
     */
    private int state;

    /**
     * Stack to help with handling of (nested) state changes.
     */
    private Stack stateStack = new Stack();
    
    /**
     * Creates new partition rule instance.
     */
    public XMLRule() {
    }

    

    /**
     * Returns the token associated with the current state
     * @return the token that matches the current state
     */
    public IToken getSuccessToken() {
        // Only the final states map to a partition token. A scan that hits end of input midway,
        // such as inside an unclosed tag, comment, PI, declaration or attribute string, reports
        // Token.EOF instead. Text running up to end of input still reports TOKEN_XML_TEXT.
        switch (state) {
        case STATE_TEXT:
            return XMLPartitionScanner.TOKEN_XML_TEXT;
            
        case STATE_TAG:
            return XMLPartitionScanner.TOKEN_XML_TAG;
            
        case STATE_INCOMPLETE_TAG:
            return XMLPartitionScanner.TOKEN_XML_INCOMPLETETAG;
            
        case STATE_END_TAG:
            return XMLPartitionScanner.TOKEN_XML_ENDTAG;
            
        case STATE_EMPTY_TAG:
            return XMLPartitionScanner.TOKEN_XML_EMPTYTAG;
            
        case STATE_COMMENT:
            return XMLPartitionScanner.TOKEN_XML_COMMENT;
            
        case STATE_DECLARATION:
            return XMLPartitionScanner.TOKEN_XML_DECLARATION;
            
        case STATE_PI:
            return XMLPartitionScanner.TOKEN_XML_PI;
        
        default:
            return Token.EOF;
        }
    }

    /** 
     * Evaluates the next partition. The passed value
     * <code>resume</code> is discarded.
     * 
     * @see IPredicateRule#evaluate(ICharacterScanner, boolean)
     */
    public IToken evaluate(ICharacterScanner scanner, boolean resume) {
        // Every call restarts from STATE_UNDEFINED, so the scanner must be positioned at the start
        // of a partition.
        return evaluate(scanner);
    }

    /**
     * Switches the state.
     * 
     * @param nextState
     *            the state to switch to
     */
    private void switchState(int nextState) {
        state = nextState;
    }

    /**
     * Pushes the current state on a stack. Used to handle 'nested' rules.
     */
    private void pushState() {
        // The raw stack holds boxed ints; popState casts them back to Integer.
        stateStack.push(Integer.valueOf(state));
    }

    /**
     * Pops the current state from the state stack. Used to handle 'nested'
     * rules.
     */
    private void popState() {
        // Pops are only reached from STATE_ATTRIBUTE_STRING, which handleScanTag enters right
        // after a push, so each pop has a matching push.
        Integer previousState = (Integer) stateStack.pop();
        state = previousState.intValue();
    }

    /**
     * Evaluates the next partition.
     * Method implements an incremental state machine.
     * 
     * @param scanner The scanner to read from
     * @return the XML partition scanned or Token.EOF when no more data is available
     */
    public IToken evaluate(ICharacterScanner scanner) {
        boolean done = false;
        // The state is reset on each call, so no state carries over from the previous partition.
        switchState(STATE_UNDEFINED);

        // -1 matches none of the characters tested, so the first character never counts as
        // following '<', '!', '-' or '?'.
        int previous = -1; 
        int character = -1;
        while (!done) {
            previous = character;
            character = scanner.read();

            // don't do anything if at EOF
            if (character == ICharacterScanner.EOF) {
                done = true;
                continue;
            }
            switch (state) {
            case STATE_UNDEFINED:
                done = handleUndefined(scanner, character, previous);
                break;

            case STATE_TEXT:
                done = handleText(scanner, character, previous);
                break;

            case STATE_SCAN_TAG:
                done = handleScanTag(scanner, character, previous);
                break;

            case STATE_TAG:
                done = handleTag(scanner, character, previous);
                break;

            case STATE_INCOMPLETE_TAG:
                done = handleTagIncomplete(scanner, character, previous);
                break;

            case STATE_END_TAG:
                done = handleEndTag(scanner, character, previous);
                break;

            case STATE_EMPTY_TAG:
                done = handleEmptyTag(scanner, character, previous);
                break;

            case STATE_DECL_OR_COMMENT:
                done = handleDeclOrComment(scanner, character, previous);
                break;

            case STATE_SCAN_DECLARATION:
                done = handleScanDeclaration(scanner, character, previous);
                break;

            case STATE_SCAN_COMMENT:
                done = handleScanComment(scanner, character, previous);
                break;

            case STATE_COMMENT_ABOUTTOEND:
                done = handleCommentAboutToEnd(scanner, character, previous);
                break;

            case STATE_COMMENT:
                done = handleComment(scanner, character, previous);
                break;

            case STATE_SCAN_PI:
                done = handlePI(scanner, character, previous);
                break;
                
            case STATE_ATTRIBUTE_STRING:
                done = handleAttributeString(scanner, character, previous);
                break;

            // STATE_DECLARATION and STATE_PI are only set together with a true result, so the loop
            // exits before they are dispatched. This branch does not set done, so scanning would
            // continue to end of input.
            default:
                String message = "Unexpected error."; //$NON-NLS-1$
                MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", message)); //$NON-NLS-1$
                break;
            }
        }
        return getSuccessToken();
    }

    /**
     * Handles the scan state in an attribute string.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleAttributeString(ICharacterScanner scanner, int character, int previous) {
        // see if we're ending the attribute string, ignore otherwise
        if (character == '"') {
            // back in tag scan state
            popState();
        } else if (character == '<') {
            // a value holds no '<', so the string was left open: back in tag scan state, which
            // reads the '<' again as the start of the next tag
            popState();
            scanner.unread();
        }
        return false;
    }

    /**
     * Handles the scan state in a comment.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleComment(ICharacterScanner scanner, int character, int previous) {
        // this may not be called
        String message = "ERROR: May not be called!"; //$NON-NLS-1$
        // STATE_COMMENT is only set together with a true result, so the loop ends before this
        // handler is reached.
        MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", message)); //$NON-NLS-1$
        return true;
    }

    /**
     * Handles the scan state in a pi (processing instruction).
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handlePI(ICharacterScanner scanner, int character, int previous) {
        // see if we're ending the pi, ignore otherwise
        if (previous == '?' && character == '>') {
            // switch to pi state
            switchState(STATE_PI);
            return true;
        }
        return false;
    }

    /**
     * Handles the scan state in a declaration.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleScanDeclaration(ICharacterScanner scanner, int character, int previous) {
        // check for end of declaration
        if (character == '>') {
            // switch to declaration state
            switchState(STATE_DECLARATION);
            return true;
        }
        return false;
    }

    /**
     * Handles the comment about to end state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleCommentAboutToEnd(ICharacterScanner scanner, int character, int previous) {
        // Once entered, this state is kept, so any later "->" closes the comment.
        if ((previous == '-') && (character == '>')) {
            //we are at the end of the comment - return
            switchState(STATE_COMMENT);
            return true;
        }
        //otherwise keep waiting for the end of the comment
        return false;
    }

    /**
     * Handles the scan state in a comment.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleScanComment(ICharacterScanner scanner, int character, int previous) {
        // On the first call, previous is still the second '-' of "<!--", so "<!--->" is closed by
        // its '>'.
        if ((previous == '-') && (character == '-')) {
            //switch to the state where we verify whether this the end
            switchState(STATE_COMMENT_ABOUTTOEND);
            return false;
        }
        return false;
    }

    /**
     * Handles the declaration or comment state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleDeclOrComment(ICharacterScanner scanner, int character, int previous) {
        // "<!-" may still become a comment, so nothing changes yet. "<!--" starts one, and
        // anything else, including "<!-x", is scanned as a declaration.
        if (previous == '!' && character == '-') {
            // ignore, maybe scan comment state possible
        } else if (previous == '-' && character == '-') {
            // switch to the scan comment state
            switchState(STATE_SCAN_COMMENT);
        } else {
            // switch to scan declaration state
            switchState(STATE_SCAN_DECLARATION);
        }
        return false;
    }

    /**
     * Handles the empty tag state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleEmptyTag(ICharacterScanner scanner, int character, int previous) {
        // the empty tag ends with '>'
        if (character == '>') {
            // Ends at the first '>' after the '/'.
            return true;
        }
        return false;
    }

    /**
     * Handles the end tag state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleEndTag(ICharacterScanner scanner, int character, int previous) {
        // the end tag ends with '>'
        if (character == '>') {
            // Ends at the first '>' after "</".
            return true;
        }
        return false;
    }

    /**
     * Handles the incomplete tag state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleTagIncomplete(ICharacterScanner scanner, int character, int previous) {
        // STATE_INCOMPLETE_TAG is only set together with a true result, so this handler is not
        // reached from evaluate.
        String message = "ERROR: may not proceed!"; //$NON-NLS-1$
        MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", message)); //$NON-NLS-1$
        return true;
    }

    /**
     * Handles the in tag state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleTag(ICharacterScanner scanner, int character, int previous) {
        // STATE_TAG is only set together with a true result, so this handler is not reached from
        // evaluate.
        String message = "ERROR: may not proceed!"; //$NON-NLS-1$
        MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", message)); //$NON-NLS-1$
        return true;
    }

    /**
     * Handles the scan state in a tag.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleScanTag(ICharacterScanner scanner, int character, int previous) {
        // a new tag starts before this one ended
    	if (character == '<') {
            switchState(STATE_INCOMPLETE_TAG);
            scanner.unread();
            // The '<' is pushed back so the next partition starts with it. The text read so far
            // becomes an incomplete tag, e.g. "<a <b>" gives "<a " then "<b>".
            return true;
        }
        // Only double quotes open an attribute string; single-quoted values are scanned as plain
        // tag content.
        if (character == '"') {
            // switch to attribute string scan state
            pushState();
            switchState(STATE_ATTRIBUTE_STRING);
            return false;
        }
        if (character == '/') {
            // "</" starts an end tag. Any other '/' outside a quoted string makes it an empty tag,
            // e.g. "<br/>". From then on, quotes and '<' are no longer tracked.
            if (previous == '<') {
                switchState(STATE_END_TAG);
            } else {
                switchState(STATE_EMPTY_TAG);
            }
            return false;
        }
        if (character == '>') {
            switchState(STATE_TAG);
            return true;
        }
        // These checks sit after the '/' and '>' tests, so they only apply to other characters
        // directly after '<'.
        if (previous == '<' && character == '?') {
            switchState(STATE_SCAN_PI);
            return false;
        }
        if (previous == '<' && character == '!') {
            switchState(STATE_DECL_OR_COMMENT);
            return false;
        }
        return false;
    }

    /**
     * Handles the text state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleText(ICharacterScanner scanner, int character, int previous) {
        // check for beginning of a tag
        if (character == '<') {
            // The '<' is pushed back so the next call starts in STATE_UNDEFINED and moves into
            // STATE_SCAN_TAG.
            scanner.unread();
            return true;
        }
        return false;
    }

    /**
     * Handles the undefined state.
     * 
     * @param scanner the scanner to read from
     * @param character the current character (from the underlying scanner)
     * @param previous the previous character (from the underlying scanner)
     * 
     * @return <code>true</code> if the partition is complete
     */
    private boolean handleUndefined(ICharacterScanner scanner, int character, int previous) {
        // check for beginning of a tag
        if (character == '<') {
            // The first character decides the partition kind: '<' starts tag scanning, and
            // anything else starts a text run.
            switchState(STATE_SCAN_TAG);
        } else {
            // everything else is text
            switchState(STATE_TEXT);
        }
        return false;
    }
}
