package com.lanroto.impact.client.gui.representation;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table model that passes another model through unchanged and makes the table showing it sortable:
 * a click on a column header sorts by that column, a second click reverses the order. A column
 * whose class has a comparator set with setColumnComparator is compared with it; other columns
 * compare their values as Comparable, or else as text.
 */
public class TableSorter extends AbstractTableModel {

    private final TableModel tableModel;
    private final Map<Class, Comparator> comparators = new HashMap<Class, Comparator>();

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        // Changes of the wrapped model reach the table as changes of this one.
        tableModel.addTableModelListener(e -> fireTableChanged(
                new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType())));
    }

    public void setColumnComparator(Class type, Comparator comparator) {
        comparators.put(type, comparator);
    }

    /**
     * Makes the header's table sort through this model; comparators must be set before.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this);
        for (int column = 0; column < getColumnCount(); column++) {
            Comparator comparator = comparators.get(getColumnClass(column));
            if (comparator != null) {
                sorter.setComparator(column, comparator);
            }
        }
        tableHeader.getTable().setRowSorter(sorter);
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, row, column);
    }
}
