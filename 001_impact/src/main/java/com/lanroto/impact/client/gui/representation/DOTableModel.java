/*
 * Presents a list of DataObject keys as a Swing table. Each row holds a key, and each cell value
 * is read by looking the key up in DataMap and asking a DOFieldRepresentation for the field. Up to
 * two leading service columns come first, a check-box column and an icon column, and their count
 * is kept in columnShift. The same instance listens to the table and its header: header clicks
 * reorder the key list through sortTable, while presses, drags and the space key tick rows into
 * the shared hsChecked set through setRowChecked. Changes to checks are announced through
 * fireSelectionChanged, which repaints the rows and then informs the registered
 * ListSelectionListeners. Sort state is shared by sortTable, resetSorting and the header renderer,
 * and the header is only known, and redrawn, after its first left click.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.AggregateList;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Модель таблицы, использующая в качестве данных коллекцию DataOblect.PK, а
 * интерпретация и внешнее отображение данных пулучается через массив
 * DOFieldRepresentation
 */
public class DOTableModel extends AbstractTableModel implements MouseListener, MouseMotionListener, KeyListener {

    /**
     * Number of leading service columns, from 0 to 2. Every constructor ends in the four-argument
     * one, which recomputes it, so the initial 2 is always replaced. Model column c >= columnShift
     * maps to displayableFields[c - columnShift].
     */
    protected int columnShift = 2;
    /** Список ключей объектов данных, которые являются строками таблицы */
    List<DataObject.PK> rows;
    /**
     * Массив типа Свойство(ключ выборки/разбора). По умолчанию изменяемый и
     * нужно менять с осторожностью!
     */
    DOFieldRepresentation[] displayableFields;
    /**
     * Holds the array given to the constructor. setDisplayableFields replaces only
     * displayableFields, so this keeps the full set for callers of getAllFields.
     */
    DOFieldRepresentation[] allFields;
    /** Отмеченные строки для возможности выбора нескольких */
    Set<DataObject.PK> hsChecked = new LinkedHashSet<DataObject.PK>();
    /** Одновременный выбор нескольких невозможен */
    boolean isSingleChecking;
    /**
     * Header that received the last left click. It is null until then, so resetSorting cannot
     * redraw the sort icons before the first header click.
     */
    JTableHeader header;
    /**
     * Returned by getIcon when no DataObject is available for a row.
     */
    Icon noDataObjectIcon = ResourceFactory.createImageIcon("/16/no-data-object.gif");
    /**
     * Check state chosen at mousePressed, the opposite of the pressed row's state. mouseDragged
     * then applies it to every row it crosses.
     */
    protected boolean selectionFlag;
    /**
     * True between a left press in model column 0 and the next release; dragging changes checks
     * only while it is set.
     */
    protected boolean doDrug;
    /**
     * Receives the event built in fireSelectionChanged, in the order listeners were added; a
     * listener added twice is notified twice.
     */
    protected ArrayList<ListSelectionListener> alListSelectionListener = new ArrayList<ListSelectionListener>();
    /** Отображать сервисные колонки */
    private boolean showServiceColumns;
    /**
     * Whether an icon column follows the check-box column, or becomes column 0 when the check-box
     * column is off.
     */
    private boolean showIconColumn;

    /**
     * Добавляет обработчик клика на строках
     * 
     * @param lsl обработчик комлика на строках
     */
    public void addListSelectionListener(ListSelectionListener lsl) {
        alListSelectionListener.add(lsl);
    }

    /**
     * Посылает уведомление всем обработчикам о том, что произошло событие выбора
     * 
     * @param rowIndexStart
     * @param rowIndexEnd
     */
    public void fireSelectionChanged(int rowIndexStart, int rowIndexEnd) {
        // The model event goes out before the selection event, so table repaint requests come
        // before listener callbacks. For an empty table callers pass the range 0..-1.
        fireTableRowsUpdated(rowIndexStart, rowIndexEnd);
        ListSelectionEvent lse = new ListSelectionEvent(this, rowIndexStart, rowIndexEnd, false);
        for (ListSelectionListener anAlListSelectionListener : alListSelectionListener) {
            anAlListSelectionListener.valueChanged(lse);
        }
    }

