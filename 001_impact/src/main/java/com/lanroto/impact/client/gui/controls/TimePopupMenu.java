package com.lanroto.impact.client.gui.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu listing the times of day in STEP-minute steps, from which a time
 * can be picked for the date editor.
 */
public class TimePopupMenu extends JPopupMenu implements PopupMenuListener {

    /**
     * Minutes between two listed times.
     */
    static final int STEP = 30;

    /**
     * The date editor this popup belongs to.
     */
    DateTimeField.DateTimeFormattedTextField editor;

    /**
     * The listed times, "00:00" to "23:30".
     */
    protected JList list;

    public TimePopupMenu(DateTimeField.DateTimeFormattedTextField editor) {
        this.editor = editor;
        String[] times = new String[24 * 60 / STEP];
        for (int i = 0; i < times.length; i++) {
            times[i] = String.format("%02d:%02d", i * STEP / 60, i * STEP % 60);
        }
        list = new JList(times);
        // Colors follow the look and feel's combo box keys, as in DatePopupMenu.
        list.setBackground(UIManager.getColor("ComboBox.background"));
        list.setForeground(UIManager.getColor("ComboBox.foreground"));
        list.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
        list.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(8);
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index < 0) return;
                // setTime adds these milliseconds to midnight of the editor's date.
                TimePopupMenu.this.editor.setTime(new Date(index * STEP * 60000L));
                setVisible(false);
            }
        });
        setLayout(new BorderLayout());
        add(new ImpactScrollPane(list), BorderLayout.CENTER);
        addPopupMenuListener(this);
    }

    /**
     * Displays the popup right-aligned below the invoker, with the editor's time selected.
     * @param invoker the component in which this popup is relative to.
     */
    public void showPopup(Component invoker) {
        Time time = editor.getTime();
        if (time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            // The step that holds the editor's time, e.g. 09:40 selects 09:30.
            int index = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) / STEP;
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
        show(invoker, -getPreferredSize().width + invoker.getWidth(), invoker.getHeight());
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editor.requestFocus();
            }
        });
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
