/*
 * Two-column Swing table model over a list of GTAService rows, showing each service name and its
 * command template, seeded with two defaults. Each mutator changes the list and then fires the
 * matching row event so an attached table redraws only what changed.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.GTAService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProtocolTableModel extends AbstractTableModel {

    private List<GTAService> list;

    public ProtocolTableModel() {
    	list = new ArrayList<>();
    	list.add(new GTAService("http","http://%url%"));
    	list.add(new GTAService("ftp","ftp://%host%:%port%"));
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    	switch (columnIndex){
    		case 0: return list.get(rowIndex).getService();
    		case 1: return list.get(rowIndex).getCommand();
    		// Any column index other than 0 or 1 throws rather than returning null.
    		default: throw new IllegalArgumentException("Column with index " + columnIndex + " does not exist");
    	}
    }

    @Override
    public String getColumnName(int column) {
        String[] columnNames = new String[]{"Service", "Application/Command"};
        return columnNames[column];
    }

    public List<GTAService> getProtocols() {
        return list;
    }

    public GTAService getProtocol(int index) {
        return list.get(index);
    }

    public void updateProtocol(int index, GTAService protocol) {
    	list.set(index, protocol);
        fireTableRowsUpdated(index, index);
    }

    public void setProtocols(List<GTAService> list) {
        // Keeps the caller's list itself, so later changes made directly to that list fire no
        // events.
        this.list = list;
        fireTableDataChanged();
    }

    public void addProtocol(GTAService protocol) {
    	list.add(protocol);
        // add always appends, so the new row's index is size minus one.
        fireTableRowsInserted(list.size() - 1, list.size() - 1);
    }

    public void removeProtocol(int index) {
        // Later rows shift up by one; the event reports the index the removed row had.
        list.remove(index);
        fireTableRowsDeleted(index, index);
    }

}
