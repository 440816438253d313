/*
 * A dialog that lists the appliances the first given configuration profile is attached to and, on
 * OK, asks the configuration-management transport to detach the checked or highlighted ones,
 * merging the returned objects into the shared DataMap. The constructor loads the
 * attached-appliance keys into the appliances field and then refreshes the grid, whose anonymous
 * GridPanel reads that field in obtainData. Transport or merge failures go to the main frame's
 * status bar, and the form closes in every case.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

public class DetachProfileFromApplianceForm extends AbstractAttachDetachForm {

   static final DOFieldRepresentation[] FA_APPLIANCES = new DOFieldRepresentation[]{
         FieldEnumeration.APPLIANCE_NAME
         };

   protected DomainDO.PK rootDomainPK;
   /**
    * Keys of the appliances attached to the first profile; null until the constructor assigns it.
    */
   protected List<ApplianceDO.PK> appliances;

   public DetachProfileFromApplianceForm (
         JFrame owner,
         DomainDO.PK rootDomainPK,
         List<ConfigurationProfileDO.PK> doPKs
   ) {
      super(owner, doPKs, FA_APPLIANCES);
      this.rootDomainPK = rootDomainPK;

      this.setTitle("Detach Appliances");
      captionLabel.setText(ResourceFactory.getMessage("ConfigurationProfileAttachApplianceForm.caption"));

      //Find the appliances the first given profile is attached to
      appliances = ModelUtil.getAttachedAppliances(ModelUtil.createPKList(new ConfigurationProfileDO.PK[]{doPKs.get(0)}));

      // Must run after appliances is assigned, otherwise the grid would reload an empty list.
      gridPanel.refreshData();

      // Packing after the rows are loaded sizes the dialog to its filled table.
      pack();
   }

   @Override
   public GridPanel getGridPanel () {
      return new GridPanel() {
         @Override
         public List<? extends DataObject.PK> obtainData (boolean showAll) {
            // If the grid asks for data before the constructor assigns appliances, it gets an
            // empty list instead of a NullPointerException.
            if(appliances == null) {
               return ApplianceDO.PK.EMPTY_LIST;
            } else {
               // A copy, so changes the table model makes to its rows cannot alter the appliances
               // field.
               return new ArrayList<>(appliances);
            }
         }

         @Override
         public DOFieldRepresentation[] getTableFields () {
            return FA_APPLIANCES;
         }

         @Override
         public String getLabelText () {
            return "Attached Appliances";
         }

         @Override
         public Icon getLabelIcon () {
            return ApplianceRepresentation.getInstance().getIcon(null);
         }

         @Override
         public void valueChanged (ListSelectionEvent e) {
            // The send button follows only the checked count, so a row that is merely highlighted
            // does not enable it.
            btnSendCommand.setEnabled(tableModel.getCheckedCount() != 0);
         }

      };

   }

   @Override
   public void pushOK () {
      // Checked rows win; with none checked this is the highlighted row's key, or an empty list.
      List<ApplianceDO.PK> appliancePKs = (List<ApplianceDO.PK>)gridPanel.getSelectedPKs();
      if (!appliancePKs.isEmpty()) {
         try {
            // Only the first profile key is detached, even when several were passed to the
            // constructor.
            DataMap.getInstance().merge(
                  Main.transport.getConfigurationManagementTransport().detachConfigurationProfileToAppliance(
                        CollectionUtils.createList(new ConfigurationProfileDO.PK[]{(ConfigurationProfileDO.PK) doPKs.get(0)}),
                        appliancePKs
                  )
            );
         } catch (Exception e1) {
            Main.mainFrame.statusBar.showError("Attach failed", e1);
            e1.printStackTrace();
         }
      }
      // Runs after success, after a failure and when nothing was selected.
      close();
   }

}
