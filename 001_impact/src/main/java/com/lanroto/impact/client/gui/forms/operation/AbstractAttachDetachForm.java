/*
 * A modal base dialog for attach/detach operations on a list of data objects. The constructor
 * builds a caption row from the first object's caption and icon, puts the subclass's GridPanel in
 * the centre, and adds OK and Cancel buttons. Subclasses supply getGridPanel, which the
 * constructor calls before any subclass field initialisers have run, and pushOK. OK shows a wait
 * cursor, then a background thread hands pushOK back to the Swing event thread and waits for it.
 * Cancel disposes the dialog.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class AbstractAttachDetachForm extends JDialog
{
   protected DOFieldRepresentation[] fieldRepresentations;
   protected GridPanel gridPanel;
   /**
    * Keys of the objects the operation acts on. Only the first one drives the caption, and the
    * list must not be empty.
    */
   protected List<? extends DataObject.PK> doPKs;

   JButton btnSendCommand;
   /**
    * Empty here; it sits left of the object's caption in the top row, for text the dialog wants to
    * show there.
    */
   JLabel captionLabel = new JLabel();
      
   public AbstractAttachDetachForm(JFrame owner, List<? extends DataObject.PK> doPKs, DOFieldRepresentation[] fieldRepresentations)
   {
      super(owner);
      this.fieldRepresentations = fieldRepresentations;
      this.doPKs = doPKs;

      setModal(true);
      JButton btnClose = new JButton(new ImpactAction("Cancel") {
         public void actionPerformed(ActionEvent e) {
            close();
         }
      });
      // The action returns at once and a new thread re-enters the event thread through
      // invokeAndWait. That frees the event thread to paint the wait cursor before pushOK runs on
      // it.
      btnSendCommand = new JButton(new ImpactAction("OK") {
         public void actionPerformed(ActionEvent e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try{
               (new Thread(new Runnable()
               {
                  public void run()
                  {
                     // Exceptions from invokeAndWait are dropped, including a pushOK failure
                     // wrapped by invokeAndWait; the finally block below has already reset the
                     // cursor.
                     try{
                        SwingUtilities.invokeAndWait(new Runnable() {
                           public void run()
                           {
                              try {
                                 pushOK();
                              } finally {
                                 // Runs even when pushOK throws, so the wait cursor never sticks.
                                 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                              }
                           }
                        });
                     } catch(Exception ex){
                     }
                  }
               })).start();
            } catch(Exception ex) {
               // Reached only if creating or starting the thread fails.
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         }
      });

      JPanel contentPanel = new JPanel(new BorderLayout(20, 10));
      contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      setContentPane(contentPanel);
      setBackground(contentPanel.getBackground());

      // Called once, from this constructor, and refreshed before layout so the panel is sized with
      // content.
      gridPanel = getGridPanel();

      gridPanel.refresh();

      JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 10, 10));

      JPanel bottomPanel = new JPanel(new BorderLayout());

      buttonsPanel.add(btnSendCommand);
      buttonsPanel.add(btnClose);

      bottomPanel.add(buttonsPanel, BorderLayout.EAST);

      // Throws if doPKs is empty; the object's representation must be a Representation for the
      // casts to hold.
      DataObject dataObject = DataMap.getInstance().get(doPKs.get(0));
      String caption = ((Representation)dataObject.representation()).getCaption(dataObject);
      Icon icon = ((Representation)dataObject.representation()).getIcon(dataObject);
      JLabel applianceCaption = new JLabel(caption,icon, SwingConstants.LEFT);

      JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      captionPanel.setBorder(BorderFactory.createEmptyBorder(9, 1, 1, 1));
      captionPanel.add(captionLabel);
      captionPanel.add(applianceCaption);

      contentPanel.add(captionPanel, BorderLayout.NORTH);
      contentPanel.add(gridPanel.getPanel(), BorderLayout.CENTER);
      contentPanel.add(bottomPanel, BorderLayout.SOUTH);

      // Sizes the dialog to its contents before centring it.
      pack();
      MainFrame.centerComponent(this);
   }

   /**
    * Runs on the Swing event thread while the wait cursor is shown.
    */
   public abstract void pushOK();

   /**
    * Called from the superclass constructor, so fields the subclass sets in its own constructor
    * are not yet assigned here.
    */
   public abstract GridPanel getGridPanel();
   
   /**
    * Disposing ends the modal block, so the call that showed this dialog returns.
    */
   public void close()
   {
      super.dispose();
   }
}
