/*
 * A Swing form that shows and edits one account record inside the single-record form framework.
 * buildForm creates the controls in three titled panels for account, person and LinkManager data,
 * and registers each control in htControls under its field representation. refreshForm relies on
 * those controls already existing: it looks them up again and sets their visibility, enabled state
 * and button captions from the current key, from whether the form is in edit mode, and from the
 * signed-in user's privileges held by the main frame controller. saveDO asks for confirmations,
 * checks the password confirmation and sends the record through the account management transport.
 * Nested classes supply a modal privilege tree dialog and a security-mode field that packs an
 * authentication scheme and certificate validity days into one integer.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.PrivilegeTreeCellRenderer;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.ActionGroupModel;
import com.lanroto.impact.client.gui.representation.ActionGroupTreeModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOIntegerFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOLookupFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.fields.RolesLookupDatasource;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Assigns accountFormFields to the inherited formFields in its constructor, and keeps the Swing
 * controls it builds in fields so refreshForm can change them later.
 */
public class AccountDetailsDOForm extends SingleDOForm {
	// remember buttons to disable them if necessary
	JButton disableButton;
	/**
	 * Its caption switches between "Set Primary" and "Revoke Primary" in refreshForm, and a click
	 * calls primary(), which reads the stored flag to choose the action.
	 */
	JButton primaryButton;
	/**
	 * These labels are kept so refreshForm can hide or show each one together with the control it
	 * captions.
	 */
	JLabel labelAccountHomeDomain;
	JLabel labelAccountIsPrimary;
	JLabel labelAccountIsDisable;
	JLabel labelAcountIsSuspended;
	JLabel labelRenewedDate;
	JLabel labelExpirationDate;
	/**
	 * Label and control for the must-change-password flag; refreshForm shows them only in edit
	 * mode, for other users' accounts or for new ones.
	 */
	JLabel jlMustChangePassword;
	Component jcMustChangePassword;

	/**
	 * Placeholder representations with no data field behind them; they serve as htControls keys
	 * for buttons and for the confirmation field, and the first four of them also appear in
	 * accountFormFields.
	 */
	protected DummyFieldRepresentation changeOwnPasswordFieldRepresentation =
			new DummyFieldRepresentation("ChangeOwnPasswordButton");
	protected DummyFieldRepresentation changeOtherAccountPasswordFieldRepresentation =
			new DummyFieldRepresentation("ChangeOtherAccountPasswordButton");
	protected DummyFieldRepresentation confirmPasswordFieldRepresentation =
			new DummyFieldRepresentation("ConfirmPasswordField");
	protected DummyFieldRepresentation showPrivilegesFieldRepresentation =
			new DummyFieldRepresentation("ShowPrivilegesField");
	protected DummyFieldRepresentation disableButtonRepresentation =
			new DummyFieldRepresentation("DisableButton");
	protected DummyFieldRepresentation primaryButtonRepresentation =
			new DummyFieldRepresentation("PrimaryButton");
	protected DummyFieldRepresentation renewCertificateRepresentation =
			new DummyFieldRepresentation("ObtainCertificateButton");

	/**
	 * Built with a RolesLookupDatasource(false); refreshForm replaces the data source on every
	 * refresh and restores the previous selection afterwards.
	 */
	private DOLookupFieldRepresentation roleNameField =
			new DOLookupFieldRepresentation( FieldEnumeration.ACCOUNT_ROLE_ID,
					new RolesLookupDatasource(false));
	/**
	 * The role lookup control cast to JComboBox; only editable forms attach the item listener that
	 * toggles the LinkManager panel.
	 */
	protected JComboBox roleCombo;

	/**
	 * Custom representation that shows the account's security mode integer as a scheme choice plus
	 * a certificate validity choice.
	 */
	private DOSecurityModeFieldRepresentation authenticationMethod =
			new DOSecurityModeFieldRepresentation( FieldEnumeration.ACCOUNT_SECURITY_MODE);

	/**
	 * Handed to the base form as formFields; the trailing comments number its 24 entries from 0 to
	 * 23, and three of them are instances created just above rather than shared FieldEnumeration
	 * constants.
	 */
	DOFieldRepresentation[] accountFormFields = {
			FieldEnumeration.ACCOUNT_NAME,					// 0
			FieldEnumeration.ACCOUNT_DESCRIPTION,		// 1
			FieldEnumeration.ACCOUNT_DOMAIN_NAME,		// 2
			roleNameField,													// 3
			FieldEnumeration.ACCOUNT_SUSPENDED, 		// 4
			FieldEnumeration.ACCOUNT_IS_PRIMARY,		// 5
			FieldEnumeration.ACCOUNT_IS_DISABLED,		// 6
			FieldEnumeration.ACCOUNT_PASSWORD,			// 7
			FieldEnumeration.ACCOUNT_EMAIL,					// 8
			FieldEnumeration.ACCOUNT_PERSON_NAME,   // 9
			FieldEnumeration.ACCOUNT_GM_ADDRESS,  	//10
			FieldEnumeration.ACCOUNT_LM_DOMAIN,     //11
			FieldEnumeration.ACCOUNT_LM_LICENSE,    //12
			FieldEnumeration.ACCOUNT_DETAILS,				//13
			FieldEnumeration.ACCOUNT_MUST_CHANGE_PASSWORD, //14
			changeOwnPasswordFieldRepresentation,    //15
			changeOtherAccountPasswordFieldRepresentation, //16
			confirmPasswordFieldRepresentation,      //17
			renewCertificateRepresentation,          //18
			FieldEnumeration.ACCOUNT_LAST_LOGIN_ATTEMPT_TIME, //19
			FieldEnumeration.ACCOUNT_CREATED,        //20
			authenticationMethod,                    //21
			FieldEnumeration.ACCOUNT_CERT_RENEWED,   //22
			FieldEnumeration.ACCOUNT_CERT_EXP,       //23
	};
	// GUI tweaks
	protected JButton changeOwnPasswordButton;
	protected JButton changeOtherAccountPasswordButton;
	protected JButton showPrivileges;
	protected JButton renewCertificate;
	/**
	 * Set to ACCOUNT_PASSWORD in buildForm and used by refreshForm to find that field's control in
	 * htControls.
	 */
	DOFieldRepresentation passwordField;
	JLabel passwordLabel;
	/**
	 * Not backed by any field of the record; saveDO compares its characters with the password
	 * taken from the record before saving.
	 */
	private JPasswordField confirmPasswordField = new JPasswordField();
	private JLabel confirmPassword = new JLabel(ResourceFactory.getMessage("ConfirmPassword")+":");
	protected Component personName;
	protected Component details;
	protected Component loginName;
	/**
	 * Hidden by default on each refresh and shown only for new accounts or when the selected role
	 * value starts with "LinkManager".
	 */
	protected JPanel linkManagerPanel;
	/**
	 * Text fields of the LinkManager panel, cast from the generic field controls so
	 * initLinkManagerPanel can read them and fill in defaults.
	 */
	protected JTextField gmAddress;
	protected JTextField lmLicense;
	protected JTextField lmDomain;