    /**
     * Устанавливает возможность множественного/одиночного выбора строк в таблице
     * 
     * @param flag {@code true} для одиночного, {@code false} - для множественного
     */
    public void setSingleChecking(boolean flag) {
        // Switching to single mode keeps a lone existing check but clears and repaints all rows if
        // two or more are checked. Switching back to multiple mode changes nothing.
        this.isSingleChecking = flag;
        if (flag)
            if (hsChecked.size() > 1)
                unselectAll();
    }

    /**
     * Возвращает признак того, включен ли режим одиночного выбора
     * 
     * @return {@code true} - если только одиночный выбор
     */
    public boolean getSingleChecking() {
        return isSingleChecking;
    }

    /**
     * Возвращает флаг включения сервисных колонок
     * 
     * @return {@code true} - сервисные колонки есть
     */
    public boolean getShowServiceColumns() {
        return showServiceColumns;
    }

    /**
     * Возвращает флаг включения колонки с иконками
     * 
     * @return {@code true} - колонка включена
     */
    public boolean getShowIconColumn() {
        return showIconColumn;
    }

    /**
     * Устанавливает колонку для сортировки по умолчанию
     * 
     * @param defaultSortColumn имя колонки для сортировки
     */
    public void setDefaultSortColumn(String defaultSortColumn) {
        // Only the sort indicator state is reset here; the rows are not reordered until setRows or
        // a header click.
        this.defaultSortColumn = defaultSortColumn;
        resetSorting();
    }

    /**
     * Устанавливает флаг - сортировать по умолчанию убывание
     * 
     * @param defaultSortDecrease true - по убыванию, false- по возрастанию
     */
    public void setDefaultSortOrder(boolean defaultSortDecrease) {
        // As with the default column, the rows keep their current order; only sortDecrease and the
        // header arrow follow.
        this.defaultSortDecrease = defaultSortDecrease;
        resetSorting();
    }

    /**
     * Конструктор
     * 
     * @param fields - дескрипторы полей
     * @param doPKs - объекты таблицы
     * @param showServiceColumns - флаг отображения сервисной колонки 'Выбор'
     * @param showIconColumn - флаг отображения колонки с иконкой
     */
    public DOTableModel(DOFieldRepresentation[] fields, List<? extends DataObject.PK> doPKs,
            boolean showServiceColumns, boolean showIconColumn) {
        // The incoming list is wrapped in an AggregateList, whereas setRows later stores the given
        // list itself.
        rows = new AggregateList((List) doPKs);
        displayableFields = fields;
        allFields = fields;
        this.showServiceColumns = showServiceColumns;
        // The check-box column adds 1 and the icon column another 1. With both shown columnShift
        // is 2; with only the icon shown it is 1, and the icon sits at column 0.
        columnShift = (showServiceColumns) ? 1 : 0;
        this.showIconColumn = showIconColumn;
        columnShift = (showIconColumn) ? columnShift + 1 : columnShift;
    }

    public DOTableModel(DOFieldRepresentation[] fields, List<? extends DataObject.PK> doPKs) {
        // Shows both service columns.
        this(fields, doPKs, true, true);
    }

    public DOTableModel(DOFieldRepresentation[] fields) {
        // Starts with no rows.
        this(fields, DataObject.PK.EMPTY_LIST);
    }

    public int getColumnShift() {
        return columnShift;
    }

    public DOFieldRepresentation[] getAllFields() {
        return allFields;
    }

    public DOFieldRepresentation[] getDisplayableFields() {
        return displayableFields;
    }

