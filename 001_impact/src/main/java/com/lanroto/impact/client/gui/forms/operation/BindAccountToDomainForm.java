/*
 * Dialog that binds one domain, the first in the given list, to accounts the user ticks. The
 * constructor collects accounts below the main frame's root domain, drops the current user's own
 * account and those already bound to that domain, stores the rest in accounts and refreshes the
 * grid. The grid panel serves a copy of that list and enables the send button while any row is
 * checked. pushOK saves one account binding per checked account, merges each server reply into
 * DataMap and closes the dialog.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

/**
 * Attach/Detach DataObjects to parent form
 *
 */
public class BindAccountToDomainForm extends AbstractAttachDetachForm {

	public BindAccountToDomainForm(JFrame owner, List<DomainDO.PK> dataObjectPKs) {
		super(owner, dataObjectPKs, FA_ACCOUNT);
		
		setTitle("Join Accounts");		
		captionLabel.setText("Domain");
		// Only domains.get(0) is used later. An empty list fails at the DataMap lookup below.
		domains = dataObjectPKs;

		HashSet<AccountDO.PK> accountSet = new HashSet<AccountDO.PK>();

    
		List<DomainDO.PK> rootPKs = new ArrayList<DomainDO.PK>();
        rootPKs.add(Main.mainFrame.mainFrameController.rootPk);    	  
		List<AccountDO.PK> accountPKs = ModelUtil.selectAccountKeysDown(rootPKs, true); 
		
		// List.remove(Object) removes one occurrence of the user's own account key, so the user
		// cannot bind themselves through this dialog.
		accountPKs.remove(Main.mainFrame.mainFrameController.userAccountPk);
		for (AccountDO.PK accountPK : accountPKs) {
			accountSet.add(accountPK);
		}

		DomainDO domainDO = DataMap.getInstance().getDomainDO(
			domains.get(0));
			
		// drop accounts already bound to the domain
		Collection<AccountBindingDO.PK> accountBindingPKs = domainDO.getAccountBindingPKs();
        for(AccountBindingDO.PK accountBindingPK : accountBindingPKs)
        {
			// The binding key carries only the account id, so an AccountDO.PK is rebuilt from it
			// to match the keys held in the set.
			accountSet.remove(AccountDO.PK.create(accountBindingPK.getAccountId()));
        }
        
		accounts = new ArrayList<AccountDO.PK>(accountSet);        
        
		gridPanel.refreshData();
		
		setSize(350, 400);
		// pack resizes the window to its preferred size, replacing the 350x400 set on the previous
		// line.
		pack();
	}

	@Override
	public GridPanel getGridPanel() {
		return new GridPanel() {

			@Override
			public List<? extends DataObject.PK> obtainData(boolean forUnattached) {
				// accounts is null until the constructor body assigns it. If the base form asks
				// for data earlier, this returns the empty list, and refreshData in the
				// constructor later loads the real list.
				if (accounts == null) {
					return AccountDO.PK.EMPTY_LIST;
				} else {
					return new ArrayList<AccountDO.PK>(accounts);		
				}
			}

			@Override
			public DOFieldRepresentation[] getTableFields() {
				return FA_ACCOUNT;
			}

			@Override
			public String getLabelText() {
				return "Join Account to Domain";
			}

			@Override
			public Icon getLabelIcon() {
				return null;
			}

			@Override
			public void valueChanged(ListSelectionEvent e) {
				btnSendCommand.setEnabled(tableModel.getCheckedCount() != 0);
			}
		};
	}

	/* (non-Javadoc)
	 * @see com.lanroto.impact.client.gui.forms.operation.AbstractAttachDetachForm#pushOK()
	 */
	@Override
	public void pushOK() {
	    DataTransferMap dataTransferMap;
	    
		// Each binding is saved and merged separately. If one call throws, the bindings already
		// saved stay saved, the remaining ones are not attempted, and the error is shown. For
		// example, with three checked accounts and a failure on the second, only the first is
		// bound. The dialog closes in every case.
		List<AccountDO.PK> dataObjectPKs = (List<AccountDO.PK>)gridPanel.getSelectedPKs();
		if (!dataObjectPKs.isEmpty()) {
			try {
			    for (AccountDO.PK accountPK : dataObjectPKs) {
        			AccountBindingDO accountBinding = new AccountBindingDO();
        			// The binding key is built as (domain id, account id), with the target domain
        			// fixed at the first entry of domains.
        			accountBinding.setAccountBindingPK(
                            new AccountBindingDO.PK(
                                    domains.get(0).getPKValue(), 
                                    accountPK.getPKValue()));
        			
        			dataTransferMap =
        				Main.transport.getDomainManagementTransport().saveAccountBinding(accountBinding);
        			DataMap.getInstance().merge(dataTransferMap);
			    }
				Main.mainFrame.statusBar.showMessage("Account joined to Domain");
			} catch (Exception e) {				
				Main.mainFrame.statusBar.showError("Join failed", e);
				e.printStackTrace();
			}

		}
		close();
	}

	
	protected List<AccountDO.PK> accounts;
	protected List<DomainDO.PK> domains;
	
	/**
	 * Each calculated column returns an empty string for null or for any object that is not an
	 * AccountDO, so rows of another type show blank cells.
	 */
	static DOFieldRepresentation accountPersonField = new DOCalculableFieldRepresentation("Account.PersonName")
	{
		public String calculate(DataObject dataObject)
		{
			if (dataObject != null && dataObject instanceof AccountDO) {
				return ((AccountDO)dataObject).getPersonName();
			}
			return "";
		}
	};
	
	static DOFieldRepresentation accountEmailField = new DOCalculableFieldRepresentation("Account.Email")
	{
		public String calculate(DataObject dataObject)
		{
			if (dataObject != null && dataObject instanceof AccountDO) {
				return ((AccountDO)dataObject).getEMail();
			}
			return "";
		}
	};
	
	static DOFieldRepresentation accountDescriptionField = new DOCalculableFieldRepresentation("Account.Description")
	{
		public String calculate(DataObject dataObject)
		{
			if (dataObject != null && dataObject instanceof AccountDO) {
				return ((AccountDO)dataObject).getDescription();
			}
			return "";
		}
	};
	
	/**
	 * These are the account table columns in display order: name, person name, email and
	 * description.
	 */
	static final DOFieldRepresentation[] FA_ACCOUNT = {
		FieldEnumeration.ACCOUNT_NAME, accountPersonField, accountEmailField, accountDescriptionField};
}
