package com.lanroto.impact.client.gui.controls;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled editor kit whose paragraphs never wrap: a line is laid out at its full length, so a
 * single-line link field scrolls instead of breaking the line.
 */
public class NoWrapEditorKit extends StyledEditorKit {

    public ViewFactory getViewFactory() {
        final ViewFactory styledFactory = super.getViewFactory();
        return new ViewFactory() {
            public View create(Element element) {
                if (!AbstractDocument.ParagraphElementName.equals(element.getName())) {
                    return styledFactory.create(element);
                }
                return new ParagraphView(element) {
                    public void layout(int width, int height) {
                        super.layout(Short.MAX_VALUE, height);
                    }

                    public float getMinimumSpan(int axis) {
                        return super.getPreferredSpan(axis);
                    }
                };
            }
        };
    }
}
