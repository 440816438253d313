/*
 * A text pane that shows a sequence of link and plain-text parts, colouring the links blue and
 * running them when clicked. setLink rebuilds the document from a LinkString and tags each link
 * run with its Link object under LINK_ATTRIBUTE. One mouse listener reads that attribute at the
 * pointer position. It executes the link on click and switches the main frame's cursor between
 * hand and default while hovering.
 */
package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.fields.DOLinkFieldRepresentation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class LinkTextPane extends JTextPane
{
  public LinkTextPane(boolean wrapLine)
  {
    // Without wrapping, lines are laid out by NoWrapEditorKit instead of the default kit.
    if (!wrapLine)
    {
      setEditorKit(new NoWrapEditorKit());
    }

    Style style = getStyledDocument().addStyle(STYLE_NAME, null);
    StyleConstants.setForeground(style, Color.BLUE);
    TextClickListener textClickListener = new TextClickListener(this);
    addMouseListener(textClickListener);
    addMouseMotionListener(textClickListener);
  }

  public void setLink(DOLinkFieldRepresentation.LinkString linkString)
  {
    try
    {
      StyledDocument doc = this.getStyledDocument();
      doc.remove(0,doc.getLength());
      Style style = doc.getStyle(STYLE_NAME);
      for (DOLinkFieldRepresentation.Link link: linkString.getLinks())
      {
        if (link.isLink())
        {
          // One style object is reused for every link, but the document copies its attributes on
          // insertion. So each run keeps the Link that was present when it was inserted.
          style.addAttribute(LINK_ATTRIBUTE,link);
          doc.insertString(doc.getLength(),link.toString(),style);
        }
        else
          doc.insertString(doc.getLength(),link.toString(),null);
      }
    }
    catch (BadLocationException ex)
    {
      ex.printStackTrace();
    }
  }

  private static class TextClickListener extends MouseAdapter implements MouseMotionListener
  {
    private JTextPane textPane;

    public TextClickListener( JTextPane textPane )
    {
        this.textPane = textPane;
    }

    public void mouseClicked( MouseEvent e )
    {
      // viewToModel maps the click to a character offset. Only runs inserted as links carry the
      // attribute, so a click on plain text yields null and is ignored.
      Element elem = textPane.getStyledDocument().getCharacterElement(textPane.viewToModel(e.getPoint()));
      AttributeSet attributeSet = elem.getAttributes();
      DOLinkFieldRepresentation.Link link = (DOLinkFieldRepresentation.Link)attributeSet.getAttribute(LINK_ATTRIBUTE);
      if (link != null)
        link.execute();
    }

    public void mouseExited( MouseEvent e )
    {
      // Only a hand cursor is reset, so a wait cursor or other cursor on the frame stays.
      if ( Main.mainFrame.frame.getCursor().getType() == Cursor.HAND_CURSOR )
        Main.mainFrame.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }

    public void mouseDragged( MouseEvent e )
    { /* ignore */ }

    public void mouseMoved( MouseEvent e )
    {
      Element elem = textPane.getStyledDocument().getCharacterElement(textPane.viewToModel(e.getPoint()));
      AttributeSet attributeSet = elem.getAttributes();
      DOLinkFieldRepresentation.Link link = (DOLinkFieldRepresentation.Link)attributeSet.getAttribute(LINK_ATTRIBUTE);
      // The hand cursor is not shown while the frame displays a wait cursor. Moving off a link
      // restores the default only if the hand is currently shown.
      if ( link != null && link.isLink()
          && Main.mainFrame.frame.getCursor().getType() != Cursor.WAIT_CURSOR )
      {
        Main.mainFrame.frame.setCursor(
            Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
      }
      else if ( Main.mainFrame.frame.getCursor().getType() == Cursor.HAND_CURSOR )
      {
        Main.mainFrame.frame.setCursor(
            Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
      }
    }

  }

    /**
     * Key shared by setLink and the listener; STYLE_NAME names the blue style added in the
     * constructor.
     */
    public static final String LINK_ATTRIBUTE = "linkact";
    public static final String STYLE_NAME="blue";

}
