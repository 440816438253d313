package com.lanroto.impact.client.gui.forms.expressioneditor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Expression editor document that shows its keywords (parameter names, Δ-parameter names and
 * function names) in bold blue. A keyword is a whole word of letters, digits and '_', matched
 * case-sensitively; Δ is a letter, so "ΔNAME" is one word.
 */
public class SyntaxDocument extends DefaultStyledDocument {

    private final Set<String> keywords = new HashSet<String>();
    private final SimpleAttributeSet normal = new SimpleAttributeSet();
    private final SimpleAttributeSet keyword = new SimpleAttributeSet();

    public SyntaxDocument() {
        StyleConstants.setForeground(keyword, Color.BLUE);
        StyleConstants.setBold(keyword, true);
    }

    public void addKeyword(String word) {
        keywords.add(word);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offset, str, a);
        highlight();
    }

    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        highlight();
    }

    /**
     * Colours the whole text again; the expressions are short. This runs after the change, outside
     * the listeners' notification, where attributes may not change.
     */
    private void highlight() throws BadLocationException {
        String text = getText(0, getLength());
        setCharacterAttributes(0, text.length(), normal, true);
        int start = 0;
        while (start < text.length()) {
            int end = start;
            while (end < text.length() && isWordChar(text.charAt(end))) end++;
            if (end == start) {
                start++;
                continue;
            }
            if (keywords.contains(text.substring(start, end))) {
                setCharacterAttributes(start, end - start, keyword, true);
            }
            start = end;
        }
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
