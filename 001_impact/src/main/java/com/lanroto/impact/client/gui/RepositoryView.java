/*
 * Shows the tabs for a repository: a grid of its appliance products and an audit grid. The product
 * columns are computed from each product's plugin metadata. rebuild(pk) stores the repository key
 * and then refreshes the current tab. Both forms' data-key callbacks read that stored key when
 * they load, so it must be set first. The product grid's add and remove actions come from the
 * shared action manager, and each is strongly disabled when the user lacks the register or delete
 * privilege.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.ApplianceProductDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RepositoryDO;

import java.awt.LayoutManager;
import java.util.List;

public class RepositoryView extends TabbedView {

  /**
   * Key of the repository being shown. The tab forms' callbacks read it at call time, and it is
   * only assigned by rebuild(pk).
   */
  RepositoryDO.PK repositoryPK;

  GridBasedDOForm applianceProductsForm;

  protected GridBasedDOForm auditForm;

  public RepositoryView(final LayoutManager layoutManager) {
    super(layoutManager);
  }

  public RepositoryView(final InternalFramePanel internalFramePanel) {
    super(internalFramePanel);
  }

  /**
   * Returns the repository held by the data map singleton, without using repositoryPK.
   */
  public RepositoryDO getRepositoryDO() {
    return DataMap.getInstance().getRepositoryDO();
  }

  public void rebuild() {
    // Refreshes the current tab using whatever repositoryPK was stored last.
    refreshSelectedTab();
  }

  static final DOFieldRepresentation APPLIANCE_PRODUCT_DESCRIPTION_FIELD = new DOCalculableFieldRepresentation("ApplianceProduct.Description") {
    @Override
    public String calculate(final DataObject dataObject) {
      // Any object that is not an ApplianceProductDO, including null, shows as an empty cell
      // instead of failing the cast.
      if (dataObject != null && dataObject instanceof ApplianceProductDO) {
        final ApplianceProductDO applianceProductDO = (ApplianceProductDO) dataObject;
        return applianceProductDO.getPluginMetaDataDO().getDescription();
      } else {
        return "";
      }
    }
  };
  static final DOFieldRepresentation APPLIANCE_PRODUCT_VERSION_FIELD = new DOCalculableFieldRepresentation("ApplianceProduct.Version") {
    @Override
    public String calculate(final DataObject dataObject) {
      // Same guard as the description field, reading the plugin version instead.
      if (dataObject != null && dataObject instanceof ApplianceProductDO) {
        final ApplianceProductDO applianceProductDO = (ApplianceProductDO) dataObject;
        return applianceProductDO.getPluginMetaDataDO().getPluginVersion();
      } else {
        return "";
      }
    }
  };
  static final DOFieldRepresentation APPLIANCE_PRODUCT_NAME_FIELD = new DOCalculableFieldRepresentation("ApplianceProduct.Name") {
    @Override
    public String calculate(final DataObject dataObject) {
      // Same guard again, reading the plugin name.
      if (dataObject != null && dataObject instanceof ApplianceProductDO) {
        final ApplianceProductDO applianceProductDO = (ApplianceProductDO) dataObject;
        return applianceProductDO.getPluginMetaDataDO().getPluginName();
      } else {
        return "";
      }
    }
  };

  /**
   * Calculable fields for the product grid, in the order name, description, version.
   */
  static final DOFieldRepresentation[] FA_PRODUCT_BINDING = {
    APPLIANCE_PRODUCT_NAME_FIELD,
    APPLIANCE_PRODUCT_DESCRIPTION_FIELD,
    APPLIANCE_PRODUCT_VERSION_FIELD};

  @Override
  public void buildTabs() {
    final int actionFlags = 122;

    applianceProductsForm = new GridBasedDOForm(internalFramePanel, "Repository.ProductName", FA_PRODUCT_BINDING, new ApplianceProductDetailsDOForm(internalFramePanel,
        "ApplianceProductDetails", false, false), actionFlags) {

      @Override
      protected ImpactAction getAddAction() {
        return RepositoryView.this.getInternalFramePanel().mainFrame.mainFrameController.actionManager.applianceProductRegister;
      }

      @Override
      protected ImpactAction getRemoveAction() {
        return internalFramePanel.mainFrame.mainFrameController.actionManager.applianceProductRemove;
      }

      @Override
      public List<? extends DataObject.PK> obtainParentKeys(final DataObject.PK child) {
        // Every product row has the same single parent, the current repository, so structure
        // changes are reported against that key.
        return ModelUtil.createPKList(repositoryPK);
      }

      @Override
      public List<? extends DataObject.PK> obtainDataKeys() {
        // Product keys are read from the repository object on each call, so after rebuild(pk) the
        // grid lists the newly chosen repository's products.
        return ((RepositoryDO) DataMap.getInstance().get(repositoryPK)).getProducts();
      }

      @Override
      public void configureActionsAccesebility(final boolean objectSelected) {
        super.configureActionsAccesebility(objectSelected);
      }

      @Override
      public void refreshActions() {
        // Either action may be absent, hence the null checks. Each present action is strongly
        // disabled when the user's privilege set lacks the matching register or delete privilege.
        if (actionAdd != null) {
          actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_PRODUCT_REGISTER));
        }
        if (actionRemove != null) {
          actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_PRODUCT_DELETE));
        }

      }

    };

    auditForm = new AuditGridForm(internalFramePanel, "Repository.Audit") {
      @Override
      public List<? extends DataObject.PK> obtainDataKeys() {
        // With no repository chosen, the audit grid falls back to the base form's keys; otherwise
        // it lists the repository audit keys from ModelUtil.
        if (repositoryPK == null) {
          return super.obtainDataKeys();
        } else {
          return ModelUtil.getAuditPKsForRepository();
        }
      }
    };

    // Tab order is products first, audit second.
    tabs = new AbstractDOForm[]{applianceProductsForm, auditForm};
  }

  public void rebuild(final RepositoryDO.PK repositoryPK) {
    // The key is stored before the refresh so that the refreshed tab's callbacks read the new
    // repository.
    this.repositoryPK = repositoryPK;
    refreshSelectedTab();
  }

}
