package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.representation.fields.DODateFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOTimeFieldRepresentation;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Schedule editor of a command: the start date, the daily time window in which the command may
 * start and a description. For recurrent commands also the day interval, an optional end date and
 * an optional number of occurrences (0 means no limit). getSchedulerParams turns the input into
 * the SchedulerParams the scheduler calls take.
 */
public class SchedulerComponent {

    private JCheckBox checkBox;
    private boolean alwaysChecked;
    private boolean enabled = true;
    private boolean recurrent;

    private DateTimeField dtfStartDate;
    private DateTimeField dtfStartTime;
    private DateTimeField dtfEndTime;
    private DateTimeField dtfEndDate;
    private JSpinner spEveryDays;
    private JSpinner spOccurrences;
    private JTextField tfDescription;
    private final List<JComponent> inputs = new ArrayList<JComponent>();

    /**
     * The "Add Scheduler Conditions" check box; the inputs are enabled only while it is ticked.
     */
    public void setCheckBox(JCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    /**
     * Scheduling is forced: setting this also ticks the check box.
     */
    public void setAlwaysChecked(boolean alwaysChecked) {
        this.alwaysChecked = alwaysChecked;
        if (alwaysChecked) {
            checkBox.setSelected(true);
        }
    }

    public boolean isAlwaysChecked() {
        return alwaysChecked;
    }

    public Component createSchedulerPanel(boolean isRecurrent) {
        recurrent = isRecurrent;
        JPanel panel = new JPanel(new GridBagLayout());
        dtfStartDate = createField(DODateFieldRepresentation.DATE_FORMAT, false);
        dtfStartTime = createField(DOTimeFieldRepresentation.TIME_FORMAT, false);
        dtfEndTime = createField(DOTimeFieldRepresentation.TIME_FORMAT, false);
        // The window starts now and lasts an hour.
        dtfEndTime.setDate(new java.util.Date(System.currentTimeMillis() + 3600000L));
        addRow(panel, "Start date:", dtfStartDate);
        addRow(panel, "Start time from:", dtfStartTime);
        addRow(panel, "Start time to:", dtfEndTime);
        if (recurrent) {
            spEveryDays = new JSpinner(new SpinnerNumberModel(1, 1, 365, 1));
            dtfEndDate = createField(DODateFieldRepresentation.DATE_FORMAT, true);
            spOccurrences = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
            addRow(panel, "Every (days):", spEveryDays);
            addRow(panel, "End date:", dtfEndDate);
            addRow(panel, "Occurrences (0 = no limit):", spOccurrences);
        }
        tfDescription = new JTextField();
        addRow(panel, "Description:", tfDescription);
        setSchedulerConditionsEnabled();
        return panel;
    }

    private DateTimeField createField(java.text.DateFormat format, boolean nullable) {
        DateTimeField field = new DateTimeField(format);
        field.setNullable(nullable);
        field.setPreferredSize(new Dimension(120, 18));
        return field;
    }

    private void addRow(JPanel panel, String label, JComponent input) {
        GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0);
        panel.add(new JLabel(label), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(input, gbc);
        inputs.add(input);
    }

    /**
     * Fills the inputs from an existing event; called after createSchedulerPanel.
     */
    public void setSchedulerParams(ScheduledEventDO event) {
        if (event.getRangeStartDate() != null) dtfStartDate.setDate(event.getRangeStartDate());
        if (event.getEventStartTime() != null) dtfStartTime.setDate(event.getEventStartTime());
        if (event.getEventEndTime() != null) dtfEndTime.setDate(event.getEventEndTime());
        tfDescription.setText(event.getDescription());
        if (recurrent) {
            dtfEndDate.setDate(event.getRangeEndDate());
            spEveryDays.setValue(event.getEventEveryDays() == null ? 1 : event.getEventEveryDays());
            spOccurrences.setValue(event.getRangeOfOccurences() == null ? 0 : event.getRangeOfOccurences());
        }
    }

    /**
     * @throws SystemException with a message for the user when the input is incomplete or wrong.
     */
    public SchedulerParams getSchedulerParams() throws SystemException {
        Date startDate = dtfStartDate.getDate();
        Time startTime = dtfStartTime.getTime();
        Time endTime = dtfEndTime.getTime();
        if (startDate == null) {
            throw new SystemException("Please enter the start date.");
        }
        if (startTime == null || endTime == null) {
            throw new SystemException("Please enter the time window.");
        }
        // An end time before the start time is a window that runs past midnight.
        if (startTime.equals(endTime)) {
            throw new SystemException("The start time window is empty: its end equals its start.");
        }
        String description = tfDescription.getText();
        if (!recurrent) {
            return new SchedulerParams(startDate, null, null, startTime, endTime, null, description);
        }
        Date endDate = dtfEndDate.getDate();
        if (endDate != null && endDate.before(startDate)) {
            throw new SystemException("The end date is before the start date.");
        }
        int occurrences = (Integer) spOccurrences.getValue();
        return new SchedulerParams(startDate, endDate, occurrences == 0 ? null : occurrences, startTime, endTime,
                (Integer) spEveryDays.getValue(), description);
    }

    /**
     * Enables the inputs while the check box is ticked and the component is enabled.
     */
    public void setSchedulerConditionsEnabled() {
        boolean on = enabled && checkBox.isSelected();
        for (JComponent input : inputs) {
            input.setEnabled(on);
        }
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        setSchedulerConditionsEnabled();
    }
}