    public void setDisplayableFields(DOFieldRepresentation[] displayableFields) {
        // No model event is fired here, yet getColumnCount and getValueAt use the new array at
        // once; allFields and the editable set are left as they were.
        this.displayableFields = displayableFields;
    }

    public List<? extends DataObject.PK> getRows() {
        return rows;
    }

    public void setRows(List<? extends DataObject.PK> newRows) {
        // A null list is treated as no rows.
        if (newRows == null)
            newRows = DataObject.PK.EMPTY_LIST;

        // The old list is kept only to compare sizes for the events below. Shrinking from 5 to 3
        // rows reports rows 3..4 deleted and rows 0..2 updated. Growing from 3 to 5 updates rows
        // 0..2 and inserts rows 3..4.
        Collection<? extends DataObject.PK> lastRows = rows;
        // The given list is stored as is, so the sorting below and later header sorts reorder the
        // caller's list.
        rows = (List<DataObject.PK>) newRows;
        // Checks survive only for keys still present. This keeps every checked key inside rows,
        // which the check-box partition in sortTable relies on.
        hsChecked.retainAll(newRows);
        // обновляем checked

        if (newRows.size() == lastRows.size())
            fireSelectionChanged(0, newRows.size() - 1);
        else if (newRows.size() < lastRows.size()) {
            fireTableRowsDeleted(newRows.size(), lastRows.size() - 1);
            fireSelectionChanged(0, newRows.size() - 1);
        } else {
            fireSelectionChanged(0, lastRows.size() - 1);
            fireTableRowsInserted(lastRows.size(), newRows.size() - 1);
        }
        // After the events, the rows are sorted by the default column if it names a field column.
        // resetSorting first puts sortDecrease back to defaultSortDecrease.
        resetSorting();
        int index = getColumnIndex(defaultSortColumn);
        if (index >= columnShift) {
            Collections.sort(rows, displayableFields[index - columnShift]);
            // The field comparator's order counts as decreasing, so the increasing default is
            // obtained by reversing the sorted list.
            if (!sortDecrease) {
                Collections.reverse(rows);
            }
        }
    }

    public int getCheckedCount() {
        return hsChecked.size();
    }

    public DOFieldRepresentation[] getColumns() {
        return displayableFields;
    }

    @Override
    public String getColumnName(int column) {
        // Both service columns have an empty caption; their header look comes only from the
        // renderer icons.
        if (column < columnShift)
            return "";
        return displayableFields[column - columnShift].getCaption();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return displayableFields.length + columnShift;
    }

    /**
     * Возвращает список ключей выбранных строк.
     * 
     * @return список ключей
     */
    public List<? extends DataObject.PK> getCheckedRows() {
        // Returns a copy in check order, since hsChecked is a LinkedHashSet; changing the copy
        // does not affect the model.
        return new ArrayList<DataObject.PK>(hsChecked);
    }

    /**
     * Определяет, отмечена ли строка
     * 
     * @param rowIndex - номер строки
     * @return {@code true} если отмечена
     */
    public boolean isRowChecked(int rowIndex) {
        // Checks follow keys, not positions, so a check stays with its object when the rows are
        // resorted.
        return hsChecked.contains(getRowObjectKey(rowIndex));
    }

    /**
     * Устанавливает отметку на строку
     * 
     * @param rowIndex - номер строки
     * @param isChecked признак выбранности строки
     */
    public void setRowChecked(int rowIndex, boolean isChecked) {
        // In single mode the previously checked row is found before the set is cleared, so it can
        // be repainted after the new one. oldRow stays -1 otherwise.
        int oldRow = -1;
        if (isSingleChecking) {
            if (!hsChecked.isEmpty())
                oldRow = getRow(hsChecked.iterator().next());
            hsChecked.clear();
        }
        DataObject.PK doPK = getRowObjectKey(rowIndex);
        // Nothing is changed or announced for an index outside the rows, because getRowObjectKey
        // returns null there.
        if (doPK != null) {
            if (isChecked)
                hsChecked.add(doPK);
            else
                hsChecked.remove(doPK);
            // When the table is sorted by model column 0, a change of checks makes that order
            // stale. The sort state therefore goes back to the default column and direction; the
            // rows are not moved.
            if (sortColumn == 0) {
                resetSorting();
            }

            fireSelectionChanged(rowIndex, rowIndex);

            // In single mode, checking row 4 while row 7 was checked repaints row 4 and then row
            // 7. Re-checking the same row announces it twice.
            if (oldRow >= 0)
                fireSelectionChanged(oldRow, oldRow);
        }
    }

