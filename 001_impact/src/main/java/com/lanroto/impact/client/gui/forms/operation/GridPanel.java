/*
 * A Swing panel that shows data-object keys in a checkable table, with a label and select-all and
 * unselect-all buttons above it. Subclasses override hooks such as obtainData, getTableFields,
 * getLabelText, getLabelIcon, isSingleChecking and the enable flags to supply content and
 * behaviour. The constructor builds the table model from getTableFields and registers the panel as
 * the model's selection listener. refresh re-applies the checking mode, reloads rows through
 * refreshData, obtainData and setPKs, and updates the label and action states.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GridPanel implements ListSelectionListener {
   
   protected JPanel panel;
   protected DOTableModel tableModel;
   protected ImpactTable table;
   protected JLabel label; //New data label
   protected JPanel actionsPanel; //New data actions panel
   protected JPanel northPanel;
   
   public JPanel getPanel() {
      return panel;
   }
   
   public void show() {
      panel.setVisible(true);
   }
   
   public void hide() {
      panel.setVisible(false);
   }
   
   protected Action actionSelectAll = new ImpactAction("SelectAll", "/24/select-all.gif") {
      public void actionPerformed(ActionEvent e) {
         tableModel.selectAll();
      }
   };

   protected Action actionUnselectAll = new ImpactAction("UnselectAll", "/24/unselect.gif") {
      public void actionPerformed(ActionEvent e) {
         tableModel.unselectAll();
      }
   };

   
   /**
    * getTableFields and getLabelText are overridable and called here, so a subclass override runs
    * before that subclass's own instance fields are set; it should rely only on static or outer
    * state.
    */
   public GridPanel() {
      panel = new JPanel();
      tableModel = new DOTableModel(getTableFields());
      table = new ImpactTable(tableModel, getLabelText());
      buildPanel(panel);
      tableModel.addListSelectionListener(this);
   }
   
   public void buildPanel(JPanel mainPanel) {
      mainPanel.setLayout(new BorderLayout());

      //Create elments for north part
      label = new JLabel();
      // One row with as many columns as buttons added.
      actionsPanel = new JPanel(new GridLayout(1, 0));
      actionsPanel.add(new ToolBarButton(actionSelectAll));
      actionsPanel.add(new ToolBarButton(actionUnselectAll));
      
      northPanel = new JPanel(new BorderLayout());
      northPanel.add(label, BorderLayout.CENTER);
      northPanel.add(actionsPanel, BorderLayout.EAST);
      mainPanel.add(northPanel, BorderLayout.NORTH);

      //Create center
      ImpactScrollPane tableSP = new ImpactScrollPane(table);
      tableSP.setPreferredSize(new Dimension(250, 150));
      
      mainPanel.add(tableSP, BorderLayout.CENTER);
   }

   public void refresh() {
      // The enable flags applied at the end replace those setSingleChecking sets, so a
      // single-checking subclass must also override isSelectAllEnabled and isUnselectAllEnabled to
      // keep the bulk buttons disabled.
      setSingleChecking(isSingleChecking());
      refreshData();
      
      label.setText(getLabelText());
      label.setIcon(getLabelIcon());
      
      table.setEnabled(isTableEnabled());
      actionSelectAll.setEnabled(isSelectAllEnabled());
      actionUnselectAll.setEnabled(isUnselectAllEnabled());
      
   }

   public boolean isSelectAllEnabled() {
      return true;
   }

   public boolean isUnselectAllEnabled() {
      return true;
   }

   public boolean isTableEnabled() {
      return true;
   }

   public void refreshData() {
      // Always asks for the full data set.
      setPKs(obtainData(true));
   }
   
   public void setPKs(List<? extends DataObject.PK> doPKs) {
      tableModel.setRows(doPKs);
   } 

   /**
    * Single checking disables both bulk actions and puts the model into single-check mode.
    */
   public void setSingleChecking(boolean b) {
      actionSelectAll.setEnabled(!b);
      actionUnselectAll.setEnabled(!b);
      tableModel.setSingleChecking(b);
   }

   public List<? extends DataObject.PK> obtainData(boolean showAll) {
      return DataObject.PK.EMPTY_LIST;
   }

   public String getLabelText() {
      // Defaults to the runtime class name, so subclasses normally override it for a readable
      // caption.
      return this.getClass().getName();
   }

   public Icon getLabelIcon() {
      return null;
   }

   public DOFieldRepresentation[] getTableFields() {
      return new DOFieldRepresentation[0];
   }
   
   public void selectAll() {
      tableModel.selectAll();
   }

   public boolean isSingleChecking() {
      return false;
   }

   /**
    * Example: with two rows checked, those two keys are returned; with none checked but a row
    * highlighted, a one-element list of that row's key; with neither, the empty list.
    */
   public List<? extends DataObject.PK> getSelectedPKs() {
      if (tableModel.getCheckedCount() >= 1) {
         return tableModel.getCheckedRows();
      } else if (table.getSelectedRow() != -1) {
         return ModelUtil.createPKList(tableModel.getRowObjectKey(table.getSelectedRow()));
      } else {
         return DataObject.PK.EMPTY_LIST;
      }
   }

   /**
    * No-op by default; subclasses override it to react to changes in the model's selection.
    */
   public void valueChanged (ListSelectionEvent e) {
   }

}
