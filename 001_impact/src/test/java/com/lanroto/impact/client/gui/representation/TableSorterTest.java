/*
 * Checks that TableSorter sorts a column with the comparator registered for the class that the
 * column reports.
 */
package com.lanroto.impact.client.gui.representation;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {

    @Test
    public void headerSortUsesTheComparatorOfTheColumnClass() {
        // The cells are strings, but the column reports Integer. A string sort would give "10 100
        // 9", so the expected "9 10 100" proves the Integer comparator was used.
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"10"}, {"9"}, {"100"}}, new Object[] {"Count"}) {
            public Class<?> getColumnClass(int column) {
                return Integer.class;
            }
        };
        TableSorter sorter = new TableSorter(model);
        sorter.setColumnComparator(Integer.class, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return Integer.parseInt(o1.toString()) - Integer.parseInt(o2.toString());
            }
        });
        JTable table = new JTable(sorter);
        sorter.setTableHeader(table.getTableHeader());

        table.getRowSorter().toggleSortOrder(0);
        assertEquals("9 10 100", table.getValueAt(0, 0) + " " + table.getValueAt(1, 0) + " " + table.getValueAt(2, 0));
        // A second toggle on the same column reverses the order, so 100 comes first.
        table.getRowSorter().toggleSortOrder(0);
        assertEquals("100", table.getValueAt(0, 0));
    }
}