    /**
     * Отмечает строки по списку
     * 
     * @param doPKs - список ключей строк
     * @param isChecked признак выбранности строки
     */
    public void setRowsChecked(List<? extends DataObject.PK> doPKs, boolean isChecked) {
        // Null is ignored. Keys not among the current rows are skipped, using a hash set of rows
        // for constant-time lookup. A key that appears twice is handled once per occurrence.
        if (doPKs == null)
            return;
        Set<DataObject.PK> set = new HashSet<DataObject.PK>(rows);
        for (DataObject.PK doPK : doPKs) {
            if (set.contains(doPK)) {
                if (isChecked)
                    hsChecked.add(doPK);
                else
                    hsChecked.remove(doPK);
                if (sortColumn == 0) {
                    resetSorting();
                }
                // Each key is located by a linear indexOf. Each changed row gets its own model
                // update here and another inside fireSelectionChanged.
                int index = getRow(doPK);
                fireTableRowsUpdated(index, index);
                fireSelectionChanged(index, index);
            }
        }
    }

    /**
     * Field representations whose cells may be edited. Membership goes by the representation's
     * equals and hashCode, and nothing removes an entry.
     */
    Set<DOFieldRepresentation> editableFields = new HashSet<DOFieldRepresentation>();

    public void setFieldEditable(DOFieldRepresentation fld) {
        editableFields.add(fld);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // && binds tighter than ||, so the columnShift test guards the array index. Service
        // columns fall through to AbstractTableModel, which answers false.
        return (columnIndex >= columnShift) && editableFields.contains(displayableFields[columnIndex - columnShift])
                || super.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes through the field representation into the row's DataObject, not into rows. A
        // value for a field not registered as editable is dropped without notice.
        if (editableFields.contains(displayableFields[columnIndex - columnShift])) {
            displayableFields[columnIndex - columnShift].setFieldValue(getRowObject(rowIndex), aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // The check-box column yields a Boolean and the icon column an Icon; the icon column
            // is 1 with the check-box column and 0 without it. This matches getColumnClass, so
            // JTable uses its standard check-box and icon renderers.
            if (showServiceColumns && (columnIndex == 0))
                return isRowChecked(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
            else if (showIconColumn)
                if (((columnIndex == 1) && showServiceColumns) || ((columnIndex == 0) && !showServiceColumns))
                    return getIcon(rowIndex);
            return displayableFields[columnIndex - columnShift].getFieldValue(getRowObject(rowIndex));
        } catch (Exception e) {
            // Any exception while reading a cell is turned into a fixed marker string, so one bad
            // row does not stop the table from painting.
            return "XXXX";
        }
    }

    /**
     * Resolves the row through getRowObject and then uses the DataObject overload directly. An
     * index outside the list makes List.get throw.
     */
    public Icon getIcon(int rowIndex) {
        return getIcon(getRowObject(rowIndex));
    }

    public Icon getIcon(DataObject.PK dataObjectPK) {
        // With no key there is no icon; otherwise the key is resolved through the shared DataMap.
        if (dataObjectPK == null)
            return null;
        return getIcon(DataMap.getInstance().get(dataObjectPK));
    }

    public Icon getIcon(DataObject dataObject) {
        // A missing object gets the no-data icon, while an object without a Representation gets no
        // icon at all.
        if (dataObject == null)
            return noDataObjectIcon;
        Representation representation = (Representation) dataObject.representation();
        if (representation == null)
            return null;
        return representation.getIcon(dataObject);
    }

    /**
     * Возвращает Бизнес объект по номеру строки
     * 
     * @param row - номер строки в таблице
     * @return бизнес объект
     */
    public DataObject getRowObject(int row) {
        // Looks the key up in the DataMap singleton on every call; the model does not keep objects
        // itself.
        return DataMap.getInstance().get(rows.get(row));
    }

    public int getObjectIndex(DataObject.PK doPK) {
        // Linear search that returns -1 when the key is not a row; getRow below does the same.
        return rows.indexOf(doPK);
    }

    /**
     * Возвращает ключ DataObject по номеру строки
     * 
     * @param row - номер строки в таблице
     * @return ключ бизнес объекта
     */
    public DataObject.PK getRowObjectKey(int row) {
        if (row < rows.size() && row >= 0)
            return rows.get(row);
        else
            return null;
    }

    /**
     * Возвращает номер строки по ключу DataObject.
     * 
     * @param dataObjectKey - ключ объекта
     * @return номер строки в таблице
     */
    public int getRow(DataObject.PK dataObjectKey) {
        return rows.indexOf(dataObjectKey);
    }

    public void addRow(DataObject.PK dataObjectKey) {
        // Appends without firing a model event. resetSorting only resets the sort indicator, so
        // the new row stays at the end.
        rows.add(dataObjectKey);
        this.resetSorting();
    }

    /**
     * Удаляет строку с заданным номером
     * 
     * @param rowToRemove - номер строки
     */
    public void removeRow(int rowToRemove) {
        // The int argument selects List.remove(int), so this removes by position. No model event
        // is fired, and hsChecked keeps the key.
        rows.remove(rowToRemove);
    }

    /** Класс значений столбца: отметка, иконка или класс поля */
    @Override
    public Class getColumnClass(int columnIndex) {
        // Uses the same column layout as getValueAt: Boolean for the check-box column, Icon for
        // the icon column, otherwise the field's declared class.
        if (showServiceColumns && (columnIndex == 0))
            return Boolean.class;
        else if (showIconColumn)
            if (((columnIndex == 1) && showServiceColumns) || ((columnIndex == 0) && !showServiceColumns))
                return Icon.class;
        return displayableFields[columnIndex - columnShift].getFieldClass();
    }

    public void fireTableDOsUpdated(Collection<? extends DataObject.PK> doKeys) {
        // Repaints only those given keys that are rows, one event per key, each found by a linear
        // indexOf.
        for (DataObject.PK doKey : doKeys) {
            int i = rows.indexOf(doKey);
            if (i != -1)
                fireTableRowsUpdated(i, i);
        }
    }

    // ============= сортировка ================
    /** Иконка прямой сортировки */
    static ImageIcon iconSortDecrease = ResourceFactory.createImageIcon("/16/sort-decrease.gif");
    /** Иконка обратной сортировки */
    static ImageIcon iconSortIncrease = ResourceFactory.createImageIcon("/16/sort-increase.gif");
    /** По умолчанию убывание */
    protected boolean defaultSortDecrease = true;
    /** Наименование колонки по умолчанию бля сортировки */
    protected String defaultSortColumn;
    /** Отсортированный столбец */
    protected int sortColumn = -9999;
    /** Сортировка по убыванию */
    protected boolean sortDecrease = defaultSortDecrease;

    /** Сбрасывает настройки сортировки по умолчанию */
    public void resetSorting() {
        // sortColumn becomes the default column's model index, or -1 if no caption matches. Before
        // the first reset it holds -9999, which matches no column. The header is redrawn so its
        // arrow follows.
        sortColumn = getColumnIndex(defaultSortColumn);
        sortDecrease = defaultSortDecrease;
        if (header != null)
            header.updateUI();
    }

    /**
     * Находит Индекс колонки по ее имени
     * 
     * @param columnName - имя колонки
     * @return Индекс колонки
     */
    private int getColumnIndex(String columnName) {
        // Captions are compared exactly and the first match wins. The result includes columnShift,
        // so the second field with both service columns shown is column 3.
        for (int i = 0; i < displayableFields.length; i++) {
            if (displayableFields[i].getCaption().equals(columnName)) {
                return i + columnShift;
            }
        }
        return -1;
    }

    /**
     * Поавет рендерер для отображения заголовков таблицы
     * 
     * @return TableCellRenderer для отображения
     */
    public TableCellRenderer getTableCellRenderer() {
        // Returns a new renderer on each call. The renderer reads sortColumn and sortDecrease at
        // paint time, so a header repaint is enough after sorting.
        return new UIResourceTableCellRenderer();
    }

    /** Класс рендеринга заголовка таблицы, в случае если колонка стоит, равной sortColumn */
    private class UIResourceTableCellRenderer extends DefaultTableCellRenderer implements javax.swing.plaf.UIResource {

        @Override
        public Component getTableCellRendererComponent( //
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Copies the header's border, colours and font so the cell looks like a plain header
            // cell.
            Border border = UIManager.getBorder("TableHeader.cellBorder");
            setBorder(border);

            JTableHeader header = table.getTableHeader();
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
            setText(String.valueOf(value));
            setHorizontalAlignment(SwingConstants.CENTER);
            // column is a view index. View column 0 shows the table's check icon when service
            // columns are on; otherwise the column whose model index is sortColumn gets the arrow.
            // A negative sortColumn converts to itself, so no arrow is drawn. The icon must be
            // cleared elsewhere because one renderer instance paints every header cell.
            if ((column == 0) && DOTableModel.this.showServiceColumns && table instanceof ImpactTable) {
                setIcon(((ImpactTable) table).getCheckedIcon());
            } else if (table.convertColumnIndexToView(sortColumn) == column) {
                setIcon(sortDecrease ? iconSortDecrease : iconSortIncrease);
            } else
                setIcon(null);

            return this;
        }
    }

    /**
     * Устанавливает критерии сортировки и производит сортировку
     * 
     * @param column - номер колонки
     */
    protected void sortTable(int column) {
        // A negative index comes from a header click outside every column and is ignored.
        if (column < 0)
            return;
        // Clicking the sorted column again only reverses the already sorted list and flips the
        // direction flag, without sorting anew.
        if (column == sortColumn) { // reverse
            Collections.reverse(rows);
            sortDecrease = !sortDecrease;
        } else {
            sortDecrease = defaultSortDecrease;
            sortColumn = column;
            if ((column == 0) && showServiceColumns) {
                DataObject.PK[] newRows = new DataObject.PK[rows.size()];
                // Stable partition of the rows: checked keys fill slots from 0 and unchecked keys
                // from hsChecked.size(). For example, rows [A,B,C,D] with A and C checked become
                // [A,C,B,D]. The split requires every checked key to be a row.
                int checkedPointer = 0, uncheckedPointer = hsChecked.size();
                for (DataObject.PK row : rows) {
                    if (hsChecked.contains(row))
                        newRows[checkedPointer++] = row;
                    else
                        newRows[uncheckedPointer++] = row;
                }
                // rows becomes a fixed-size list backed by the array, no longer the list that was
                // passed in.
                rows = Arrays.asList(newRows);
            } else if (((column == 0) && showIconColumn && !showServiceColumns)
                    || ((column == 1) && showIconColumn && showServiceColumns)) {
                // For the icon column, rows without an icon come first and the rest are ordered by
                // the hash codes of their icons.
                Collections.sort(rows, new Comparator<DataObject.PK>() {
                    @Override
                    public int compare(DataObject.PK o1, DataObject.PK o2) {
                        Icon v1 = getIcon(o1), v2 = getIcon(o2);
                        if ((v1 != null) && (v2 != null))
                            return v1.hashCode() - v2.hashCode();
                        if (v1 == null)
                            return (v2 == null) ? 0 : -1;
                        return 1;
                    }
                });
            } else if (column >= columnShift)
                Collections.sort(rows, displayableFields[column - columnShift]);

        }
    }

    /**
     * Обработчик нажатия кнопки мыши. Левый клик по заголовку - сортировка по колонке, двойной клик по строке -
     * вызов tableDoubleClick, одиночный клик по ячейке с ТекстПейном передается рендереру
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // A double click arrives as a count-1 click followed by a count-2 click. The first click
        // of a pair therefore also reaches the single-click branch.
        Object source = e.getSource();
        if (source instanceof JTableHeader) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                // change cursor
                header = (JTableHeader) e.getSource();
                JTable table = header.getTable();
                // The x position gives a view column, which is converted to the model index used
                // by sortTable and sortColumn; the result is -1 outside every column.
                sortTable(table.convertColumnIndexToModel(header.getColumnModel().getColumnIndexAtX(e.getX())));

                // Redraws the header so the renderer shows the new arrow; the row update below
                // repaints the reordered rows.
                header.updateUI();

                header.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                fireTableRowsUpdated(0, rows.size() - 1);
            }
        } else if ((source instanceof JTable) && (e.getClickCount() == 2)) {
            JTable table = (JTable) source;
            // rowAtPoint gives -1 below the last row, and the hook then receives a null key.
            int row = table.rowAtPoint(e.getPoint());
            DataObject.PK dataObjectPK = getRowObjectKey(row);
            tableDoubleClick(dataObjectPK);
        } else if ((source instanceof JTable) && (e.getClickCount() == 1)) {
            JTable table = (JTable) source;
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            // Only cells drawn by ImpactTable.TextPaneRenderer get the click. A renderer component
            // is not in the component tree, so it is prepared for that cell and handed the event
            // directly, in its own coordinates.
            TableCellRenderer cellRenderer = (col >= 0) ? table.getCellRenderer(row, col) : null;
            if (cellRenderer instanceof ImpactTable.TextPaneRenderer) {
                Component component = table.prepareRenderer(cellRenderer, row, col);
                Rectangle rectangle = table.getCellRect(row, col, false);
                e = getShiftedMouseEvent(e, new Point((int) rectangle.getX(), (int) rectangle.getY()));
                component.dispatchEvent(e);
            }
        }
    }

    private MouseEvent getShiftedMouseEvent(MouseEvent sourceEvent, Point p) {
        // Copies the event with x and y made relative to the cell origin. A click at (130, 45) in
        // a cell starting at (100, 32) arrives at (30, 13); the source stays the table.
        MouseEvent newEvent = new MouseEvent((Component) sourceEvent.getSource(), sourceEvent.getID(), sourceEvent
                .getWhen(), sourceEvent.getModifiers(), sourceEvent.getX() - p.x, sourceEvent.getY() - p.y,
                sourceEvent.getClickCount(), sourceEvent.isPopupTrigger());
        return newEvent;
    }

    /**
     * Вызывается при двойном клике на строке таблицы
     * 
     * @param dataObjectPK бизнес объект
     */
    public void tableDoubleClick(DataObject.PK dataObjectPK) {
        // Does nothing here; a subclass overrides it to act on the key, which may be null.
        ;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof JTable) {
            JTable table = (JTable) source;
            // Focus moves to the table on any press, so keyboard input, including the space toggle
            // in keyTyped, goes to it.
            table.requestFocus();
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.convertColumnIndexToModel(table.columnAtPoint(p));
            // A left press in model column 0 on an enabled table selects that row and picks the
            // opposite of its check state. It then starts drag-checking with that state.
            if ((column == 0) && (e.getButton() == MouseEvent.BUTTON1)) {
                if (table.isEnabled()) {
                    table.setRowSelectionInterval(row, row);
                    selectionFlag = !isRowChecked(row);
                    doDrug = true;
                    setRowChecked(row, selectionFlag);
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Ends drag-checking for any button.
        doDrug = false;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            // Entering over a text-pane cell forwards the event to that cell's renderer component,
            // shifted as in mouseClicked.
            if (col >= 0) {
                TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
                if (cellRenderer instanceof ImpactTable.TextPaneRenderer) {
                    Component component = table.prepareRenderer(cellRenderer, row, col);
                    Rectangle rectangle = table.getCellRect(row, col, false);
                    e = getShiftedMouseEvent(e, new Point((int) rectangle.getX(), (int) rectangle.getY()));
                    component.dispatchEvent(e);
                }
            }
        }
    }

    /**
     * Вызывается в момент уведения мышки с поля ТекстПейном
     */
    public void mouseExited(MouseEvent e) {
        // Leaving the table puts the main frame's cursor back to default if it was the hand
        // cursor.
        if (Main.mainFrame.frame.getCursor().getType() == Cursor.HAND_CURSOR)
            Main.mainFrame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof JTable) {
            JTable table = (JTable) source;
            // Scrolls so the pointer's 1x1 spot stays visible, letting a drag past the edge reach
            // more rows.
            table.scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
            int row = table.rowAtPoint(e.getPoint());
            // While drag-checking is active, every row crossed gets the same state. Pressing on an
            // unchecked row and dragging down checks each row passed; the column under the pointer
            // no longer matters.
            if ((row >= 0) && doDrug) {
                setRowChecked(row, selectionFlag);
                table.setRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Вызывается во время движения курсора мышки над ТекстПейном
     * 
     * @param e
     */
    public void mouseMoved(MouseEvent e) {
        if (e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();

            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            TableCellRenderer cellRenderer = (col >= 0) ? table.getCellRenderer(row, col) : null;
            // Moves over text-pane cells are forwarded to the renderer component. Anywhere else, a
            // hand cursor on the main frame is reset to default.
            if (cellRenderer instanceof ImpactTable.TextPaneRenderer) {
                Component component = table.prepareRenderer(cellRenderer, row, col);
                Rectangle rectangle = table.getCellRect(row, col, false);
                e = getShiftedMouseEvent(e, new Point((int) rectangle.getX(), (int) rectangle.getY()));
                component.dispatchEvent(e);
            } else if (Main.mainFrame.frame.getCursor().getType() == Cursor.HAND_CURSOR)
                Main.mainFrame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (Main.mainFrame.frame.getCursor().getType() == Cursor.HAND_CURSOR)
            Main.mainFrame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void keyTyped(KeyEvent e) {
        Object source = e.getSource();
        if (source instanceof JTable) {
            JTable table = (JTable) source;
            int row = table.getSelectedRow();
            // Space toggles the check of the selected row; -1 means there is no selection and is
            // ignored.
            if ((e.getKeyChar() == ' ') && (row >= 0)) {
                setRowChecked(row, !isRowChecked(row));
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Required by KeyListener; only typed characters are handled.
        ;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        ;
    }

    /** Выбрать все строки */
    public void selectAll() {
        // In single mode, selecting all is refused when more than one row exists, and a single row
        // is simply checked. Otherwise every row is checked in row order and all rows are
        // announced.
        if (isSingleChecking && rows.size() > 1)
            return;
        hsChecked.clear();
        hsChecked.addAll(rows);
        fireSelectionChanged(0, rows.size() - 1);
    }

    /** Unchecks every row without telling the listeners, as a log-out does: no session is left to show it. */
    public void forgetCheckedRows() {
        hsChecked.clear();
    }

    /** Отменить выбор всех строк */
    public void unselectAll() {
        // Clears all checks and announces every row; for an empty table the range is 0..-1.
        hsChecked.clear();
        fireSelectionChanged(0, rows.size() - 1);
    }
}
