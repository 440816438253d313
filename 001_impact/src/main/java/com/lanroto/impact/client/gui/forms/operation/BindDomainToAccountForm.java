/*
 * Dialog that binds one account, the first in the given list, to domains the user ticks. The
 * constructor collects every domain below the main frame's root, removes those the account is
 * already bound to, sorts the rest by domain token and refreshes the grid. The grid panel serves a
 * copy of that list and enables the send button while any row is checked. pushOK saves one account
 * binding per checked domain, merging each server reply into DataMap, then closes.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.Main;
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
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

/**
 * Attach/Detach DataObjects to parent form
 *
 */
public class BindDomainToAccountForm extends AbstractAttachDetachForm {

	public BindDomainToAccountForm(JFrame owner, List<AccountDO.PK> dataObjectPKs) {
		super(owner, dataObjectPKs, FA_DOMAIN);
		
		setTitle("Join Domains");		
		captionLabel.setText("Account");
		// Only accounts.get(0) is used later. An empty list fails at the account lookup below.
		accounts = dataObjectPKs;

		HashSet<DomainDO.PK> domainSet = new HashSet<DomainDO.PK>();

    
		List<DomainDO.PK> rootPK = new ArrayList<DomainDO.PK>();
		rootPK.add(Main.mainFrame.mainFrameController.rootPk);    	  
		List<DomainDO.PK> domainPKs = ModelUtil.selectChildDomainKeysDown(rootPK, true); 
		
		for (DomainDO.PK domainPK : domainPKs) {
			domainSet.add(domainPK);
		}

		AccountDO accountDO = DataMap.getInstance().getAccountDO(
			accounts.get(0));
			
		// drop domains the account is already bound to
		Collection<AccountBindingDO.PK> accountBindingPKs = accountDO.getAccountBindingPKs();
        for(AccountBindingDO.PK accountBindingPK : accountBindingPKs)
        {
			// The binding key carries only the domain id, so a DomainDO.PK is rebuilt from it to
			// match the keys in the set.
			domainSet.remove(DomainDO.PK.create(accountBindingPK.getDomainId()));
        }
        
        List<DomainDO.PK> unboundDomainPKs = new ArrayList<DomainDO.PK>(domainSet); 
        
        // sort by domain token, null tokens first
        List<? extends DataObject.PK> sortedDomains = ModelUtil.getSortedPKCollection(unboundDomainPKs, new Comparator<DomainDO>(){
        	// A domain with a null token sorts before any domain with a token, and two null tokens
        	// compare equal. For example, tokens "b", null, "a" come out as null, "a", "b".
        	public int compare(DomainDO o1, DomainDO o2) {
	            if(o1.getDomainToken() != null && o2.getDomainToken() != null)
	            {
	                return o1.getDomainToken().compareTo(o2.getDomainToken());
	            }
	            if(o1.getDomainToken() == null && o2.getDomainToken() == null)
	            {
	                return 0;
	            }
	            return o1.getDomainToken() == null ? -1 : 1;        	    	
        	}
        }
        		);
        
		// The cast assumes getSortedPKCollection returns a List holding the same DomainDO.PK keys
		// it was given.
		domains = (List<DomainDO.PK>) sortedDomains;
        
		gridPanel.refreshData();
		
		setSize(350, 400);
		// pack resizes the window to its preferred size after setSize.
		pack();
	}

	@Override
	public GridPanel getGridPanel() {
		return new GridPanel() {

			@Override
			public List<? extends DataObject.PK> obtainData(boolean forUnattached) {
				// If the base form requests data before the constructor assigns domains, this
				// returns the empty list.
				if (domains == null) {
					return DomainDO.PK.EMPTY_LIST;
				} else {
					return new ArrayList<DomainDO.PK>(domains);		
				}
			}

			@Override
			public DOFieldRepresentation[] getTableFields() {
				return FA_DOMAIN;
			}

			@Override
			public String getLabelText() {
				return "Join Account to Domain(s)";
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
	    
		// Bindings are saved one domain at a time. A failure stops the loop and leaves the earlier
		// bindings saved, and the dialog closes either way.
		List<DomainDO.PK> dataObjectPKs = (List<DomainDO.PK>)gridPanel.getSelectedPKs();
		if (!dataObjectPKs.isEmpty()) {
			try {
			    for (DomainDO.PK domainPK : dataObjectPKs) {
        			AccountBindingDO accountBinding = new AccountBindingDO();
        			accountBinding.setAccountBindingPK(
                            new AccountBindingDO.PK(
                                    domainPK.getPKValue(), 
                                    accounts.get(0).getPKValue()));
        			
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

	
	static final DOFieldRepresentation[] FA_DOMAIN = {
		FieldEnumeration.DOMAIN_TOKEN, FieldEnumeration.DOMAIN_DESCRIPTION};
	
	
	protected List<AccountDO.PK> accounts;
	protected List<DomainDO.PK> domains;
}
