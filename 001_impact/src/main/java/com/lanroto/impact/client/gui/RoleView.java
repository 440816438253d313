/*
 * Shows one role in three tabs: its details, the accounts assigned to it, and its audit entries.
 * rebuild stores the role key list in roleKeys and refreshes the selected tab. Each tab form then
 * reads roleKeys through its obtainDataKeys, so that list is state shared by all three forms. The
 * first key is the role whose accounts and audit entries are listed. Account rows are removed
 * through the account management transport, and the reply is merged back into the DataMap.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditDetailsDOForm;
import com.lanroto.impact.client.gui.forms.RoleDetailsDOForm;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOStringLookupFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.fields.RolesLookupDatasource;
import com.lanroto.impact.client.gui.representation.fields.StaticLookupDataSource;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.AccountRepresentationForRole;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;

import java.util.List;

public class RoleView extends TabbedView {

    protected RoleDetailsDOForm roleDetailsDOForm;
    protected GridBasedDOForm auditForm;

    public RoleView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    /**
     * Role column of the account grid: a lookup field on the account's role id, backed by the
     * shared roles data source.
     */
    public final static DOFieldRepresentation ROLE_NAME_FIELD =
            new DOStringLookupFieldRepresentation(
                    FieldEnumeration.ACCOUNT_ROLE_ID,
                    getRoles());

    /**
     * Must stay without an initializer. ROLE_NAME_FIELD is initialized first and already fills
     * this field through getRoles(). An explicit = null would then reset it, and a later
     * getRoles() call would create a second data source.
     */
    private static StaticLookupDataSource roles;

    /**
     * Creates the roles data source on the first call and returns that same instance afterwards.
     * It is synchronized so that concurrent first calls cannot create two.
     */
    public synchronized static StaticLookupDataSource getRoles() {
        if (roles == null) {
            roles = new RolesLookupDatasource(false);
        }
        return roles;
    }
    static final DOFieldRepresentation[] FA_ACCOUNT_TABLE =
    {FieldEnumeration.ACCOUNT_NAME,
            FieldEnumeration.ACCOUNT_DOMAIN_NAME,
            ROLE_NAME_FIELD,
            FieldEnumeration.ACCOUNT_DESCRIPTION};

    static final DOFieldRepresentation[] FA_AUDIT_TABLE =
    {FieldEnumeration.AUDIT_ACCOUNT_NAME,
            FieldEnumeration.AUDIT_OPERATION_NAME,
            FieldEnumeration.AUDIT_MESSAGE,
            FieldEnumeration.AUDIT_TIME,
            FieldEnumeration.AUDIT_DESCRIPTION
    };

    /**
     * The accounts tab needs at least one key here, since it reads element 0. The audit tab falls
     * back to its default keys when this is null or empty.
     */
    List<RoleDO.PK> roleKeys;

    @Override
    public void buildTabs() {
        // The details tab shows exactly the keys last passed to rebuild.
        roleDetailsDOForm =
                new RoleDetailsDOForm(internalFramePanel, "Role.Details", true, false) {
                    @Override
                    public List<? extends DataObject.PK> obtainDataKeys() {
                        return roleKeys;
                    }
                };

        GridBasedDOForm accountsForm =
        new GridBasedDOForm(internalFramePanel, "Domain.Accounts",
                FA_ACCOUNT_TABLE,
                new AccountDetailsDOForm(internalFramePanel, "AccountTabDetails", false, false),
                242) {
            // An account has two parents, its role and its domain, so both PKs are returned for
            // it.
            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) child);
                return ModelUtil.createPKList(
                        accountDO.getRolePK(),
                        accountDO.getDomainPK());
            }

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                return DataMap.getInstance().getRoleDO(roleKeys.get(0)).getAccountPKs();
            }

            // Removal goes to the server first: removeAccount takes the account PK, and its result
            // is merged into the DataMap. A SystemException passes through unchanged, while any
            // other Exception is wrapped in one, so callers see only SystemException.
            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) dataObjectPk);
                try {
                    DataMap.getInstance().merge(
                            Main.transport.getAccountManagementTransport().removeAccount(
                                    accountDO.getAccountPK()));
                }
                catch (SystemException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            // Only remove and edit are gated, on ACCOUNT_DELETE and ACCOUNT_UPDATE.
            @Override
            public void refreshActions() {
                if (actionRemove != null) {
                    actionRemove
                            .setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges
                                    .contains(Privilege.ACCOUNT_DELETE));
                }
                if (actionEdit != null) {
                    actionEdit
                            .setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges
                                    .contains(Privilege.ACCOUNT_UPDATE));
                }
            }

            @Override
            public Representation getActiveRepresentation(DataObject dataObject) {
                if (dataObject instanceof AccountDO) {
                    // if this is an account than try to tweak its
                    // representation to avoid user perception such as the
                    // account itself changes with a change of its role or
                    // domain
                    return AccountRepresentationForRole.getInstance();
                } else {
                    return super.getActiveRepresentation(dataObject);
                }
            }
        };

        auditForm = new GridBasedDOForm(internalFramePanel, "Role.Audit",
                FA_AUDIT_TABLE,
                new AuditDetailsDOForm(internalFramePanel, "AuditTabDetails", false, false),
                2) {

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                // With no role key present, the grid's inherited default keys are used instead of
                // a role's audit list.
                if (roleKeys != null && !roleKeys.isEmpty()) {
                    return ModelUtil.getAuditPKsForRole(roleKeys.get(0));
                } else {
                    return super.obtainDataKeys();
                }
            }
        };

        tabs = new AbstractDOForm[]{
                roleDetailsDOForm,
                accountsForm,
                auditForm
                        };
    }

    /**
     * Keys are stored before the refresh because the tab forms read roleKeys during it.
     */
    public void rebuild(List<RoleDO.PK> roleKeys) {
        this.roleKeys = roleKeys;
        refreshSelectedTab();
    }
}
