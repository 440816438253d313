/*
 * Shows one appliance in a Swing form that has two layouts. The editable layout is used for new
 * appliances and holds a product combo and a masked serial number. The read-only layout shows
 * details, heartbeat, console protocol, status and plugin-specific parameters. setFormData binds
 * the key, replaces the Timer, finds the heartbeat latency from the domain chain and starts a
 * one-second UpdateTask. Each tick runs on the event thread: it moves cTime, redraws the
 * calculated time fields and calls timerRefresh when a heartbeat expiry, reconnect or
 * unknown-state timeout is near, at most once per latency period. refreshForm applies the serial
 * mask, enables buttons by privilege and status, and rebuilds the specific section; htControls,
 * dataObjectKey, cTime, latencyPeriod and requestingHB are the state these paths share.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.GTAAction;
import com.lanroto.impact.client.gui.representation.fields.ApplianceProductsLookupDataSource;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableStringFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOComboFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFormattedStringFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOGmtTimestampFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOLookupFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOTimeIntervalFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;
import com.lanroto.impact.model.plugin.LayoutEntryDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

public class ApplianceDetailsDOForm extends SingleDOForm {
  /**
   * Reused by showPassword as the read-only text inside its dialog, and the Copy option reads the
   * text back from it, so it keeps the last shown password until the next call.
   */
  JTextField passwordField = new JTextField();
  JButton getPasswordButton;

  JButton goToApplianceButton;
  JButton disableButton;
  JButton requestHeartbeatNowButton;

  JPanel specificSectionPanel;
  JLabel domainTokenLabel;

  /**
   * Serial number control; its placeholder 'X' is the same character setMaskFormatter gives its
   * MaskFormatter.
   */
  DOFormattedStringFieldRepresentation serialNumber = new DOFormattedStringFieldRepresentation(
      ApplianceDO.FLD_SERIAL_NUMBER, DOField.EMPTY_ARRAY, false) {
    @Override
    public char getPlaceholderCharacter() {
      return 'X';
    }
  };

  DOFieldRepresentation lastHeartBeatField = new DOCalculableStringFieldRepresentation("Appliance.HeartbeatTime") {
    @Override
    public String calculate(DataObject dataObject) {
      // Measures elapsed time against cTime, the time of the last tick rather than the clock, so
      // the value only moves when setFormData or UpdateTask sets cTime. Example: cTime 100000,
      // heartbeat 40000 and offset 0 give delta 60000 and getTime(60) with " ago". A heartbeat
      // later than cTime shows getTime(0) without the suffix.
      if (dataObject != null && dataObjectKey instanceof ApplianceDO.PK) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        Date d = applianceDO.getHeartbeatTime();
        if (d != null) {
          long delta = cTime - (d.getTime() + Main.transport.getServerTimeInaccuracy());
          if (delta >= 0) {
            long time = delta / 1000;
            return DOTimeIntervalFieldRepresentation.getTime(time) + " ago";
          } else
            return DOTimeIntervalFieldRepresentation.getTime(0L);
        }
      }

      return "";
    }
  };

  /**
   * Dummy entries serve only as htControls keys for buttons, so refreshForm and refreshGTASelected
   * can switch those buttons through setEditable and setEnabled.
   */
  protected DummyFieldRepresentation passwordFieldRepresentation = new DummyFieldRepresentation("PasswordButton");
  protected DummyFieldRepresentation goToApplianceFieldRepresentation = new DummyFieldRepresentation(
      "GoToApplianceButton");
  protected DummyFieldRepresentation heartbeatButtonRepresentation = new DummyFieldRepresentation(
      "HeartbeatdButton");
  protected DummyFieldRepresentation disableButtonRepresentation = new DummyFieldRepresentation(
      "DisableButton");

  protected DummyFieldRepresentation GTAProtocolsRepresentation = new DummyFieldRepresentation(
      "GTAProtocols");

  DOFieldRepresentation stateField = new DOCalculableStringFieldRepresentation("Appliance.ConnectionState") {
    @Override
    public String calculate(DataObject dataObject) {
      // Maps the status to Connected, Disconnected or Failed, and any other status to Unknown.
      // Unlike the time fields, it does not check the key type, only that an object is present.
      if (dataObject != null) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        if (ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus()))
          return "Connected";
        if (ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus()))
          return "Disconnected";
        if (ApplianceDO.STAT_FAILED.equals(applianceDO.getStatus()))
          return "Failed";
        return "Unknown";
      }
      return "";
    }
  };

  DOFieldRepresentation hbStatusField = new DOCalculableStringFieldRepresentation("Heartbeat.Status") {
    @Override
    public String calculate(DataObject dataObject) {
      // Stays empty for a disabled appliance, an appliance that is not connected, or one without a
      // heartbeat time. Otherwise requestingHB wins over every time rule.
      if (dataObject != null && dataObjectKey instanceof ApplianceDO.PK) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;

        if (Boolean.TRUE.equals(applianceDO.getIsDisabled()))
          return "";
        if (!ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus()))
          return "";

        long hbInterval = getDomainHBInterval();

        Date d = applianceDO.getHeartbeatTime();
        if (d != null) {
          if (requestingHB)
            return "Requesting";

          // Example: heartbeat 0, interval 60000, offset 0 and latency 15000 give nextHbTime
          // 60000. Without a request time the field shows OK up to cTime 60000, then Requesting up
          // to 90000, which allows two latency periods of grace, and Expired after that.
          long nextHbTime = d.getTime() + hbInterval + Main.transport.getServerTimeInaccuracy();

          // Once a request time is set, the only results are Requesting and Expired. Requesting
          // holds while cTime is within one latency period after the request, with the offset
          // added. A request at 200000 stays Requesting until cTime 215000.
          if (applianceDO.getHbReuqestTime() != null) {
            long hbReuqestTime = applianceDO.getHbReuqestTime().getTime() + Main.transport.getServerTimeInaccuracy();
            if (hbReuqestTime + latencyPeriod >= cTime)
              return "Requesting";
          } else {
            if (nextHbTime >= cTime)
              return "OK";
            if (nextHbTime + 2 * latencyPeriod >= cTime)
              return "Requesting";
          }
          return "Expired";
        }
      }

      return "";
    }
  };

  DOFieldRepresentation timeoutField = new DOCalculableStringFieldRepresentation("Appliance.ReconnectTimeout") {
    @Override
    public String calculate(DataObject dataObject) {
      // Shown only for disconnected appliances. A null or zero reconnect time reads Infinite, and
      // a time already passed shows getTime(0). Example: reconnect 130000, offset 0 and cTime
      // 100000 leave 30000 ms, shown as getTime(30).
      if (dataObject != null && dataObjectKey instanceof ApplianceDO.PK) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        if (!ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus()))
          return "";

        Date d = applianceDO.getReconnectTime();
        if (d != null && d.getTime() != 0L) {
          long delta = d.getTime() + Main.transport.getServerTimeInaccuracy() - cTime;
          if (delta >= 0) {
            long time = delta / 1000l;
            return DOTimeIntervalFieldRepresentation.getTime(time);
          } else
            return DOTimeIntervalFieldRepresentation.getTime(0L);
        } else
          return "Infinite";
      }
      return "";
    }
  };

  DOFieldRepresentation nextHBField = new DOCalculableStringFieldRepresentation("Appliance.NextHeartbeat") {
    @Override
    public String calculate(DataObject dataObject) {
      // Stays empty for a disabled appliance, an appliance that is not connected, or one without a
      // heartbeat time yet.
      if (dataObject != null && dataObjectKey instanceof ApplianceDO.PK) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        if (Boolean.TRUE.equals(applianceDO.getIsDisabled()))
          return "";
        if (!ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus()))
          return "";
        long hbInterval = getDomainHBInterval();
        Date d = applianceDO.getHeartbeatTime();

        if (d != null) {
          // The extra 1000 ms moves the countdown up by one second before the division truncates.
          // Example: heartbeat 0, interval 60000, cTime 30500 and offset 0 give 30500, shown as
          // 30; without the extra second, 29500 would show as 29.
          long delta = d.getTime() + hbInterval - cTime + Main.transport.getServerTimeInaccuracy() + 1000;
          if (delta >= 0) {
            long time = delta / 1000;
            return DOTimeIntervalFieldRepresentation.getTime(time);
          } else
            return DOTimeIntervalFieldRepresentation.getTime(0L);
        }
      }
      return "";
    }
  };

  DOFieldRepresentation statusField = new DOCalculableStringFieldRepresentation("Appliance.State") {
    @Override
    public String calculate(DataObject dataObject) {
      // Asks the appliance's representation. New is checked before Unrecognized, so an appliance
      // matching both shows New, and one matching neither shows Attached.
      if (dataObject != null) {
        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        if (((ApplianceRepresentation) applianceDO.representation()).isNew(applianceDO))
          return "New";
        else if (((ApplianceRepresentation) applianceDO.representation()).isUnrecognized(applianceDO))
          return "Unrecognized";
        return "Attached";
      }
      return "";
    }
  };

  DOLookupFieldRepresentation applianceProductField = new DOLookupFieldRepresentation(
      FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_ID, new ApplianceProductsLookupDataSource() {
        @Override
        protected Collection<ApplianceProductDO.PK> getProductPks() {
          // With a key set, it offers every product in the repository; without one, it falls back
          // to the data source's own list.
          if (dataObjectKey != null) {
            ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(dataObjectKey);
            RepositoryDO repositoryDO = DataMap.getInstance().getRepositoryDO();

            return repositoryDO.getProducts();
          }
          return super.getProductPks();
        }
      });

  /**
   * Both constructors hand this array to the base form as formFields. Besides the data-bound
   * entries it holds the calculated fields and the dummy button entries, which are the same
   * objects used as keys in htControls.
   */
  DOFieldRepresentation[] applianceFormFields = new DOFieldRepresentation[] {
      FieldEnumeration.APPLIANCE_NAME,
      serialNumber,
      GTAProtocolsRepresentation,
      FieldEnumeration.APPLIANCE_FW_REVISION,
      lastHeartBeatField,
      nextHBField,
      hbStatusField,
      applianceProductField,
      FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME,
      FieldEnumeration.APPLIANCE_NEED_BACKUP,
      FieldEnumeration.APPLIANCE_IS_DISABLED,
      stateField,
      statusField,
      timeoutField,
      FieldEnumeration.APPLIANCE_MIN_HB_INTERVAL,
      FieldEnumeration.APPLIANCE_DOMAIN_TOKEN,
      passwordFieldRepresentation,
      heartbeatButtonRepresentation,
      goToApplianceFieldRepresentation,
      disableButtonRepresentation,
      FieldEnumeration.APPLIANCE_CONFIG_CHANGED,
      FieldEnumeration.APPLIANCE_CHANGED_THROUGH,
      FieldEnumeration.APPLIANCE_PROTOCOLS
  };

  /**
   * Set only when the read-only layout is built, so getFirstComponent returns null for editable
   * forms.
   */
  Component applianceName;

  @SuppressWarnings("unchecked")
  @Override
  public void setFormData(List<? extends DataObject.PK> datakeys) {
    // Cancelling the old Timer stops its ticks and drops any pending RefreshTask for the previous
    // key. A cancelled java.util.Timer takes no new tasks, so a fresh one is created after the
    // base call.
    timer.cancel();

    super.setFormData(datakeys);

    timer = new Timer();

    // cTime starts at the load time, so the calculated fields have a reference before the first
    // tick arrives.
    cTime = System.currentTimeMillis();

    if (dataObjectKey instanceof ApplianceDO.PK) {
      ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);

      // walk up the domain hierarchy until a latency interval is defined
      DomainDO domainDO = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());
      Integer latency;
      while ((latency = domainDO.getHbLatencyInterval()) == null) {
        if (domainDO.getParentDomainPK() == null) {
          latency = 15;
          break;
        }
        domainDO = DataMap.getInstance().getDomainDO(domainDO.getParentDomainPK());
      }

      // Domain latency is given in seconds: a value of 30 found on a parent domain gives 30000 ms.
      // Keys that are not appliance keys keep the 15-second default.
      latencyPeriod = latency * 1000;
    } else
      latencyPeriod = 15 * 1000;

    // The first tick comes one second after loading and then every second. requestingHB is reset
    // so a request made for the previous key does not show on this one.
    timer.schedule(new UpdateTask(), 1000, 1000);
    requestingHB = false;
  }

  @Override
  public Component getFirstComponent() {
    return applianceName;
  }

  public ApplianceDetailsDOForm(InternalFramePanel internalFramePanel, String formId,
      boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, null, isStandalone, isFormEditable);
    // The field list is assigned only after the base constructor returns; the base receives null
    // as its third argument.
    formFields = applianceFormFields;
  }

  public ApplianceDetailsDOForm(InternalFramePanel internalFramePanel, String formId, int actionFlags,
      boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, null, actionFlags, isStandalone, isFormEditable);
    formFields = applianceFormFields;
  }

  @Override
  protected Container buildForm() {
    // Row 0 holds the general section. Read-only forms add a titled specific section in row 1,
    // whose weighty of 1 takes the spare height so the general section keeps its natural height.
    // The whole panel is wrapped in a scroll pane.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridy = 0;
    gbc.insets.top = 15;
    gbc.insets.bottom = 15;
    gbc.insets.right = 10;
    gbc.insets.left = 10;
    gbc.weighty = 0.0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(getGeneralSection(), gbc);

    if (!isFormEditable) {
      gbc.gridy = 1;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets.top = 0;
      gbc.insets.bottom = 10;

      // Editable forms leave specificSectionPanel null, and refreshSpecificPanel then returns at
      // once.
      specificSectionPanel = new JPanel(new GridBagLayout());
      specificSectionPanel.setBorder(BorderFactory.createTitledBorder("Specific Section"));
      panel.add(specificSectionPanel, gbc);
    }

    return new ImpactScrollPane(panel);
  }

  /**
   * gridx stays at its default, so each added component goes to the next cell of the current gridy
   * row. Editable forms get the product combo in row 0 and the serial number in row 1. Read-only
   * forms get the name in row 0, the serial number in row 1, product name and firmware in row 2,
   * config changed and changed through in row 3, the heartbeat and console panels in row 5 and the
   * state panel in row 6. Each value control is put into htControls under its representation.
   */
  protected JPanel getGeneralSection() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("General Section"));
    GridBagConstraints gbc = new GridBagConstraints();

    if (!isFormEditable) {
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.top = 5;
      gbc.insets.bottom = 5;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      DOFieldRepresentation field = FieldEnumeration.APPLIANCE_NAME;
      JLabel label = new JLabel(field.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      // The value spans three columns so it lines up with rows that hold two label and value
      // pairs.
      gbc.gridwidth = 3;
      applianceName = field.getFieldControl();
      htControls.put(field, applianceName);

      panel.add(applianceName, gbc);
    }
    gbc.gridwidth = 1;
    gbc.gridy = 1;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.insets.top = 5;
    // In an editable form the serial row is the last row, so it gets the larger bottom margin.
    gbc.insets.bottom = isFormEditable ? 10 : 5;
    JLabel label = new JLabel(serialNumber.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 3;
    Component control = serialNumber.getFieldControl();
    htControls.put(serialNumber, control);
    panel.add(control, gbc);

    DOFieldRepresentation field;

    if (isFormEditable) {
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.bottom = 5;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      gbc.gridy = 0;
      // gridy goes back to 0, which places the product combo above the serial number in editable
      // forms.
      DOFieldRepresentation productField = applianceProductField;
      label = new JLabel(productField.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      control = productField.getFieldControl();

      // Changing the product re-applies the serial number mask and notifies listeners for the
      // current key; a refresh, which applies the mask itself, does not.
      if (control instanceof JComboBox) {
        ((JComboBox) control).addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // setMaskFormatter also empties the serial field, so changing the product drops any
            // serial number typed so far.
            if (isFormRefreshing)
              return;
            setMaskFormatter();

            fireFormDataChanged(CollectionUtils.createList(new DataObject.PK[] { dataObjectKey }));
          }
        });
      }

      htControls.put(productField, control);
      panel.add(control, gbc);
    } else {
      // gridwidth goes back to 1 so that the product name and the firmware revision added next fit
      // in the same row.
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      gbc.gridy = 2;
      field = FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME;
      label = new JLabel(field.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      control = field.getFieldControl();
      htControls.put(field, control);
      panel.add(control, gbc);
    }

    if (!isFormEditable) {
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      field = FieldEnumeration.APPLIANCE_FW_REVISION;
      label = new JLabel(field.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      control = field.getFieldControl();
      htControls.put(field, control);
      panel.add(control, gbc);

      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      gbc.gridy = 3;
      field = FieldEnumeration.APPLIANCE_CONFIG_CHANGED;
      label = new JLabel(field.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      control = field.getFieldControl();
      htControls.put(field, control);
      panel.add(control, gbc);

      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      field = FieldEnumeration.APPLIANCE_CHANGED_THROUGH;
      label = new JLabel(field.getCaption() + ":");
      panel.add(label, gbc);

      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      gbc.insets.right = 10;
      control = field.getFieldControl();
      htControls.put(field, control);
      panel.add(control, gbc);

      gbc.weighty = 0.0;

      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.insets.left = 10;
      gbc.insets.right = 5;
      // Row 5 holds the heartbeat panel on the left and the console panel on the right, each
      // spanning two columns.
      gbc.gridy = 5;
      gbc.gridwidth = 2;

      panel.add(getHeartbeatPanel(), gbc);

      gbc.insets.left = 5;
      gbc.insets.right = 10;

      panel.add(getApplianceConsolePanel(), gbc);

      gbc.insets.left = 10;
      gbc.insets.right = 10;
      // The state panel spans all four columns under them.
      gbc.gridwidth = 4;
      gbc.gridy = 6;
      gbc.insets.bottom = 10;
      panel.add(getApplianceStatePanel(), gbc);
    }

    return panel;
  }

  /**
   * Runs both the UpdateTask ticks and the one-shot RefreshTask; setFormData replaces it on every
   * load.
   */
  private Timer timer = new Timer();
  /**
   * Latency in milliseconds. It sets the refresh throttle, the heartbeat grace periods and the
   * timeout windows, and setFormData recomputes it per appliance.
   */
  private int latencyPeriod = 15 * 1000;

  protected JPanel getHeartbeatPanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel panel = new JPanel(new GridBagLayout());

    panel.setBorder(BorderFactory.createTitledBorder("Heartbeat"));

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.insets.bottom = 5;
    gbc.insets.top = 5;
    // The rows are last heartbeat, next heartbeat, and status together with the request button.
    DOFieldRepresentation field = lastHeartBeatField;
    JLabel label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    Component control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridy = 1;
    field = nextHBField;
    label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridy = 2;
    label = new JLabel("Heartbeat Status:");
    panel.add(label, gbc);

    field = hbStatusField;
    control = field.getFieldControl();
    // The status control and the Request Heartbeat button share a nested panel: the status takes
    // the spare width through weightx 1, and a two-space label separates the button from it.
    JPanel jpStatus = new JPanel(new GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.weightx = 1.0;
    jpStatus.add(control, gbc2);

    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 5;
    gbc.insets.right = 10;

    panel.add(jpStatus, gbc);

    gbc2.fill = GridBagConstraints.NONE;
    gbc2.weightx = 0.0;

    jpStatus.add(new JLabel("  "), gbc2);

    htControls.put(field, control);

    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    requestHeartbeatNowButton = new JButton(new AbstractAction("Request Heartbeat") {
      public void actionPerformed(ActionEvent e) {
        requestHeartbeatNow();
      }
    });

    jpStatus.add(requestHeartbeatNowButton, gbc2);

    // Registered under its dummy entry so refreshForm can enable the button only for connected
    // appliances that are not disabled.
    htControls.put(heartbeatButtonRepresentation, requestHeartbeatNowButton);

    return panel;
  }

  /**
   * Runs on the Timer thread every second and moves all its work to the Swing event thread with
   * invokeAndWait. Form state and controls are therefore touched only there, and the timer waits
   * for each tick to finish.
   */
  private class UpdateTask extends TimerTask {
    private int counter;

    @Override
    public void run() {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            try {
              // Works only while this form's appliance is selected; hidden forms keep ticking but
              // do nothing.
              if (isPanelVisible()) {
                cTime = System.currentTimeMillis();
                // counter advances only on visible ticks, so the heartbeat check runs on visible
                // ticks 0, 5, 10 and so on, about every five seconds.
                if ((counter++) % 5 == 0) // once in 5 sec
                  refreshOnHeartbeatExpiration();

                refreshOnReconnectTimeout();
                refreshOnApplianceUnknownStateTimeout();
                updateTimeDependentFields();

                // A null transport cancels this task once the tick's work is done; the checks
                // before it already return early in that case.
                if (Main.transport == null) {
                  UpdateTask.this.cancel();
                }
              }
            } catch (Exception e) {
              // An error in a single tick is printed and the task keeps running. Failures of
              // invokeAndWait itself, such as an interruption, are ignored.
              e.printStackTrace();
            }
          }
        });
      } catch (Exception e) {
        ExceptionUtils.ignoreThrowable(e);
      }
    }
  }

  /**
   * One-shot task scheduled by requestHeartbeatNow; it holds the key that was shown at request
   * time.
   */
  private class RefreshTask extends TimerTask {
    private DataObject.PK _dataObjectPK;

    protected RefreshTask(DataObject.PK dataObjectPK) {
      _dataObjectPK = dataObjectPK;
    }

    @Override
    public void run() {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            // Refreshes only if the form still shows that same appliance and it is still
            // connected. Otherwise nothing changes, requestingHB included.
            if (_dataObjectPK != null &&
                _dataObjectPK.equals(dataObjectKey)
                && ApplianceDO.STAT_CONNECTED.equals(DataMap.getInstance().getApplianceDO(
                    (ApplianceDO.PK) dataObjectKey).getStatus())) {
              requestingHB = false;
              performRefresh();
            }
          }
        });
      } catch (Exception e) {
        ExceptionUtils.ignoreThrowable(e);
      }
    }
  }

  private void updateTimeDependentFields() {
    // Skipped for keys that are not appliance keys and when there is no transport, because each
    // calculation reads the server time offset from Main.transport.
    if (dataObjectKey instanceof ApplianceDO.PK) {
      if (Main.transport == null) {
        return;
      }
      ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);

      // The fields are written with isFormRefreshing set, so the ticks do not count as user edits.
      isFormRefreshing = true;
      lastHeartBeatField.getFieldValue(getControl(lastHeartBeatField), applianceDO);
      nextHBField.getFieldValue(getControl(nextHBField), applianceDO);
      hbStatusField.getFieldValue(getControl(hbStatusField), applianceDO);
      timeoutField.getFieldValue(getControl(timeoutField), applianceDO);
      isFormRefreshing = false;
    }
  }

  /**
   * Reference time for every calculated field and timeout check; it is -1 until setFormData and
   * moves on each visible tick. All fields computed in one tick therefore agree.
   */
  private long cTime = -1;

  private void refreshOnReconnectTimeout() {
    if (dataObjectKey instanceof ApplianceDO.PK) {
      if (Main.transport == null)
        return;
      ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
      Date d = applianceDO.getReconnectTime();

      if (d != null) {
        long time = d.getTime();
        // Example: latency 15000, reconnect 100000 and offset 0. cTime 85000 gives delta 0 and
        // cTime 100000 gives 15000; both leave remainder 0 and refresh, while 90000 leaves 5000
        // and does not. Before 85000 the delta is negative, and a Java remainder of a negative is
        // zero or negative, so every such tick passes and only timerRefresh spaces them. The
        // disabled flag must be exactly FALSE; null does not match.
        long delta = cTime + latencyPeriod - (time + Main.transport.getServerTimeInaccuracy());
        if (Boolean.FALSE.equals(applianceDO.getIsDisabled())
            && delta % latencyPeriod < 1000) {
          timerRefresh();
        }
      }
    }
  }

  /**
   * cTime of the last refresh made by timerRefresh; -1 means none has run yet.
   */
  private long lastRefresh = -1;

  // refreshes at most once per latency period, as the console's own redraw: the message shown stays
  private void timerRefresh() {
    // Example with latency 15000: after a refresh at cTime 100000, the next is allowed from
    // 114000. The one second of slack lets through a tick that lands just short of a full period
    // after the last refresh.
    if (lastRefresh == -1 || (cTime - lastRefresh) >= latencyPeriod - 1000) {
      lastRefresh = cTime;
      Main.mainFrame.statusBar.redraw(this::performRefresh);
    }
  }

  private void refreshOnHeartbeatExpiration() {
    if (dataObjectKey instanceof ApplianceDO.PK) {
      if (Main.transport == null) {
        return;
      }
      ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
      Date d = applianceDO.getHeartbeatTime();
      if (d != null) {
        // Example: heartbeat 0, interval 60000, latency 15000 and offset 0 give time 75000. cTime
        // 77000 (delta 2000) and 90000 (remainder 0) refresh, but 85000 (remainder 10000) does
        // not. The 5000 ms window matches the five-second spacing of these checks, so one check
        // per period falls inside it.
        long time = d.getTime() + getDomainHBInterval() + latencyPeriod + Main.transport.getServerTimeInaccuracy();
        long delta = cTime - time;
        // The status is read again from DataMap; it must be connected, and the disabled flag must
        // be exactly FALSE.
        if (delta > 0 &&
            Boolean.FALSE.equals(applianceDO.getIsDisabled())
            && delta % latencyPeriod < 5000 &&
            ApplianceDO.STAT_CONNECTED
                .equals(DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey).getStatus())) {
          timerRefresh();
        }
      }
    }
  }

  private void refreshOnApplianceUnknownStateTimeout() {
    if (dataObjectKey instanceof ApplianceDO.PK) {
      if (Main.transport == null)
        return;
      ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
      DomainDO domainDO = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());
      Date d = applianceDO.getUnknownStateStart();
      // Unlike getDomainHBInterval, this check tolerates a missing domain or a domain without an
      // unknown-state timeout.
      if (d != null && domainDO != null && domainDO.getApplianceUnknownStateTimeout() != null) {
        // The timeout is in seconds from the start of the unknown state. Example: start 0, timeout
        // 120, offset 0 and latency 15000 give 120000, so every tick with cTime from 105001 to
        // 134999 qualifies, and timerRefresh spaces the actual refreshes about a latency period
        // apart.
        long time = d.getTime() + Main.transport.getServerTimeInaccuracy() + domainDO.getApplianceUnknownStateTimeout()
            * 1000L;
        long delta = cTime - time;
        if (ApplianceDO.STAT_UNKNOWN.equals(applianceDO.getStatus())
            && Math.abs(delta) < latencyPeriod && Boolean.FALSE.equals(applianceDO.getIsDisabled()))
          timerRefresh();
      }
    }
  }

  /**
   * Requires dataObjectKey to be an appliance key, which every caller checks first. It converts
   * the domain's interval from seconds to milliseconds (60 becomes 60000), and the long literal
   * makes the product a long.
   */
  private long getDomainHBInterval() {
    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
    DomainDO domainDO = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());

    return domainDO.getHbInterval() * 1000l;
  }

  /**
   * Row 0 holds the protocol combo and the Go to Appliance button, row 1 the user name, row 2 the
   * password with its "..." button. Picking a protocol runs refreshGTASelected, which fills both
   * fields and sets the password button.
   */
  protected JPanel getApplianceConsolePanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel applianceConsolePanel = new JPanel(new GridBagLayout());

    applianceConsolePanel.setBorder(BorderFactory.createTitledBorder("Appliance Console"));

    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.insets.top = 5;
    gbc.insets.bottom = 5;
    DOFieldRepresentation field = FieldEnumeration.APPLIANCE_PROTOCOLS;
    JLabel label = new JLabel(field.getCaption() + ":");
    applianceConsolePanel.add(label, gbc);
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 3;

    Component control = field.getFieldControl();
    ((DOComboFieldRepresentation) field).addActionListener(control, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshGTASelected();
      }
    });

    htControls.put(field, control);
    applianceConsolePanel.add(control, gbc);
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 3;
    gbc.insets.right = 10;

    goToApplianceButton = new JButton(new AbstractAction("Go to Appliance...") {
      public void actionPerformed(ActionEvent e) {
        goToAppliance();
      }
    });
    applianceConsolePanel.add(goToApplianceButton, gbc);
    // Registered under its dummy entry so refreshForm can enable the button only when go-to is
    // supported and permitted.
    htControls.put(goToApplianceFieldRepresentation, goToApplianceButton);

    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    field = FieldEnumeration.GTA_PROTOCOL_USER_NAME;
    label = new JLabel(field.getCaption() + ":");
    applianceConsolePanel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    control = field.getFieldControl();
    htControls.put(field, control);
    applianceConsolePanel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridy = 2;
    field = FieldEnumeration.GTA_PROTOCOL_PASSWORD;
    label = new JLabel(field.getCaption() + ":");
    applianceConsolePanel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 2;

    control = field.getFieldControl();
    htControls.put(field, control);

    JPanel passwordPanel = new JPanel(new BorderLayout());
    passwordPanel.add(control, BorderLayout.CENTER);

    // The "..." button opens showPassword; it is registered under passwordFieldRepresentation so
    // refreshGTASelected can enable it.
    getPasswordButton = new JButton(new AbstractAction("...") {
      public void actionPerformed(ActionEvent e) {
        showPassword();
      }
    });

    getPasswordButton.setPreferredSize(new Dimension(30, control.getHeight()));

    passwordPanel.add(getPasswordButton, BorderLayout.EAST);

    htControls.put(passwordFieldRepresentation, getPasswordButton);

    applianceConsolePanel.add(passwordPanel, gbc);

    return applianceConsolePanel;
  }

  /**
   * Row 0 holds the state and the domain token, row 1 the connection state and the reconnect
   * timeout, row 2 the disabled flag and the Disable button.
   */
  protected JPanel getApplianceStatePanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Appliance Status"));

    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.insets.top = 5;
    gbc.insets.bottom = 5;

    DOFieldRepresentation field = statusField;
    JLabel label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 2;
    Component control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weighty = 0.0;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridwidth = 1;
    field = FieldEnumeration.APPLIANCE_DOMAIN_TOKEN;

    // The label is kept in a field so refreshForm can hide it together with its control.
    domainTokenLabel = new JLabel(field.getCaption() + ":");
    panel.add(domainTokenLabel, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 2;
    control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    field = stateField;
    label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 2;
    control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridwidth = 1;
    field = timeoutField;
    label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    gbc.gridwidth = 2;
    control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 10;
    gbc.insets.right = 5;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    field = FieldEnumeration.APPLIANCE_IS_DISABLED;
    label = new JLabel(field.getCaption() + ":");
    panel.add(label, gbc);

    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    control = field.getFieldControl();
    htControls.put(field, control);
    panel.add(control, gbc);

    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets.left = 5;
    gbc.insets.right = 10;
    // The caption and the action switch between enabling and disabling in refreshForm and disable.
    disableButton = new JButton(new AbstractAction("Disable...") {
      public void actionPerformed(ActionEvent e) {
        disable();
      }
    });
    htControls.put(disableButtonRepresentation, disableButton);
    panel.add(disableButton, gbc);

    return panel;
  }

  protected void refreshSpecificPanel() {
    // Returns at once for editable forms, which have no specific section.
    if (specificSectionPanel == null)
      return;
    GridBagConstraints gbc = new GridBagConstraints();
    LayoutEntryDO[] layoutEntryDOs = getLayoutEntryDOs(getPluginMetaDataDO());

    // The section is cleared before the null checks, so an appliance without layout entries or
    // without a specific section shows an empty section, not the previous appliance's parameters.
    specificSectionPanel.removeAll();
    if (layoutEntryDOs == null)
      return;

    if (ModelUtil.getLazilyInitializedSpecificSection(getApplianceDO()) == null)
      return;

    JPanel panel = new JPanel(new GridBagLayout());

    // Each entry uses its index as gridy. Entries for which getParameterComponent returns null add
    // nothing, so their rows stay empty.
    for (int i = 0; i < layoutEntryDOs.length; i++) {
      JComponent parameterComponent = getParameterComponent(layoutEntryDOs[i].getHBParameterDescriptorDO());
      if (parameterComponent != null) {
        gbc.gridy = i;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = 0;
        gbc.insets.bottom = 5;
        gbc.insets.left = 10;
        gbc.insets.right = 0;

        JLabel nameLabel = new JLabel(layoutEntryDOs[i].getHBParameterDescriptorDO()
            .getDisplayName() + " :");

        panel.add(nameLabel, gbc);

        gbc.weightx = 1.0;
        gbc.insets.right = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(parameterComponent, gbc);
      }
    }

    gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;

    specificSectionPanel.add(panel, gbc);
    // revalidate redoes the layout for the replaced content.
    specificSectionPanel.revalidate();
  }

  /**
   * Builds a read-only control for one parameter value, picked by the descriptor's numeric type.
   * It returns null when there is no value, when no branch matches the type, or when the hide mask
   * hides the shown text.
   */
  private JComponent getParameterComponent(HBParameterDescriptorDO descriptorDO) {
    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
    if (ModelUtil.getLazilyInitializedSpecificSection(applianceDO).getObject(descriptorDO) == null)
      return null;

    Object object = ModelUtil.getLazilyInitializedSpecificSection(applianceDO).getObject(descriptorDO);

    try {
      String value;
      String textValue;

      // Types 3 and 8 are read as a String; null cannot reach this point, and an empty string is
      // hidden by checkValueToHide.
      if (3 == descriptorDO.getType()
          || 8 == descriptorDO.getType()) {
        value = (String) object;
        if (checkValueToHide(value, descriptorDO.getHideMask()))
          return null;

        JTextField textField = new JTextField(value);
        textField.setEditable(false);

        return textField;
      } else if (10 == descriptorDO.getType()) {
        // Types 10 and 1 are read as a Long and an Integer and shown in a field with a
        // DecimalFormat NumberFormatter. The text is set straight from String.valueOf, and the
        // mask is checked against that plain text, so 1500 is matched as "1500".
        Long lValue = (Long) object;
        if (lValue == null || checkValueToHide(String.valueOf(lValue), descriptorDO.getHideMask()))
          return null;

        JFormattedTextField formattedTextField = new JFormattedTextField(new NumberFormatter(new DecimalFormat()));

        formattedTextField.setText(String.valueOf(lValue));

        formattedTextField.setEditable(false);

        return formattedTextField;
      } else if (1 == descriptorDO.getType()) {
        Integer iValue = (Integer) object;
        if (iValue == null || checkValueToHide(String.valueOf(iValue), descriptorDO.getHideMask()))
          return null;

        JFormattedTextField formattedTextField = new JFormattedTextField(new NumberFormatter(new DecimalFormat()));

        formattedTextField.setText(String.valueOf(iValue));

        formattedTextField.setEditable(false);

        return formattedTextField;
      } else if (7 == descriptorDO.getType()) {
        // Type 7 is read as a Long and shown as interval text from
        // DOTimeIntervalFieldRepresentation.getTime; the mask is matched against that formatted
        // text, not the raw number.
        Long lValue = (Long) object;
        if (lValue == null
            || checkValueToHide(DOTimeIntervalFieldRepresentation.getTime(lValue), descriptorDO.getHideMask()))
          return null;

        JTextField textField = new JTextField();

        textField.setText(DOTimeIntervalFieldRepresentation.getTime(lValue));
        textField.setEditable(false);

        return textField;
      } else if (2 == descriptorDO.getType()) {
        // Type 2 is shown as "true" or "false", so a mask of "false" hides false values.
        Boolean bValue = (Boolean) object;
        if (bValue == null || checkValueToHide(String.valueOf(bValue), descriptorDO.getHideMask()))
          return null;

        JTextField textField = new JTextField();

        textField.setText(String.valueOf(bValue));
        textField.setEditable(false);

        return textField;
      } else if (6 == descriptorDO.getType()) {
        Date date = (Date) object;
        if (date == null)
          return null;

        // Type 6 dates are moved back by the local zone's raw offset before formatting, so with a
        // raw offset of +2 h, 12:00 becomes 10:00. getRawOffset leaves out daylight saving.
        date = new Date(date.getTime() - Calendar.getInstance().getTimeZone().getRawOffset());

        textValue = DOGmtTimestampFieldRepresentation.GMT_TIMESTAMP_DATE_FORMAT.format(date);

        if (checkValueToHide(textValue, descriptorDO.getHideMask()))
          return null;

        JTextField textField = new JTextField();

        textField.setText(textValue);
        textField.setEditable(false);

        return textField;
      }
    } catch (ClassCastException e) {
      // A value that does not fit its type's cast is shown as "<Incorrect value: '...'>" with its
      // toString, instead of breaking the whole section.
      JTextField textField = new JTextField();

      textField.setText("<Incorrect value: '" + object.toString() + "'>");
      textField.setEditable(false);

      return textField;
    }

    return null;
  }

  /**
   * Returns true to hide. A null or empty value is always hidden, and a null mask shows every
   * other value. Otherwise the value is hidden when it equals the mask or fully matches it as a
   * regex: "0|N/A" hides "0" and "N/A" but not "10". An invalid regex that is not equal to the
   * value makes Pattern.compile throw PatternSyntaxException, which neither this method nor
   * getParameterComponent catches.
   */
  private boolean checkValueToHide(String value, String hideMask) {
    if (value == null || value.equals(""))
      return true;

    if (hideMask == null) // means shows all
      return false;

    if (hideMask.equals(value) || Pattern.compile(hideMask).matcher(value).matches())
      return true;

    return false;
  }

  private LayoutEntryDO[] getLayoutEntryDOs(PluginMetaDataDO pluginMetaDataDO) {
    // Null metadata gives null here, and refreshSpecificPanel then leaves the section empty.
    return pluginMetaDataDO == null ? null : pluginMetaDataDO.getHeartBeatLayoutEntries();
  }

  private PluginMetaDataDO getPluginMetaDataDO() {
    if (dataObjectKey == null) {
      return null;
    }
    // Requires an appliance key and a product present in DataMap.
    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
    ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(
        applianceDO.getApplianceProductPK());
    return applianceProductDO.getPluginMetaDataDO();
  }

  @Override
  public DataTransferMap saveDO(DataObject dataObject) {
    // Saves through the appliance management transport and returns its transfer map; the success
    // message appears only after the save returns.
    try {
      final DataTransferMap dataTransferMap = Main.transport.getApplianceManagementTransport().saveAppliance(
          (ApplianceDO) dataObject);
      Main.mainFrame.statusBar.showMessage("Appliance was successfully saved into the database");
      return dataTransferMap;
    } catch (DOValidationException e) {
      // Validation failures are shown in a dialog and then rethrown wrapped in SystemException;
      // any other failure is wrapped without a dialog.
      JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
      throw new SystemException(e);
    } catch (Exception e) {
      throw new SystemException(e);
    }
  }

  @Override
  public void refreshForm() {
    // Runs before the base refresh because setMaskFormatter empties the serial field when it swaps
    // the formatter; run afterwards, it would blank whatever the refresh had shown.
    setMaskFormatter();

    super.refreshForm();
    // A temporary key marks a new appliance. Only then, and only in an editable form, can the
    // serial number be typed and a product chosen.
    boolean tempPK = dataObjectKey != null && dataObjectKey.isTemporary();
    ((JTextField) htControls.get(serialNumber)).setEditable(isFormEditable && tempPK);

    if (isFormEditable && tempPK)
      htControls.get(applianceProductField).setEnabled(true);

    if (dataObjectKey != null && !isFormEditable) {
      ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(getDataObjectPK());

      // Go-to needs all three conditions: FromUAL exactly FALSE, SupportGoTo exactly TRUE and the
      // APPLIANCE_GOTO privilege. A null flag counts as not met.
      boolean supportGoTo = Boolean.FALSE.equals(applianceDO.getFromUAL())
          && Boolean.TRUE.equals(applianceDO.getSupportGoTo())
          && Main.mainFrame.mainFrameController.userPrivileges
              .contains(Privilege.APPLIANCE_GOTO);

      goToApplianceFieldRepresentation.setEditable(goToApplianceButton, supportGoTo);

      // Without go-to support the protocol combo is cleared.
      if (!supportGoTo) {
        FieldEnumeration.APPLIANCE_PROTOCOLS.setComponentValue(
            getControl(FieldEnumeration.APPLIANCE_PROTOCOLS), null);
      }

      // Caption and required privilege follow the current flag. A disabled appliance shows
      // Enable... and needs APPLIANCE_ENABLE; any other value, null included, shows Disable... and
      // needs APPLIANCE_DISABLE.
      if (Boolean.TRUE.equals(applianceDO.getIsDisabled())) {
        disableButton.setText("Enable...");

        disableButtonRepresentation.setEditable(disableButton, Main.mainFrame.mainFrameController.userPrivileges
            .contains(Privilege.APPLIANCE_ENABLE));
      } else {
        disableButton.setText("Disable...");

        disableButtonRepresentation.setEditable(disableButton, Main.mainFrame.mainFrameController.userPrivileges
            .contains(Privilege.APPLIANCE_DISABLE));
      }
      heartbeatButtonRepresentation.setEnabled(requestHeartbeatNowButton,
          Boolean.FALSE.equals(applianceDO.getIsDisabled())
              && ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus()));
    }

    // domainTokenLabel exists only in read-only forms. The domain token label and value are
    // visible only when FromUAL is exactly TRUE.
    if (dataObjectKey != null && !tempPK && domainTokenLabel != null) {
      final ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);

      domainTokenLabel.setVisible(Boolean.TRUE.equals(applianceDO.getFromUAL()));
      htControls.get(FieldEnumeration.APPLIANCE_DOMAIN_TOKEN).setVisible(Boolean.TRUE.equals(applianceDO.getFromUAL()));
    }

    // With no key, tempPK is also false, so the rebuild still runs and ends with an empty section
    // because getPluginMetaDataDO returns null.
    if (!tempPK)
      refreshSpecificPanel();
  }

  private void refreshGTASelected() {
    // Fills the user name and password fields from the selected protocol; both are enabled but not
    // editable, so they are shown read-only. A null selection is passed on as null.
    Object o = FieldEnumeration.APPLIANCE_PROTOCOLS.getSelectedItem(getControl(FieldEnumeration.APPLIANCE_PROTOCOLS));
    Component control = getControl(FieldEnumeration.GTA_PROTOCOL_USER_NAME);
    if (control != null) {
      FieldEnumeration.GTA_PROTOCOL_USER_NAME.setEnabled(control, true);
      FieldEnumeration.GTA_PROTOCOL_USER_NAME.setEditable(control, false);
      FieldEnumeration.GTA_PROTOCOL_USER_NAME.getFieldValue(control, (ApplianceProtocolDO) o);
    }

    control = getControl(FieldEnumeration.GTA_PROTOCOL_PASSWORD);
    if (control != null) {
      FieldEnumeration.GTA_PROTOCOL_PASSWORD.setEnabled(control, true);
      FieldEnumeration.GTA_PROTOCOL_PASSWORD.setEditable(control, false);
      FieldEnumeration.GTA_PROTOCOL_PASSWORD.getFieldValue(control, (ApplianceProtocolDO) o);

      // The password button is enabled only with the APPLIANCE_GOTO privilege and a password that
      // is neither null nor empty.
      Object fieldValue = FieldEnumeration.GTA_PROTOCOL_PASSWORD.getFieldValue((ApplianceProtocolDO) o);

      passwordFieldRepresentation.setEditable(getPasswordButton,
          Main.mainFrame.mainFrameController.userPrivileges
              .contains(Privilege.APPLIANCE_GOTO)
              && (fieldValue != null && !"".equals(fieldValue)));
    }

  }

  private void setMaskFormatter() {
    if (dataObjectKey != null) {
      String mask = null;
      if (dataObjectKey.isTemporary()) {
        Integer productId = (Integer) applianceProductField
            .getComponentValue(htControls.get(applianceProductField));
        // A negative combo value counts as no selection.
        if (productId == null || productId.intValue() < 0)
          productId = (Integer) applianceProductField.getFieldValue(dataObjectKey);

        // For a new appliance, the mask comes from the product chosen in the combo, or from the
        // appliance's product while the combo is still empty. No product means no mask.
        if (productId != null && productId.intValue() >= 0) {
          ApplianceProductDO applianceProductDO =
              DataMap.getInstance().getApplianceProductDO(ApplianceProductDO.PK.create(productId));
          mask = applianceProductDO.getPluginMetaDataDO().getSerialNumberMaskFormat();
        }
      } else {
        // For a saved appliance the mask always comes from its stored product, whatever the combo
        // shows.
        ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(getDataObjectPK());
        ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(
            applianceDO.getApplianceProductPK());
        mask = applianceProductDO.getPluginMetaDataDO().getSerialNumberMaskFormat();
      }

      DefaultFormatter formatter;
      if (mask != null) {
        // With the mask "####", an empty field shows XXXX.
        formatter = new MaskFormatter();
        ((MaskFormatter) formatter).setPlaceholderCharacter('X');
        try {
          ((MaskFormatter) formatter).setMask(mask);
        } catch (ParseException e) {
          formatter = new DefaultFormatter();
        }
      } else {
        formatter = new DefaultFormatter();
      }

      // The value is set to empty before the new factory goes in, so text typed under the previous
      // mask is dropped, not reformatted.
      JFormattedTextField.AbstractFormatterFactory af = new DefaultFormatterFactory(formatter);

      ((JFormattedTextField) htControls.get(serialNumber)).setValue("");
      ((JFormattedTextField) htControls.get(serialNumber)).setFormatterFactory(af);
    }
  }

  public void requestHeartbeatNow() {
    try {
      // Asks the server for an immediate heartbeat for the current appliance.
      Main.transport.getApplianceManagementTransport().requestHeartBeatImmediately((ApplianceDO.PK) dataObjectKey);

      // The refresh is scheduled one latency period after the request. The flag is set only once
      // both calls succeed. On failure the error is shown to the user and neither the flag nor the
      // refresh is set.
      timer.schedule(new RefreshTask(dataObjectKey), latencyPeriod);
      requestingHB = true;
      // The fields are redrawn at once, so the status shows Requesting without waiting for the
      // next tick.
      updateTimeDependentFields();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(Main.mainFrame.frame, "Heartbeat request failed: " + e.getMessage());
    }
  }

  /**
   * While true, hbStatusField shows Requesting for a connected, enabled appliance that has a
   * heartbeat time. requestHeartbeatNow sets it, and RefreshTask and setFormData clear it.
   */
  boolean requestingHB;

  public void goToAppliance() {
    // Runs GTAAction with the selected protocol, with this form as the event source; nothing
    // happens when nothing is selected.
    Object o = FieldEnumeration.APPLIANCE_PROTOCOLS.getSelectedItem(getControl(FieldEnumeration.APPLIANCE_PROTOCOLS));

    if (o != null) {
      new GTAAction((ApplianceProtocolDO) o).actionPerformed(new ActionEvent(this,
          ActionEvent.ACTION_PERFORMED, "performGTA"));
    }
  }

  public void disable() {
    // Toggles the state: a disabled appliance is enabled through the controller, and any other
    // appliance, with a null flag included, is disabled. No key is passed to either call.
    if (Boolean.TRUE.equals(((ApplianceDO) DataMap.getInstance().get(getDataObjectPK())).getIsDisabled()))
      Main.mainFrame.mainFrameController.enableAppliance();
    else
      Main.mainFrame.mainFrameController.disableAppliance();
  }

  public void showPassword() {
    // Does nothing when no protocol is selected.
    Object selectedItem = FieldEnumeration.APPLIANCE_PROTOCOLS
        .getSelectedItem(getControl(FieldEnumeration.APPLIANCE_PROTOCOLS));

    if (selectedItem != null) {
      JLabel passwordLabel = new JLabel("Password:");

      this.passwordField.setEditable(false);
      this.passwordField.setText(((ApplianceProtocolDO) selectedItem).getPassword());

      final Object[] message = new Object[] {
          passwordLabel,
          passwordField
      };

      // showOptionDialog blocks until the dialog closes, so the focus request is queued to run
      // while the modal dialog is up.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          passwordField.requestFocusInWindow();
        }
      });

      final Object[] options = {
          "Copy",
          "Close"
      };

      // Returns the index of the chosen option: 0 for Copy, 1 for Close, and -1 when the window is
      // closed. Close is the default button.
      int code = JOptionPane.showOptionDialog(Main.mainFrame.frame,
          message,
          "Show Password",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.INFORMATION_MESSAGE,
          null,
          options,
          options[1]);

      if (code == 0) {
        // Copy puts the password on the system clipboard, with the StringSelection acting as its
        // own owner.
        StringSelection stringSelection = new StringSelection(passwordField.getText());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
      }
    }

  }

  @Override
  public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
    // The parent of an appliance is its domain, returned as a one-element list.
    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) child);
    return ModelUtil.createPKList(new DomainDO.PK[] { applianceDO.getDomainPK() });
  }

  @SuppressWarnings("unchecked")
  protected ApplianceDO getApplianceDO() {
    // Requires dataObjectKey to be an appliance key.
    return DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
  }

  @Override
  public void performRefresh() {
    // The appliance is read before the base refresh so its domain key can be compared with the one
    // after the refresh.
    ApplianceDO oldApplianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);
    super.performRefresh();
    ApplianceDO newApplianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectKey);

    if (!oldApplianceDO.getDomainPK().equals(newApplianceDO.getDomainPK())) {
      // let's refresh structure. Appliance was moved from one domain to another.
      List<DataObject.PK> list = ModelUtil.createPKList(new DomainDO.PK[] { oldApplianceDO.getDomainPK(),
          newApplianceDO.getDomainPK() });
      // Both the old and the new domain are fetched through DataMap with the flag set, and then
      // the controller is told that their structure changed.
      DataMap.getInstance().get(list, true);

      Main.mainFrame.mainFrameController.dataStructureChanged(list);
    }
  }

  private boolean isPanelVisible() {
    // True in two cases. The first is when this key is the first primary selection. The second is
    // when the first primary selection is a domain, product, firmware or configuration profile key
    // and the first secondary selection is this key. && binds tighter than ||, so the secondary
    // test pairs only with the type checks. Without a key or with an empty primary selection, the
    // result is false.
    if (dataObjectKey != null) {
      List<? extends DataObject.PK> primarySelection = Main.mainFrame.mainFrameController.primarySelection;
      List<? extends DataObject.PK> secondarySelection = Main.mainFrame.mainFrameController.secondarySelection;

      if (!primarySelection.isEmpty()) {
        DataObject.PK pk = primarySelection.get(0);
        if (dataObjectKey.equals(pk) ||
            ((pk instanceof DomainDO.PK) || (pk instanceof ApplianceProductDO.PK)
                || (pk instanceof FirmwareDO.PK) || (pk instanceof ConfigurationProfileDO.PK))
                &&
                (!secondarySelection.isEmpty() && dataObjectKey.equals(secondarySelection.get(0)))) {
          return true;
        }
      }
    }
    return false;
  }

}
