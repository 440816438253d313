/*
 * Holds a table as a list of column names plus rows, each row a raw List of cell values, and
 * converts to and from a single list whose first element is the header. The getters give empty
 * lists instead of null, and addRow checks each row against the header width. asList puts the
 * header back in front of the rows, the reverse of the one-list constructor. toString returns the
 * id only.
 */
package com.lanroto.impact.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabularData implements Serializable {

    private static final long serialVersionUID = -1422128825717227872L;

    private List<String> columnNames;
    private List<List> rows;
    private String id;

    public TabularData() {
    }

    /**
     * Takes the first element as the column names and copies the rest into a new ArrayList of
     * rows; e.g. [[a, b], [1, 2]] gives columns a, b and one row. An empty list throws
     * IndexOutOfBoundsException from get(0).
     */
    public TabularData(List<List> list) {
        this(list.get(0), new ArrayList<List>(list.subList(1, list.size())));
    }

    public TabularData(List<String> columnNames, List<List> rows) {
        this.columnNames = columnNames;
        this.rows = rows;
    }

    public List<String> getColumnNames() {
        // When unset, an immutable empty list comes back, so adding to the result fails;
        // setColumnNames or a constructor sets a real list.
        return columnNames == null ? Collections.<String>emptyList() : columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public List<List> getRows() {
        return rows == null ? Collections.<List>emptyList() : rows;
    }

    /**
     * Rows must match the header width: with columns a, b, a three-element row throws
     * IllegalArgumentException, and with no column names set IllegalStateException is thrown. The
     * row list is created on first use.
     */
    public void addRow(List columnArray) {
        if (columnNames == null) {
            throw new IllegalStateException("Column names should be specified first");
        }
        if (columnArray.size() != columnNames.size()) {
            throw new IllegalArgumentException("Invalid columns count");
        }
        if (rows == null) {
            rows = new ArrayList<List>();
        }
        rows.add(columnArray);
    }

    public void setRows(List<List> rows) {
        this.rows = rows;
    }

    public int getRowCount() {
        return rows == null ? 0 : rows.size();
    }

    public int getColumnCount() {
        return columnNames == null ? 0 : columnNames.size();
    }

    /**
     * Builds a new outer list, so adding to it leaves this table unchanged, though the header and
     * row lists inside are the same objects.
     */
    public List<List> asList() {
        List<List> result = new ArrayList<List>();

        result.add(getColumnNames());
        result.addAll(getRows());

        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