	/** Return the component that receives the focus after displaying the form.
	 *
	 * @return the login name component
	 */
	public Component getFirstComponent() {
		// Null until buildForm has created the login name control.
		return loginName; // return this forms login name component
	}

	/**
	 * Convenience constructor that passes the fixed action flag value 131 to the full constructor.
	 */
	public AccountDetailsDOForm(InternalFramePanel internalFramePanel,
			String formId,
			boolean isStandalone,
			boolean isFormEditable) {
		this(internalFramePanel, formId,
				131,
				isStandalone,
				isFormEditable);
	}

	/**
	 * Does nothing unless an Edit action exists and is enabled.
	 */
	public void performEdit() {
		if (actionEdit != null && actionEdit.isEnabled()) {
			// Only the account's name is used here, as the first argument of the dialog; the
			// dialog gets its own editable form for the same key.
			AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) dataObjectKey);
			DODetailsDialog accountDetailsDODialog = new DODetailsDialog(accountDO.getName(),
					new AccountDetailsDOForm(internalFramePanel, "AccountDetails", false, true), 600);
			accountDetailsDODialog.setFormData(ModelUtil.createPKList(dataObjectKey));
			accountDetailsDODialog.setVisible(true);

			// isModified is read as soon as setVisible returns, and only a reported modification
			// makes this form notify listeners about the key.
			if (accountDetailsDODialog.isModified())
				fireDataChanged(ModelUtil.createPKList(dataObjectKey));
		}
	}

	/**
	 * Besides setting up the base form, it fills in missing certificate dates on the signed-in
	 * user's account, which need not be the account this form shows.
	 */
	public AccountDetailsDOForm(InternalFramePanel internalFramePanel,
			String formId,
			int actionFlags,
			boolean isStandalone,
			boolean isFormEditable) {
		super(internalFramePanel, formId, null, actionFlags, isStandalone, isFormEditable);
		// Tells the base form which field representations this form shows.
		formFields = accountFormFields;

		// Store the session certificate dates in the user's account if missing.
		if (Main.transport != null && Main.transport.getSessionInfo().getCertificate() != null) {
			// Uses the signed-in user's key from the controller, not dataObjectKey, so these dates
			// are written to the current user's record.
			AccountDO accountDO = DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk);

			// Only null dates are filled: the expiry comes from the session certificate's
			// getNotAfter and the renewal date from its getNotBefore, so values already present
			// are never overwritten.
			if (accountDO.getCertificateExpires() == null) {
				Date certNotAfter = Main.transport.getSessionInfo().getCertificate().getNotAfter();
				accountDO.setCertificateExpires(certNotAfter);
			}

			if (accountDO.getCertificateRenewed() == null) {
				Date certNotBefore = Main.transport.getSessionInfo().getCertificate().getNotBefore();
				accountDO.setCertificateRenewed(certNotBefore);
			}
		}
	}

	/**
	 * Returns the transport's DataTransferMap on success and null when the user declines the
	 * primary confirmation. Any Exception thrown in the try block ends with a message dialog and a
	 * SystemException that wraps it.
	 */
	public DataTransferMap saveDO(DataObject dataObject) {
		AccountDO accountDO = (AccountDO) dataObject;
		try {
			// Leading and trailing spaces are removed from the login name before it is checked or
			// sent.
			if (accountDO.getName() != null)
				accountDO.setName(accountDO.getName().trim());

			// The confirmation is asked only when the primary flag is explicitly true; a No clears
			// the status bar message and returns null without contacting the transport.
			if (accountDO.getIsPrimary() != null
					&& accountDO.getIsPrimary().booleanValue()
					&& JOptionPane.showConfirmDialog(Main.mainFrame.frame,
							ResourceFactory.getMessage("Account.SetPrimaryConfirmation"),
							"Confirm",
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				Main.mainFrame.statusBar.showMessage("");
				return null;
			}

			// if we have typed different password in password fiedd and password confirmation field
			// then this is an error and must be notified in the form
			if(!accountDO.getPassword().equals(new String(confirmPasswordField.getPassword())))
				throw new Exception(ResourceFactory.getMessage("WrongConfirm"));

			// The record is sent through the account management transport, and the map it returns
			// becomes this method's result.
			DataTransferMap dtm = Main.transport.getAccountManagementTransport().saveAccount((AccountDO) dataObject);
			// if modifying current user - update top status bar
			if(Main.mainFrame.mainFrameController.userAccountPk.equals(((AccountDO) dataObject).getAccountPK())) {
				String userRole = DataMap.getInstance().getRoleDO(accountDO.getRolePK()).getName();
				Representation accountRepresentation = (Representation) accountDO.type().getRepresentation();
				Main.mainFrame.statusBar.showLogin(
						accountRepresentation.getIcon(accountDO),
						accountDO.getName(), "Role: "+userRole);
			}
			return dtm;
		} catch (PrimaryAccountException e) {
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);
		} catch (DuplicateNameException e) {
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);
		} catch (DOValidationException e) {
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);
		}
	}

	/**
	 * Runs the base refresh first, then recomputes visibility, enabled state and captions.
	 * isFormRefreshing stays true while the controls are changed here; on the early return it is
	 * never set.
	 */
	public void refreshForm() {
		super.refreshForm();
		// Logout, chosen in a recovery dialog while the fields were read, has ended the session
		if (Main.transport == null)
			return;
		isFormRefreshing = true;

		// Holds the negation of the controller's answer: true means the shown account is not a
		// foreign primary account, and in that case the role and security mode controls may be
		// editable.
		boolean isForeignPrimaryAccountSelected =
				!Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(dataObjectKey);
		// A null key counts as not temporary, so new-account behaviour applies only to a temporary
		// key that exists.
		boolean isTemporary = dataObjectKey != null && dataObjectKey.isTemporary();

		// The two password buttons never show at once. The own-password button needs a saved key
		// the user may change the password of, and the other-account button needs a null key or
		// one the user may not change. Both stay hidden in edit mode and for temporary accounts.
		changeOwnPasswordButton.setVisible(
				!isTemporary && dataObjectKey!=null &&
				Main.mainFrame.mainFrameController.canChangePasswordForAccount(dataObjectKey) && !isFormEditable);
		changeOtherAccountPasswordButton.setVisible(
				!isTemporary && (dataObjectKey==null || !Main.mainFrame.mainFrameController.canChangePasswordForAccount(dataObjectKey)) &&	!isFormEditable);
		renewCertificate.setVisible(
				(dataObjectKey == null || !isTemporary) && !isFormEditable);
		// The privileges button stays visible, but without ROLE_VIEW it cannot be pressed.
		showPrivileges.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ROLE_VIEW));

		changeOwnPasswordButton.setEnabled(
				!isTemporary &&
		    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_CHANGE_OWN_PASSWORD));
		changeOtherAccountPasswordButton.setEnabled(
				dataObjectKey != null && !isTemporary && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_CHANGE_PASSWORD));

		// Made visible here on every refresh; later steps may hide it again for the user's own
		// account or when the primary details are hidden, so this line must stay before them.
		primaryButton.setVisible(true);

		// reset visibility
		boolean isMyAccount = Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey);
		// Starts as true in view mode; a saved account whose security mode lacks the X.509 bit
		// clears it, which hides both certificate dates.
		boolean showCertInfo = !isFormEditable;
		linkManagerPanel.setVisible(false);

		if (dataObjectKey != null) {
			// The selected value is read before the lookup data source is replaced and written
			// back afterwards, so the selection survives the new list of roles.
			JComboBox combo = (JComboBox) htControls.get(roleNameField);

			Object oldValue = roleNameField.getComponentValue(combo);

			// The flag is true only in edit mode for an account whose role the user may change; it
			// is then passed to the new lookup data source.
			boolean skipUserRole = isFormEditable;
			if (!Main.mainFrame.mainFrameController.canChangeRoleForAccount(dataObjectKey))
				skipUserRole = false;

			roleNameField.setLookupDataSource(new RolesLookupDatasource(skipUserRole));
			roleNameField.setComponentValue(combo, oldValue);
			// The role combo can be used for a new account, or in edit mode when the role may be
			// changed and the account is not a foreign primary.
			combo.setEnabled(isTemporary || (isFormEditable &&
					Main.mainFrame.mainFrameController.canChangeRoleForAccount(dataObjectKey) &&
					isForeignPrimaryAccountSelected));

			// Any failure here hides the panel. For example, with nothing selected
			// getSelectedIndex returns -1, and indexing the values array with it throws, so the
			// panel is hidden.
			try {
				linkManagerPanel.setVisible(isTemporary ||
						roleNameField.getLookupDataSource().getValues()[combo.getSelectedIndex()].startsWith("LinkManager"));
			} catch (Exception e) {
				linkManagerPanel.setVisible(false);
			}

			// Security mode is editable for new accounts, or in edit mode for accounts other than
			// the user's own that are not foreign primary, and in every case only with
			// ACCOUNT_CHANGE_SECURITY_MODE.
			authenticationMethod.setEditable(htControls.get(authenticationMethod),
					( isTemporary || (isFormEditable && !Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey) && isForeignPrimaryAccountSelected)) &&
					Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_CHANGE_SECURITY_MODE));

			// Only saved accounts have a record in DataMap to read the following captions and
			// flags from.
			if (!isTemporary) {
				AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) dataObjectKey);

				// Renewing needs the X.509 bit in the security mode, plus
				// ACCOUNT_RENEW_OWN_CERTIFICATE for the user's own account or
				// ACCOUNT_RENEW_CERTIFICATE for any other account.
				renewCertificateRepresentation.setEditable(renewCertificate,
						(accountDO.getSecurityMode().intValue() & AccountDO.AUTH_SCHEME_X509) != 0 &&
						((!isMyAccount && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_RENEW_CERTIFICATE)) ||
						(isMyAccount && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_RENEW_OWN_CERTIFICATE))));

				if((accountDO.getSecurityMode().intValue() & AccountDO.AUTH_SCHEME_X509) == 0)
					showCertInfo = false;

				// Compares the raw key values rather than the key objects to decide whether the
				// shown account is the signed-in user's own.
				boolean isUserAccount = accountDO.getAccountPK().getPKValue().equals(Main.mainFrame.mainFrameController.userAccountPk.getPKValue());

				// The caption and the privilege checked follow the inactive flag that disable()
				// also reads, so the button always offers the opposite of the current state.
				if(Boolean.TRUE.equals(accountDO.getInactive())) {
					disableButton.setText("Enable...");
					disableButtonRepresentation.setEditable(disableButton,
							Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_ENABLE));
				}
				else {
					disableButton.setText("Disable...");
					disableButtonRepresentation.setEditable(disableButton,
							Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_DISABLE));
				}

				// A primary account can have its status revoked only on the user's own account.
				// Setting primary needs ACCOUNT_CHANGE_PRIMARY, an account that is not the user's,
				// an inactive flag that is explicitly FALSE (null blocks it) and an account that
				// is not a peer account.
				if(Boolean.TRUE.equals(accountDO.getIsPrimary())) {
					primaryButton.setText("Revoke Primary");
					primaryButtonRepresentation.setEditable(primaryButton,
							isUserAccount);
				}
				else {
					primaryButton.setText("Set Primary");
					primaryButtonRepresentation.setEditable(primaryButton,
							Main.mainFrame.mainFrameController.userPrivileges.contains(
									Privilege.ACCOUNT_CHANGE_PRIMARY) &&
									!isUserAccount && Boolean.FALSE.equals(accountDO.getInactive()) && // non-primary and enabled accounts
											!Main.mainFrame.mainFrameController.isPeerAccount(CollectionUtils.createList(
													new AccountDO.PK[]{accountDO.getAccountPK()})));
					primaryButton.setVisible(!Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey));
				}
				// Applied last, so the user's own account and foreign primary accounts can never
				// be disabled or enabled from this form, whatever the privilege checks above
				// allowed.
				if (isUserAccount || Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(accountDO.getAccountPK()))
					disableButtonRepresentation.setEditable(disableButton, false);
			}
		} else {
			// Without a key there is no record to act on, so the buttons get their default
			// captions and are turned off.
			disableButton.setText("Disable...");
			disableButton.setEnabled(false);
			primaryButton.setText("Set Primary");
			primaryButton.setEnabled(false);
			renewCertificate.setEnabled(false);
		}

		// Show/hide Privilege and Disable details panels.
		boolean isPrimaryAndDisableDetailsVisible = !isFormEditable && !isTemporary;

		// Suspended state shows for other users' accounts in view mode. Disabled state and its
		// button also need a saved account, and the primary state shows for any saved account in
		// view mode.
		labelAcountIsSuspended.setVisible(!isMyAccount && !isFormEditable);
		labelAccountIsDisable.setVisible(isPrimaryAndDisableDetailsVisible && !isMyAccount);
		labelAccountIsPrimary.setVisible(isPrimaryAndDisableDetailsVisible);

		htControls.get(FieldEnumeration.ACCOUNT_IS_DISABLED).setVisible(isPrimaryAndDisableDetailsVisible && !isMyAccount);
		htControls.get(FieldEnumeration.ACCOUNT_IS_PRIMARY).setVisible(isPrimaryAndDisableDetailsVisible);
		htControls.get(FieldEnumeration.ACCOUNT_SUSPENDED).setVisible(!isMyAccount && !isFormEditable);

		disableButton.setVisible(isPrimaryAndDisableDetailsVisible && !isMyAccount);
		if (!isPrimaryAndDisableDetailsVisible)
			primaryButton.setVisible(false);

		// Show/hide Account Home Domain related controls.
		htControls.get(FieldEnumeration.ACCOUNT_DOMAIN_NAME).setVisible(!isFormEditable);
		// The home domain row is shown only in view mode.
		labelAccountHomeDomain.setVisible(!isFormEditable);

		// Both certificate date rows and their labels follow showCertInfo together.
		htControls.get(FieldEnumeration.ACCOUNT_CERT_RENEWED).setVisible(showCertInfo);
		htControls.get(FieldEnumeration.ACCOUNT_CERT_EXP).setVisible(showCertInfo);
		labelRenewedDate.setVisible(showCertInfo);
		labelExpirationDate.setVisible(showCertInfo);

		// Show/hide privilege relate controls.

		showPrivileges.setVisible(dataObjectKey != null && Main.mainFrame.mainFrameController.userAccountPk.getPKValue().equals(dataObjectKey.getKeyValue()));

		// password fields - show only for temporary accounts
		htControls.get(passwordField).setVisible(isTemporary);
		// The confirmation row is not in accountFormFields, so it is shown and hidden here by hand
		// together with the password row.
		passwordLabel.setVisible(isTemporary);
		confirmPassword.setVisible(isTemporary);
		confirmPasswordField.setVisible(isTemporary);

		// In edit mode, the must-change-password row shows for other users' accounts or a new
		// account, and it can be used only with ACCOUNT_CHANGE_PASSWORD.
		jlMustChangePassword.setVisible(isFormEditable &&
				(!Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey) || isTemporary));
		jcMustChangePassword.setVisible(isFormEditable &&
				(!Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey) || isTemporary));
		jlMustChangePassword.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_CHANGE_PASSWORD));
		jcMustChangePassword.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_CHANGE_PASSWORD));
		isFormRefreshing = false;
	}

	/**
	 * Builds every control once on GridBagLayout panels and registers each field control in
	 * htControls under its representation. One GridBagConstraints object is reused throughout, so
	 * each block resets every constraint it relies on. gridx is never set, so each add places its
	 * cell after the previous one in the same row, while gridy selects the row. Rows that get no
	 * components, such as 4, 5 and 8 of the account panel, take no space.
	 */
	protected Container buildForm() {
		JPanel panel = new JPanel (new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel accountPanel = new JPanel (new GridBagLayout());
		accountPanel.setBorder(BorderFactory.createTitledBorder("Account Information"));

		JPanel personPanel = new JPanel (new GridBagLayout());
		personPanel.setBorder(BorderFactory.createTitledBorder("Person Information"));

		linkManagerPanel = new JPanel (new GridBagLayout());
		linkManagerPanel.setBorder(BorderFactory.createTitledBorder("LinkManager Information"));

		// Collects most captions so their widths can be made equal at the end.
		ArrayList<JLabel> labels = new ArrayList<JLabel>();

		Component control;

		// ******
		// row 0:  field ACCOUNT_NAME
		// field ACCOUNT_DOMAIN_NAME
		// ******
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		DOFieldRepresentation field = FieldEnumeration.ACCOUNT_NAME;
		JLabel label = new JLabel(field.getCaption()+":");
		accountPanel.add(label, gbc);
		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		// Kept in a field because getFirstComponent returns it as the control that gets focus
		// first.
		loginName = field.getFieldControl();
		loginName.requestFocusInWindow();
		htControls.put(field, loginName);
		accountPanel.add(loginName, gbc);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_DOMAIN_NAME;
		labelAccountHomeDomain = new JLabel(field.getCaption() + ":");
		accountPanel.add(labelAccountHomeDomain, gbc);
		labels.add(labelAccountHomeDomain);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		// ******
		// row 1:  role field
		// ******
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridy = 1;
		gbc.gridwidth = 1;

		field = roleNameField;

		label = new JLabel(field.getCaption()+":");
		accountPanel.add(label, gbc);
		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);

		// Only editable forms react to role changes. Choosing an item whose text starts with
		// "LinkManager" fills in defaults and shows the LinkManager panel, and any other item
		// hides it. The cast assumes the combo items are strings.
		roleCombo = (JComboBox) control;
		if(isFormEditable)
			roleCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED) {
						if(((String)e.getItem()).startsWith("LinkManager")) {
							initLinkManagerPanel();
							linkManagerPanel.setVisible(true);
						}
						else
							linkManagerPanel.setVisible(false);
					}
				}});

		// The dialog always lists the signed-in user's role actions, whichever account is shown;
		// refreshForm makes the button visible only on the user's own account.
		showPrivileges = new JButton("...");
		showPrivileges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new PrivilegeDialog( Main.mainFrame.frame, "Account privileges").setVisible(true);
			}
		});

		// The role combo and the privileges button share one grid cell through a BorderLayout
		// panel, with the button fixed at 30 pixels wide on its right.
		JPanel roleDetailsPanel = new JPanel(new BorderLayout());
		roleDetailsPanel.add(control, BorderLayout.CENTER);
		showPrivileges.setPreferredSize(new Dimension(30, control.getHeight()));
		roleDetailsPanel.add(showPrivileges, BorderLayout.EAST);
		accountPanel.add(roleDetailsPanel, gbc);

		htControls.put(showPrivilegesFieldRepresentation, showPrivileges);
		// ******
		// row 1:  field ACCOUNT_SUSPENDED
		// ******
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_SUSPENDED;
		labelAcountIsSuspended = new JLabel(field.getCaption()+":");
		accountPanel.add(labelAcountIsSuspended, gbc);
		labels.add(labelAcountIsSuspended);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		// ******
		// row 2:  fields ACCOUNT_CREATED and ACCOUNT_LAST_LOGIN_ATTEMPT_TIME
		// ******
		if(!isFormEditable) {
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.insets.top = 5;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.left = 10;
			gbc.insets.right = 5;
			gbc.gridy = 2;
			gbc.gridwidth = 1;

			field = FieldEnumeration.ACCOUNT_CREATED;

			label = new JLabel(field.getCaption()+":");
			accountPanel.add(label, gbc);
			labels.add(label);

			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.left = 5;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;

			control = field.getFieldControl();
			htControls.put(field, control);
			accountPanel.add(control, gbc);

			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.left = 10;
			gbc.insets.right = 5;
			gbc.gridwidth = 1;

			field = FieldEnumeration.ACCOUNT_LAST_LOGIN_ATTEMPT_TIME;
			label = new JLabel(field.getCaption()+":");
			accountPanel.add(label, gbc);
			labels.add(label);

			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.left = 5;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;

			control = field.getFieldControl();
			htControls.put(field, control);
			accountPanel.add(control, gbc);
		}

		// ******
		// row 3:  field ACCOUNT_IS_PRIMARY
		// button set primary/revoke primary
		// ******
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridy = 3;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_IS_PRIMARY;
		labelAccountIsPrimary = new JLabel(field.getCaption()+":");
		accountPanel.add(labelAccountIsPrimary, gbc);
		labels.add(labelAccountIsPrimary);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		// The control spans one column here, not two, so the primary button fits on the same row.
		gbc.gridwidth = 1;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 0;
		gbc.insets.right = 10;

		// Clicking calls primary(), which toggles the stored primary flag.
		primaryButton =  new JButton(new AbstractAction("Set Primary") {
			public void actionPerformed(ActionEvent ev) {
				primary();
			}});

		htControls.put(primaryButtonRepresentation, primaryButton);
		accountPanel.add(primaryButton, gbc);

		// ******
		// row 3:  fields ACCOUNT_IS_DISABLED , enable/disable
		// ******

		gbc.weightx = 0.0;
		// gridy is not changed, so the disabled state and its button are placed on the same grid
		// row as the primary state, after it.
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_IS_DISABLED;
		labelAccountIsDisable = new JLabel(field.getCaption()+":");
		accountPanel.add(labelAccountIsDisable, gbc);
		labels.add(labelAccountIsDisable);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 5;
		gbc.insets.right = 10;

		// Clicking calls disable(), which enables or disables depending on the stored inactive
		// flag.
		disableButton =  new JButton(new AbstractAction("Disable...") {
			public void actionPerformed(ActionEvent ev) {
				disable();
			}});

		htControls.put(disableButtonRepresentation, disableButton);
		accountPanel.add(disableButton, gbc);

		// ******
		// row 6:  field ACCOUNT_DESCRIPTION
		// ******

		gbc.gridy = 6;
		// The description spans five columns, so it stretches under both column pairs of the rows
		// above.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_DESCRIPTION;
		label = new JLabel(field.getCaption()+":");
		accountPanel.add(label, gbc);
		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 5;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		// ******
		// row 7:  field ACCOUNT_PASSWORD
		// ******

		gbc.weightx = 0.0;
		// weighty 1.0 makes the password row take a share of any extra height of the account
		// panel.
		gbc.weighty = 1.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 10;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		// Stored in the passwordField field so refreshForm can show this row only for new
		// accounts.
		passwordField = FieldEnumeration.ACCOUNT_PASSWORD;
		passwordLabel = new JLabel(passwordField.getCaption()+":");
		accountPanel.add(passwordLabel, gbc);
		labels.add(passwordLabel);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = passwordField.getFieldControl();
		htControls.put(passwordField, control);
		accountPanel.add(control, gbc);

		// ******
		// row 7:  password confirmation
		// ******


		gbc.weightx = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
	  gbc.gridwidth = 1;

	  // The confirmation label and field are created with the form object rather than from a
	  // representation, and are placed after the password field on the same row.
	  accountPanel.add(confirmPassword, gbc);
		labels.add(confirmPassword);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;
		accountPanel.add(confirmPasswordField, gbc);

			// Registered under its placeholder representation so it sits in htControls with the
			// other controls.
			htControls.put(confirmPasswordFieldRepresentation, confirmPasswordField);

		// ******
		// row 9:  extra field ACCOUNT_SECURITY_MODE - authenticationMethod
		// ******

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridy = 9;
		gbc.gridwidth = 1;

		field = authenticationMethod;
		label = new JLabel(field.getCaption()+":");
		accountPanel.add(label, gbc);
		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 5;

		// The custom representation returns a SecurityModeChange panel, so this cell holds both
		// the scheme combo and the validity combo.
		control = field.getFieldControl();
		htControls.put(field, control);

		accountPanel.add(control, gbc);

		// ******
		// row 10:  certificate renewal and expiration dates share the same row
		// ******

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridy = 10;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_CERT_RENEWED;

		labelRenewedDate = new JLabel(field.getCaption()+":");
		accountPanel.add(labelRenewedDate, gbc);
		labels.add(labelRenewedDate);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);
		accountPanel.add(control, gbc);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;

		field = FieldEnumeration.ACCOUNT_CERT_EXP;

		labelExpirationDate = new JLabel(field.getCaption()+":");

		accountPanel.add(labelExpirationDate, gbc);
		labels.add(labelExpirationDate);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);

		accountPanel.add(control, gbc);

		// ******
		// row 11, field ACCOUNT_MUST_CHANGE_PASSWORD on left side, and buttons on right side
		// ******

		gbc.gridy = 11;
		// The must-change-password label spans three columns and its checkbox control one. The
		// buttons that follow on the same row take different widths depending on edit mode.
		gbc.weightx = 0.0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 3;

		field = FieldEnumeration.ACCOUNT_MUST_CHANGE_PASSWORD;
		jlMustChangePassword   = new JLabel(field.getCaption());
		jcMustChangePassword = field.getFieldControl();

		accountPanel.add(jlMustChangePassword, gbc);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 1;
		gbc.insets.right = 10;
		gbc.gridwidth = 1;
		accountPanel.add(jcMustChangePassword, gbc);
		htControls.put(field, jcMustChangePassword);


		// ******
		// renew certificate
		// ******
		gbc.gridy = 11;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 0;
		gbc.insets.right = 10;
		gbc.insets.bottom = 10;
		// The renew button spans one column in edit mode and four in view mode, so the layout of
		// row 11 differs between the two modes.
		gbc.gridwidth = isFormEditable ? 1 : 4;

		renewCertificate = new JButton(ResourceFactory.getMessage("RenewCertificate"));
		renewCertificate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renewCertificate();
				// The form is refreshed after every renewal attempt, whether it was confirmed or
				// not.
				refreshForm();
			}
		});

		accountPanel.add(renewCertificate, gbc);
		htControls.put(renewCertificateRepresentation, renewCertificate);

		// ******
		// change other password button
		// ******
		gbc.gridy = 11;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 0;
		gbc.insets.right = 10;
		gbc.insets.bottom = 10;
		// The own-password button reuses these constraints unchanged, so it gets the same width
		// and follows this button on the same row; refreshForm shows at most one of the two.
		gbc.gridwidth = isFormEditable ? 3 : 2;

		changeOtherAccountPasswordButton =
				new JButton(ResourceFactory.getMessage("ChangeOtherAccountPassword"));

		changeOtherAccountPasswordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Changes the password of the shown account.
				Main.mainFrame.mainFrameController.changePassword((AccountDO.PK) dataObjectKey);
			}
		});

		accountPanel.add(changeOtherAccountPasswordButton, gbc);
		htControls.put(changeOtherAccountPasswordFieldRepresentation, changeOtherAccountPasswordButton);

		// ******
		// change own password
		// ******



		changeOwnPasswordButton =
				new JButton(ResourceFactory.getMessage("ChangePassword"));

		changeOwnPasswordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Always passes the signed-in user's key, not the shown key, to the controller.
				Main.mainFrame.mainFrameController.changePassword(internalFramePanel.mainFrame.mainFrameController.userAccountPk);
			}
		});

		accountPanel.add(changeOwnPasswordButton, gbc);

		htControls.put(changeOwnPasswordFieldRepresentation, changeOwnPasswordButton);

		// ******
		// end of account panel
		// ******


		// ******
		// LinkManager panel
		// ******

		// ------
		// row1, fields ACCOUNT_GM_ADDRESS,ACCOUNT_LM_LICENSE
		// ======
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 0;

		field = FieldEnumeration.ACCOUNT_GM_ADDRESS;
		label = new JLabel(field.getCaption()+":");
		// The third argument is the position in the panel's component list; the six LinkManager
		// components are inserted at positions 0 to 5 in order.
		linkManagerPanel.add(label, gbc, 0);
		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 2;

		control = field.getFieldControl();
		htControls.put(field, control);
		linkManagerPanel.add(control, gbc, 1);

		gmAddress = (JTextField) control;
		// ************

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 10;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 0;

		field = FieldEnumeration.ACCOUNT_LM_LICENSE;
		label = new JLabel(field.getCaption()+":");
		// Unlike most captions, this label is not added to labels, so the width matching at the
		// end leaves it at its own size; the e-mail label is treated the same way.
		linkManagerPanel.add(label, gbc, 2);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = 1;

		control = field.getFieldControl();
		htControls.put(field, control);
		linkManagerPanel.add(control, gbc, 3);
		lmLicense = (JTextField) control;

		// ======

		// ------
		// row2, fields ACCOUNT_LM_DOMAIN
		// ======
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 1;

		field = FieldEnumeration.ACCOUNT_LM_DOMAIN;
		label = new JLabel(field.getCaption()+":");
		linkManagerPanel.add(label, gbc, 4);

		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		// REMAINDER ends the row after the domain field.
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		control = field.getFieldControl();
		htControls.put(field, control);
		linkManagerPanel.add(control, gbc, 5);


		lmDomain = (JTextField) control;
		// ******
		// End of LinkManager gui fields
		// ******


		// ------
		// row 1 field ACCOUNT_PERSON_NAME
		// field ACCOUNT_EMAIL
		// ======
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 0;

		field = FieldEnumeration.ACCOUNT_PERSON_NAME;
		label = new JLabel(field.getCaption()+":");
		personPanel.add(label, gbc, 0);

		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;

		// Kept in a field, together with details below, so it can be reached directly by code that
		// uses this form.
		personName = field.getFieldControl();
		htControls.put(field, personName);
		personPanel.add(personName, gbc, 1);

		// ************
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 10;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 0;

		field = FieldEnumeration.ACCOUNT_EMAIL;
		label = new JLabel(field.getCaption()+":");
		personPanel.add(label, gbc, 2);


		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;

		control = field.getFieldControl();
		htControls.put(field, control);
		personPanel.add(control, gbc, 3);

		// ======


		// ------
		// row2,  case 1 fields ACCOUNT_DETAILS wide edit (no fields below)
		// ======
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.gridwidth = 1;
		gbc.gridy = 1;

		field = FieldEnumeration.ACCOUNT_DETAILS;
		label = new JLabel(field.getCaption()+":");
		personPanel.add(label, gbc, 4);

		labels.add(label);

		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		details = field.getFieldControl();
		htControls.put(field, details);
		personPanel.add(details, gbc, 5);

		// ******
		// end of detail table
		// ******


		gbc.anchor = GridBagConstraints.NORTHEAST;
		// The three panels are stacked in one column at rows 0, 1 and 2, each filling the width;
		// the LinkManager panel stays in the grid even while it is hidden.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		gbc.weighty = 1.0;
		gbc.insets.top = 15;
		gbc.insets.left = 10;
		gbc.gridwidth = 1;

		panel.add(accountPanel, gbc);

		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.insets.top = 5;

		panel.add(personPanel, gbc);

		gbc.gridy = 2;
		gbc.weighty = 1.0;
		gbc.insets.top = 5;
		panel.add(linkManagerPanel, gbc);
		// **** end of linkmanager panel


		// Adjust minimal size of labels in all panels.
		//
		Iterator iterator = labels.iterator();
		// The first pass finds the label with the widest minimum size, and the second pass gives
		// every collected label that whole Dimension as its preferred size and right-aligns it.
		// For example, with minimum widths 80, 120 and 95, all three labels are set to the
		// 120-wide label's size, including its height.
		Dimension size = new Dimension(0,0);
		while(iterator.hasNext()){
			label = (JLabel)iterator.next();
			if(size.getWidth() < label.getMinimumSize().getWidth())
				size = label.getMinimumSize();
		}

		iterator = labels.iterator();
		while(iterator.hasNext()){
			label = (JLabel)iterator.next();
			label.setPreferredSize(size);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		// The built panel is wrapped in a scroll pane, and that wrapper is what the form displays.
		return new ImpactScrollPane(panel);
	}

	private void renewCertificate() {
		// Reads the shown account's stored record; a null security mode gives zero validity days,
		// so the validity sentence is left out of the prompt.
		AccountDO accountDO = (AccountDO) DataMap.getInstance().get(dataObjectKey);
		Integer mode = accountDO.getSecurityMode();
		// validity days are stored in bits 12..23 of the security mode
		int days = (mode == null) ? 0 : ((mode.intValue() & AccountDO.AUTH_VALID_DAYS_MASK) >> AccountDO.AUTH_VALID_DAYS_SHIFT );

		// The prompt names the validity bucket, not the exact day count. For example, 45 stored
		// days map to index 5, so it says "3 months". Answering anything but Yes does nothing; the
		// account's e-mail address is shown as the destination.
		if (
				JOptionPane.showConfirmDialog(
					internalFramePanel,
					((days > 0) ? "New certificate will be valid for "+validityDaysStrings[validityDaysToIndex(days)]+".\r\n\r\n" : "")+
					"The new certificate will be sent to email address <" + accountDO.getEMail() + ">.\r\n\r\nContinue?",
					"Confirm", JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION)
			try {
				// A failure is reported both in the status bar and in an error dialog and is not
				// rethrown, so the button's listener always goes on to refresh the form.
				Main.transport.getAccountManagementTransport().obtainCertificate(
						(AccountDO.PK) dataObjectKey);
				JOptionPane.showMessageDialog(Main.mainFrame.frame,
						"Certificate has been successfully put in the outgoing mail queue.");
			} catch (Exception e) {
				Main.mainFrame.statusBar.showError("Unable to renew certificate", e);
				JOptionPane.showMessageDialog(Main.mainFrame.frame,
						("Unable to renew certificate: " + e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	public void disable() {
		// Only an inactive flag that is explicitly TRUE enables the account; false or null
		// disables it. The key is passed to the controller as a one-element list.
		if(Boolean.TRUE.equals(((AccountDO) DataMap.getInstance().get(getDataObjectPK())).getInactive()))
			Main.mainFrame.mainFrameController.enableAccount(CollectionUtils.createList(
					new AccountDO.PK[]{(AccountDO.PK) getDataObjectPK()}));
		else
			Main.mainFrame.mainFrameController.disableAccount(CollectionUtils.createList(
					new AccountDO.PK[]{(AccountDO.PK) getDataObjectPK()}));
	}

	public void primary() {
		// A null primary flag counts as not primary, so the click sets the account as primary;
		// only the revoke branch refreshes the form and the status bar icon.
		if(!Boolean.TRUE.equals(((AccountDO) DataMap.getInstance().get(getDataObjectPK())).getIsPrimary()))
			Main.mainFrame.mainFrameController.setPrimaryHelper(Boolean.TRUE,
					CollectionUtils.createList(
							new AccountDO.PK[]{(AccountDO.PK) getDataObjectPK()}));
		else {
			// revoke primary status and refresh the user's icon in the status bar
			Main.mainFrame.mainFrameController.setPrimaryHelper(Boolean.FALSE,
					CollectionUtils.createList(new AccountDO.PK[] {(AccountDO.PK) getDataObjectPK()}));

			// The form is refreshed before the icon is read again, and the icon comes from the
			// signed-in user's account, not necessarily the shown one.
			refreshForm();

			AccountDO userAccountDO = 
				DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk);
			Representation accountRepresentation = (Representation) userAccountDO.type().getRepresentation();
			Main.mainFrame.statusBar.messageLabel.setIcon(accountRepresentation.getIcon(userAccountDO));
		}
	}

	/**
	 * intialize linkManagerPanel with default contents
	 */
	private void initLinkManagerPanel() {
		// Only blank fields receive defaults, so values the user has already entered are kept; the
		// gateway address default comes from Configuration.
		if(StringUtils.isBlank(gmAddress.getText()))
			gmAddress.setText(Configuration.getAccountGmAddress());

		// domain_id is the hashCode of the signed-in user's home domain key.
		DomainDO.PK userDomainPK = DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk).getDomainPK();
		int domain_id = userDomainPK.hashCode();
		if(StringUtils.isBlank(lmLicense.getText())) {
			// When domain_id is 1000, the license is "1" and stays editable. Otherwise the low 24
			// bits are written as six uppercase hex digits and the field is locked. For example,
			// 0x12345 gives "012345", and 0x01000001, whose low 24 bits equal 1, is replaced by
			// 0x800001 and gives "800001".
			if(domain_id == 1000) {
				lmLicense.setText("1");
				lmLicense.setEnabled(true);
			}
			else {
				if((domain_id & 0xFFFFFF) == 1)
					domain_id = 0x800001;

				lmLicense.setText(String.format("%06X", new Integer(domain_id & 0xFFFFFF)));
				lmLicense.setEnabled(false);
			}
		}
		else
			lmLicense.setEnabled(domain_id == 1000);

		// The configured LinkManager domain wins when it is not blank; otherwise the shown
		// account's own domain supplies its mixed-case token, unlike the license, which uses the
		// signed-in user's domain.
		if(StringUtils.isBlank(lmDomain.getText())) {
			String ldom = Configuration.getAccountLmDomain();
			if(StringUtils.isNotBlank(ldom))
				lmDomain.setText(ldom);
			else {
				AccountDO accountDO = 
					(AccountDO) DataMap.getInstance().get(dataObjectKey);
				DomainDO domainDO = 
					(DomainDO) DataMap.getInstance().get(accountDO.getDomainPK());

				lmDomain.setText(domainDO.getDomainTokenMixedCase());
			}
		}
	}

	/**
	 * An account's only parent is its home domain, returned as a one-element key list.
	 */
	public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
		AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) child);
		return ModelUtil.createPKList(new DomainDO.PK[] {accountDO.getDomainPK()});
	}

	/* Enable/disable the Edit action: editing is allowed with the ACCOUNT_UPDATE
	 * privilege or when the user edits his own account.
	 */
	public void refreshActions() {
		if (actionEdit != null) {
			boolean isEditDisabled = 
				   !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UPDATE);

			if (Main.mainFrame.mainFrameController.userAccountPk.equals(dataObjectKey))
				isEditDisabled = false;

			// Without ACCOUNT_UPDATE, Edit is disabled here, except for the user's own account.
			actionEdit.setStronglyDisabled(isEditDisabled);
		}
	}

	/**
	 * Foreign primary accounts are never editable here, even when the base form would allow it.
	 */
	public boolean isDataObjectEditable(){
		return super.isDataObjectEditable() &&
		!Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(getDataObjectPK());
	}

	/**
	 * Modal dialog, since the JDialog constructor is given true, showing the actions of the
	 * signed-in user's role as a tree. OK and Cancel both only close it, so it changes nothing.
	 */
	static class PrivilegeDialog extends JDialog {
		JTree tree = new JTree();

		public PrivilegeDialog(Frame owner, String title) {
			super(owner, title, true);
			tree.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
			tree.setRootVisible(false);
			tree.setOpaque(false);

			AccountDO userAccountDO = 
				DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk);
			// The same action list is passed as both arguments of ActionGroupModel.
			List<ActionDO.PK> userActions = ModelUtil.getLazilyInitializedActionPKs(
					DataMap.getInstance().getRoleDO(userAccountDO.getRolePK()));

			tree.setModel(new ActionGroupTreeModel(
							new ActionGroupModel(userActions, userActions, true)) {
								public boolean isUserActionModel() {return true;}
							});
			// expand tree
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandPath(tree.getPathForRow(i));
			}

			tree.setCellRenderer(new PrivilegeTreeCellRenderer());
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			// **** Tree panel constraints
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridy = 0;
			gbc.insets.left = 10;
			gbc.insets.right = 10;
			gbc.insets.top = 5;
			gbc.fill = GridBagConstraints.BOTH;

			ImpactScrollPane scrollPane = new ImpactScrollPane(tree);
			scrollPane.setPreferredSize(new Dimension(350, 300));
			panel.add(scrollPane, gbc);

			// **** Button panel constraints
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets.left = 5;
			gbc.insets.right = 5;
			gbc.insets.top = 10;
			gbc.insets. bottom = 5;
			gbc.weighty = 0.0;

			panel.add(getButtonsPanel(), gbc);

			getContentPane().add(panel);
			pack();
			// Packed first so the dialog has its final size when it is centred.
			MainFrame.centerComponent(this);
		}

		/** Get the button panel for the OK and Cancel buttons
		 */
		public JPanel getButtonsPanel() {
			// The OK and Cancel buttons share a flow panel placed on the east side of a
			// BorderLayout panel, which keeps them right-aligned.
			JPanel container = new JPanel();

			JPanel buttonsPanel = new JPanel(new BorderLayout());
			JButton okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent ev) {
					performOK();
				}
			});
			okButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
			container.add(okButton);

			JButton cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent ev) {
					performCancel();
				}
			});
			cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
			container.add(cancelButton);
			buttonsPanel.add(container, BorderLayout.EAST);

			return buttonsPanel;
		}


		/**
		 * OK and Cancel behave the same: the dialog is disposed with nothing to apply.
		 */
		public void performOK() {
			dispose();
		}

		public void performCancel() {
			dispose();
		}
	}

	/**
	 * Copies name, field, path and read-only flag from the given representation but supplies its
	 * own two-combo control and value conversion. compareValues reports every pair of values as
	 * equal.
	 */
	static class DOSecurityModeFieldRepresentation extends DOIntegerFieldRepresentation {
		/**
		 * Remembers the last value passed to setEditable; setComponentValue reads it to decide
		 * whether the validity row shows for basic-mode accounts.
		 */
		boolean editable;
		public DOSecurityModeFieldRepresentation(DOFieldRepresentation fieldRepresentation) {
			super(fieldRepresentation.customName,
					fieldRepresentation.doField,
					fieldRepresentation.doPath,
					fieldRepresentation.readOnly);
		}

		public java.awt.Component getFieldControl(){
			SecurityModeChange control = new SecurityModeChange();
			// A read-only representation produces a control whose combos start disabled.
			control.setEditable(!this.isReadOnly());
			return control;
		}

		/**
		 * A null component gives null. Combo index 0 maps to AVAILABLE_SECURITY_MODE_3, index 1 to
		 * _2 and index 2 to _1; any other index leaves 0. When the result has the X.509 bit, the
		 * chosen validity value is shifted in. For example, the "1 month" entry adds 31 shifted by
		 * AUTH_VALID_DAYS_SHIFT.
		 */
		public Object getComponentValue(Component component) {
			SecurityModeChange control = (SecurityModeChange)component;
			if(control != null) {
				int value = 0;
				switch(control.mode.getSelectedIndex()) {
				case 0: value = AccountDO.AVAILABLE_SECURITY_MODE_3; break;
				case 1: value = AccountDO.AVAILABLE_SECURITY_MODE_2; break;
				case 2: value = AccountDO.AVAILABLE_SECURITY_MODE_1; break;
				}

				// certificate modes carry the validity days in bits 12..23
				if((value & AccountDO.AUTH_SCHEME_X509) != 0)
					value |= validityDaysValues[control.days.getSelectedIndex()] << AccountDO.AUTH_VALID_DAYS_SHIFT;

				return new Integer(value);
			}
			return null;
		}

		/**
		 * A null value falls back to the signed-in user's security mode. For an advanced mode,
		 * index 2 is chosen when the login-password bit is set and index 0 otherwise, and the
		 * validity row is shown. For a basic mode, index 1 is chosen, days are reset to 0
		 * (Permanent), and the validity row follows the editable flag. Other modes leave the
		 * scheme combo as it was.
		 */
		public void setComponentValue(Component component,
				Object value) {
			SecurityModeChange control = (SecurityModeChange)component;
			if(control != null) {
				Integer mode = (Integer)value;

				if(mode == null) {
					AccountDO accountDO = DataMap.getInstance().getAccountDO(
							Main.mainFrame.mainFrameController.userAccountPk);
					mode = accountDO.getSecurityMode();
				}

				int days = (mode == null) ? 0 : 
					((mode.intValue() & AccountDO.AUTH_VALID_DAYS_MASK) >> AccountDO.AUTH_VALID_DAYS_SHIFT );

				switch(mode.intValue() & AccountDO.SECURITY_MODE_MASK) {
				case AccountDO.SECURITY_MODE_ADVANCED :
					control.mode.setSelectedIndex(
							((mode.intValue() & AccountDO.AUTH_SCHEME_LOGIN_PASSWORD) != 0)? 2 : 0);
					control.days.setVisible(true);
					control.labelDays.setVisible(true);
				break;
				case AccountDO.SECURITY_MODE_BASIC :
					control.mode.setSelectedIndex(1);
					control.days.setVisible(editable);
					control.labelDays.setVisible(editable);
					days = 0;
					break;
				}
				// The stored day count is rounded up to a listed bucket before it is selected.
				control.days.setSelectedIndex(validityDaysToIndex(days));
			}
		}

		/**
		 * Also records the flag for setComponentValue; other component types are simply enabled or
		 * disabled.
		 */
		public void setEditable(Component component,
				boolean isEditable) {
			editable = isEditable;
			if(component instanceof SecurityModeChange)
				((SecurityModeChange)component).setEditable(isEditable);
			else
				component.setEnabled(isEditable);
		}

		public int compareValues(Object v1, Object v2) {
			return 0;
		}

	}

	/**
	 * Holds the scheme combo, its label and the validity combo in one GridBagLayout row. Its
	 * enabled and editable flags are its own fields, and setEnabled does not call the superclass,
	 * so only the two combos are actually turned on or off.
	 */
	static class SecurityModeChange extends JPanel {
		protected JComboBox mode;
		protected JComboBox days;
		protected JLabel labelDays;
		private boolean enabled = true;
		private boolean editable = true;

		public SecurityModeChange() {
			// The validity combo lists validityDaysStrings, so its index lines up with
			// validityDaysValues.
			days = new JComboBox(new DefaultComboBoxModel(validityDaysStrings));

			mode = new JComboBox(new DefaultComboBoxModel(
					new String[] {"X.509 Certificate","Username/Password","X.509 and Username/Password"}));
			// Choosing an item whose text starts with "X.509", which are the first and third
			// entries, enables the validity combo; the username/password entry disables it.
			mode.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED)
						days.setEnabled(((String)e.getItem()).startsWith("X.509"));
				}});

			mode.setEditable(false);
			mode.setSelectedIndex(0);	
			mode.setPreferredSize(new Dimension(
					(int)mode.getPreferredSize().getWidth() , 20));

			days.setEditable(false);
			days.setSelectedIndex(0);
			days.setPreferredSize(new Dimension(
					(int)days.getPreferredSize().getWidth() , 20));

			// **** Select container layout
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			// Add main panel
			gbc.weightx = 0.9;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.top = 0;
			gbc.insets.bottom = 0;
			gbc.insets.left = 0;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;

			add(mode, gbc);

			gbc.weightx = 0.0;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets.left = 10;
			gbc.insets.right = 5;
			gbc.gridwidth = 1;

			labelDays = new JLabel("Certificate valid:");
			add(labelDays, gbc);

			gbc.weightx = 0.9;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.top = 0;
			gbc.insets.bottom = 0;
			gbc.insets.left = 0;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;

			add(days, gbc);
		}

		/**
		 * @see java.awt.Component#setEnabled(boolean)
		 */
		public void setEnabled(boolean _enabled) {
			enabled = _enabled;
			mode.setEnabled(enabled);
			days.setEnabled(enabled && (mode.getSelectedIndex()!=1));
		}
		/**
		 * @see java.awt.Component#isEnabled()
		 */
		public boolean isEnabled() {
			return enabled;
		}

		public boolean isEditable() {
			return editable;
		}

		/**
		 * Being editable and being enabled are the same here: setting one also sets the other.
		 */
		public void setEditable(boolean _editable) {
			this.editable = _editable;
			setEnabled(_editable);
		}
	}

	/**
	 * Parallel to validityDaysValues: the caption at each index describes the day count at the
	 * same index.
	 */
	private static String validityDaysStrings[] = {
			"Permanent","1 day",
			"3 days","7 days","1 month",
			"3 months","6 months"
	};

	/**
	 * Day counts stored in the security mode for each validity choice; 0 stands for the Permanent
	 * entry.
	 */
	private static int validityDaysValues[] = {
		0,1,3,7,31,92,183
	};

	/**
	 * Rounds a day count up to the nearest listed value and returns its index. For example, 5
	 * gives 3 ("7 days"), 31 gives 4 ("1 month"), 32 gives 5, and anything above 92, such as 200,
	 * gives 6. Null, zero and negative counts give 0 (Permanent).
	 */
	private static int validityDaysToIndex(Integer days){
		if(days == null) return 0;
		if(days.intValue() > 92) return 6;
		if(days.intValue() > 31) return 5;
		if(days.intValue() > 7) return 4;
		if(days.intValue() > 3) return 3;
		if(days.intValue() > 1) return 2;
		if(days.intValue() > 0) return 1;
		return 0;
	}

}
