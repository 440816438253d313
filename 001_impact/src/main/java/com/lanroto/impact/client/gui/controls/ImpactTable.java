/*
 * Shows a DOTableModel in a Swing table and keeps each table's column layout (order, visibility
 * and widths) in preferences stored by ColumnChooseDialog under the table caption. setModel
 * registers the model as mouse and key listener. It applies the stored column order and visibility
 * before the columns are built and the stored widths after, pins the leading service and icon
 * columns to fixed widths, and writes the resulting layout back. Right-clicking the header opens a
 * menu that toggles one column or opens the column chooser, and both rebuild the layout with the
 * same steps. The layout is saved again when the table leaves its parent or when the JVM shuts
 * down. Cell renderers share one scheme: alternating row stripes, and a selection frame built from
 * left, middle and right border pieces.
 */
package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.ColumnChooseDialog;
import com.lanroto.impact.client.gui.ColumnProperties;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DODateFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOLinkFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOTimeFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOTimestampFieldRepresentation;
import com.lanroto.impact.client.transport.TransportImpl;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Listens to itself: focus changes repaint the selected row, selection changes may check that row,
 * and header mouse events open the column popup menu.
 */
public class ImpactTable extends JTable implements FocusListener, ListSelectionListener, MouseListener {
    protected int borderWidth = 1;
    protected Color borderColor = Color.BLACK;
    protected Color borderNoFocusColor = Color.GRAY;
    /**
     * Read by BooleanRenderer on every render, so replacing it through setCheckedIcon changes the
     * checked cells at the next repaint.
     */
    protected Icon iconChecked = ResourceFactory.createImageIcon("/16/tick.gif");
    /**
     * Key under which column preferences are loaded and stored. It must be set before setModel
     * runs, because loading the preferences reads it.
     */
    protected String tableCaption;

    /**
     * Three sets of borders: focused selection, unfocused selection and unselected. Each set has a
     * left, middle and right piece, so one selected row gets one continuous frame: left pieces
     * lack a right edge, right pieces lack a left edge, and middle pieces have only a top and
     * bottom edge.
     */
    protected Border borderSelectedLeft;
    protected Border borderSelectedMiddle;
    protected Border borderSelectedRight;
    protected Border borderSelectedNofocusLeft;
    protected Border borderSelectedNofocusMiddle;
    protected Border borderSelectedNofocusRight;
    protected Border borderEmptyLeft;
    protected Border borderEmptyMiddle;
    protected Border borderEmptyRight;

    /**
     * Background of odd unselected rows. SELECTION_COLOR is the background of selected rows, which
     * are drawn with white text.
     */
    private static final Color ALTERNATE_COLOR = new Color(237, 243, 254);
    private static final Color SELECTION_COLOR = new Color(0, 128, 223);

    /**
     * Applied by ObjectRenderer on each render, so a change takes effect at the next repaint.
     */
    int stringColumnAligment = javax.swing.SwingConstants.LEFT;

    /**
     * Number of leading model columns that belong to the table itself rather than to data fields.
     * Columns below this model index can't be dragged or moved. This cast throws
     * ClassCastException if the current model is not a DOTableModel.
     */
    public int getColumnShift() {
            return ((DOTableModel)getModel()).getColumnShift();
    }

    /**
     * The header vetoes a drag by replacing the dragged column with null when its model index lies
     * in the service range. Its preferred height is fixed at 19 pixels, while its width is kept.
     */
    protected JTableHeader createDefaultTableHeader() {
         return new JTableHeader(columnModel) {
             public void setDraggedColumn(TableColumn aColumn) {
                 if (aColumn != null && aColumn.getModelIndex() < getColumnShift())
                    aColumn = null;
                 super.setDraggedColumn(aColumn);
             }

             public Dimension getPreferredSize() {
                 Dimension d = super.getPreferredSize();
                 return new Dimension((int)d.getWidth(), 19);
             }
         };
     }

   /**
    * Fields whose view position may not change through moveColumn. Lookups use
    * DOFieldRepresentation's equals and hashCode.
    */
   protected Set<DOFieldRepresentation> immovableColumns = new HashSet<DOFieldRepresentation>();

   public void addImovableColumn(DOFieldRepresentation field) {
       immovableColumns.add(field);
   }

   public void removeImovableColumn(DOFieldRepresentation field) {
       immovableColumns.remove(field);
   }

   protected TableColumnModel createDefaultColumnModel() {
     return new DefaultTableColumnModel() {
         // A move is cancelled by setting newIndex back to columnIndex when either view index lies
         // in the service range or the field at either position is locked. View positions map to
         // the model's getColumns array by subtracting the shift: with a shift of 2, moving view
         // column 4 to 3 checks getColumns()[2] and getColumns()[1].
         public void moveColumn(int columnIndex, int newIndex) {
             if (columnIndex < getColumnShift()
                 || newIndex < getColumnShift()
                 || immovableColumns.contains(((DOTableModel)getModel()).getColumns()[columnIndex - getColumnShift()])
                 || immovableColumns.contains(((DOTableModel)getModel()).getColumns()[newIndex - getColumnShift()])
                  )
                newIndex = columnIndex;
             super.moveColumn(columnIndex, newIndex);
         }
     };
   }


    public void setCheckedIcon(Icon icon){
        iconChecked = icon;
    }

    public Icon getCheckedIcon(){
        return iconChecked;
    }

    /**
     * Changing the color or the width rebuilds all nine borders, so renderers use the new look at
     * the next paint.
     */
    public void setSelectBorderColor(Color color){
        borderColor = color;
        initSelectBorder();
    }

    public Color getSelectBorderColor(){
        return borderColor;
    }

    public void setSelectBorderWidth(int width){
        borderWidth = width;
        initSelectBorder();
    }

    public int getSelectBorderWidth(){
        return borderWidth;
    }

    public String getTableCaption(){
        return tableCaption;
    }

    /**
     * The empty borders have the same insets as the selected ones, so cell contents don't shift
     * when a row becomes selected. With width 1, for example, every piece takes 1 pixel at top and
     * bottom, and only the left and right pieces take 1 pixel at the outer side.
     */
    public void initSelectBorder() {
       borderSelectedLeft = BorderFactory.createMatteBorder(borderWidth, borderWidth, borderWidth, 0, borderColor);
       borderSelectedMiddle = BorderFactory.createMatteBorder(borderWidth, 0, borderWidth, 0, borderColor);
       borderSelectedRight = BorderFactory.createMatteBorder(borderWidth, 0, borderWidth, borderWidth, borderColor);

       borderSelectedNofocusLeft = BorderFactory.createMatteBorder(borderWidth, borderWidth, borderWidth, 0, borderNoFocusColor);
       borderSelectedNofocusMiddle = BorderFactory.createMatteBorder(borderWidth, 0, borderWidth, 0, borderNoFocusColor);
       borderSelectedNofocusRight = BorderFactory.createMatteBorder(borderWidth, 0, borderWidth, borderWidth, borderNoFocusColor);

       borderEmptyLeft = BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, 0);
       borderEmptyMiddle = BorderFactory.createEmptyBorder(borderWidth, 0, borderWidth, 0);
       borderEmptyRight = BorderFactory.createEmptyBorder(borderWidth, 0, borderWidth, borderWidth);
    }

    /**
     * The caption constructor runs first, so the caption, borders and listeners exist before
     * setModel reads preferences for this caption.
     */
    public ImpactTable(TableModel dataModel, String tableCaption) {
        this(tableCaption);
        setModel(dataModel);
    }

    /**
     * Painting is skipped entirely while the shared transport's weAreWaitingForAnAnswer flag is
     * set.
     */
    public void paint(Graphics g) {
        if( !((TransportImpl)Main.transport).weAreWaitingForAnAnswer) {         
        super.paint(g);
        } else {
           System.out.println("1123\naasdasd\n111111");
        }
    }

    /**
     * Border colors start from the foreground color. This call also builds the border objects that
     * every renderer reads, so they are never null at render time.
     */
    public ImpactTable(String tableCaption) {
        this.tableCaption = tableCaption;
        setSelectBorderColor(getForeground());
        addFocusListener(this);
        getSelectionModel().addListSelectionListener(this);


          // This thread is registered as a shutdown hook and never started here: the runtime runs
          // it at JVM exit to save the current column layout.
          Thread thread = new Thread(new Runnable() {
            public void run() {
                List<ColumnProperties> al = getColumnProperties();
                ColumnChooseDialog.storePreferences(getTableCaption(), CollectionUtils.toArray(al, ColumnProperties.class), false);
            }
        });

        addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                // An "ancestor" change from a parent to null means the table was removed from its
                // container. The layout is saved then and the hook is dropped, so it is not saved
                // a second time at exit. If the table is added back later, the hook is not
                // registered again.
                if(evt.getPropertyName().equals("ancestor")
                    && evt.getOldValue()!=null
                    && evt.getNewValue()==null
                ){
                    ArrayList<ColumnProperties> al = getColumnProperties();
                    ColumnChooseDialog.storePreferences(getTableCaption(), CollectionUtils.toArray(al, ColumnProperties.class), false);
                    Runtime.getRuntime().removeShutdownHook(thread);
                }
            }
        });

        Runtime.getRuntime().addShutdownHook(thread);
    }

    /**
     * The super call keeps JTable's own selection repaint. In single-checking mode, selecting a
     * row also checks it. A cleared selection gives -1 and checks nothing.
     */
    public void valueChanged(ListSelectionEvent e){
        super.valueChanged(e);
        TableModel tableModel = getModel();
        if (tableModel instanceof DOTableModel){
            DOTableModel doTableModel = (DOTableModel ) tableModel;
            int selectedRow = getSelectedRow();
            if (doTableModel.getSingleChecking() && selectedRow >= 0)
                doTableModel.setRowChecked(selectedRow, true);
        }
    }

    public void setModel(TableModel dataModel){
        if (dataModel instanceof DOTableModel){
            DOTableModel doTableModel = (DOTableModel ) dataModel;
            // A model set before stops listening to this table and its header.
            if (getModel() instanceof DOTableModel) {
                DOTableModel oldModel = (DOTableModel) getModel();
                getTableHeader().removeMouseListener(oldModel);
                removeMouseListener(oldModel);
                removeMouseMotionListener(oldModel);
                removeKeyListener(oldModel);
            }
            // Displayable fields are decided before super.setModel, so the columns JTable creates
            // from the model already follow the stored order and visibility.
            loadColumnPreferences(doTableModel);

            super.setModel(doTableModel);

            JTableHeader header = getTableHeader();
            header.addMouseListener(doTableModel);

            // Removing first ensures the header holds this table as listener only once, even after
            // several setModel calls.
            header.removeMouseListener(this);
            header.addMouseListener(this);

            header.setDefaultRenderer(doTableModel.getTableCellRenderer());

            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(true);


            setShowHorizontalLines(false);
            setShowVerticalLines (true);

            setIntercellSpacing(new Dimension(1, 1));
            setGridColor(Color.lightGray);

            // The height grows by one pixel on every call, so setting a DOTableModel twice adds
            // two pixels.
            setRowHeight(getRowHeight()+1);
            columnModel.setColumnSelectionAllowed(false);

            // Must follow super.setModel: the stored widths are applied after the columns exist,
            // and the service column (view 0, 17 px) and icon column (view 1 when service columns
            // are shown, otherwise 0, 28 px) are pinned.
            setDefaultRenderers();

            if (doTableModel.getShowServiceColumns())
                setColumnFixedWidth(0, 17);

            if (doTableModel.getShowIconColumn())
                setColumnFixedWidth(doTableModel.getShowServiceColumns() ? 1 : 0, 28);

            addMouseListener(doTableModel);
            addMouseMotionListener(doTableModel);
            addKeyListener(doTableModel);

            // Runs again here because the call inside loadColumnPreferences ran against the old
            // columns, before the new model built its own.
            loadColumnWidthPreferences();

             header.invalidate();

            // The resulting layout is written back under the caption right away. The last argument
            // is true here, while the other save calls pass false.
            List<ColumnProperties> al = getColumnProperties();
            ColumnChooseDialog.storePreferences(getTableCaption(), CollectionUtils.toArray(al, ColumnProperties.class), true);

        }else{
            // Other model types get plain JTable behaviour, with no preferences, listeners or
            // renderers from this class.
            super.setModel(dataModel);
        }
    }

    /**
     * When stored preferences exist, it rebuilds the displayable field list. A visible stored
     * field is inserted at its stored index, cut down to the current list size. A hidden stored
     * field is left out, and an unknown field is appended. Example: stored [B shown, A shown, C
     * hidden] and fields [A, B, C, D]. A goes to index 0, giving [A]. B goes to index 0, giving
     * [B, A]. C is skipped, and D is appended, giving [B, A, D]. Without preferences the model's
     * fields stay as they are.
     */
    private void loadColumnPreferences(DOTableModel doTableModel) {
        DOFieldRepresentation[] fieldRepresentations = doTableModel.getAllFields();
        ColumnProperties[] columnProperties = ColumnChooseDialog.loadPreferences(tableCaption);
        List<DOFieldRepresentation> al = new ArrayList<DOFieldRepresentation>();
        if (columnProperties != null && columnProperties.length > 0) {
            for (int i = 0; i < fieldRepresentations.length; i++){
                String caption = fieldRepresentations[i].getCaption();
                boolean flag = false; //колонка есть в этом запросе
                for (int j = 0; j < columnProperties.length; j++){
                    // Matching is by caption text, so two fields with the same caption both match
                    // the first stored entry.
                    if (columnProperties[j].getColumnName().equals(caption)){
                       if (columnProperties[j].isColumnDisplay())  
                           al.add(j <= al.size() ? j : al.size(), fieldRepresentations[i]);
                       flag = true;
                       break;
                    }
                }
                if (!flag)  //колонки нет в этом запросе
                    al.add(fieldRepresentations[i]);
            }
            doTableModel.setDisplayableFields(al.toArray(new DOFieldRepresentation[al.size()]));
        }

        loadColumnWidthPreferences();
    }

    /**
     * Each current column is matched to a stored entry by its header text. A positive stored width
     * becomes the preferred width, and anything else becomes 200. TableColumn clamps a preferred
     * width to its min and max, so a column pinned by setColumnFixedWidth keeps its width even
     * when it has no stored entry.
     */
    private void loadColumnWidthPreferences() {
        Enumeration enumeration = getColumnModel().getColumns();
        ColumnProperties[] columnProperties = ColumnChooseDialog.loadPreferences(tableCaption);
        while(enumeration.hasMoreElements()){
            TableColumn tableColumn = (TableColumn)enumeration.nextElement();
            if (columnProperties != null && columnProperties.length > 0) {
                boolean flag = false;
                for (ColumnProperties aColumnProperties : columnProperties) {
                    if (aColumnProperties.getColumnName().equals(String.valueOf(tableColumn.getHeaderValue()))) {
                        int width = aColumnProperties.getColumnWidth();
                        if (width > 0)
                            tableColumn.setPreferredWidth(width);
                        else
                            tableColumn.setPreferredWidth(200);
                        int minWidth = aColumnProperties.getColumnMinWidth();
                        tableColumn.setMinWidth(minWidth);
                        int maxWidth = aColumnProperties.getColumnMaxWidth();
                        // Equal stored min and max mark a column that was fixed when it was saved,
                        // so it is fixed again and made non-resizable.
                        if (maxWidth == minWidth) {
                            tableColumn.setMaxWidth(aColumnProperties.getColumnMaxWidth());
                            tableColumn.setResizable(false);
                        }
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                    tableColumn.setPreferredWidth(200);
            }else
                tableColumn.setPreferredWidth(200);
        }
    }

    /**
     * column is a view index. An index at or past the column count is ignored, so a call made
     * before the columns exist does nothing. Setting max, min and preferred to one value pins the
     * width.
     */
    public void setColumnFixedWidth(int column, int width){
         TableColumnModel tcm = getColumnModel();
         if (column < tcm.getColumnCount()){
              TableColumn tableColumn = tcm.getColumn(column);
              tableColumn.setMaxWidth(width);
              tableColumn.setMinWidth(width);
              tableColumn.setPreferredWidth(width);
              tableColumn.setResizable(false);
         }
    }

    /**
     * JTable finds a renderer by walking up the column class's superclasses. So Integer and Long
     * use NumberRenderer, Float and Double get the formatting DoubleRenderer, Timestamp needs its
     * own entry, and every other class falls back to ObjectRenderer. Each call installs fresh
     * instances.
     */
    protected void setDefaultRenderers(){
        setDefaultRenderer(Object.class, new ObjectRenderer());
        setDefaultRenderer(Number.class, new NumberRenderer());
        setDefaultRenderer(Float.class,  new DoubleRenderer());
        setDefaultRenderer(Double.class, new DoubleRenderer());
        setDefaultRenderer(java.sql.Timestamp.class, new TimestampRenderer());
        setDefaultRenderer(java.sql.Date.class, new SQLDateRenderer());
        setDefaultRenderer(java.sql.Time.class, new SQLTimeRenderer());
        setDefaultRenderer(javax.swing.Icon.class, new IconRenderer());
        setDefaultRenderer(javax.swing.ImageIcon.class, new IconRenderer());
        setDefaultRenderer(Boolean.class, new BooleanRenderer());
        setDefaultRenderer(DOLinkFieldRepresentation.LinkString.class, new TextPaneRenderer());
    }

    /**
     * Repaints only the selected row, because the renderers choose between the focus-colored and
     * the gray selection frame through table.hasFocus().
     */
    public void focusGained(FocusEvent e) {
        TableModel tableModel = getModel();
        if (tableModel instanceof DOTableModel){
            int selectedRow = getSelectedRow();
            if (selectedRow >=0 && selectedRow < getRowCount())
                ((DOTableModel)tableModel).fireTableRowsUpdated(selectedRow, selectedRow);
        }
    }

    public void focusLost(FocusEvent event) {
        TableModel tableModel = getModel();
        if (tableModel instanceof DOTableModel){
            int selectedRow = getSelectedRow();
            if (selectedRow >=0 && selectedRow < getRowCount())
                ((DOTableModel)tableModel).fireTableRowsUpdated(selectedRow, selectedRow);
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * Some platforms fire the popup trigger on press and others on release, so both events are
     * checked. On press, only right clicks on the header are passed on.
     */
    public void mousePressed(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof JTableHeader && SwingUtilities.isRightMouseButton(e))
            maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /**
     * The menu lists one entry per column from getColumnProperties: visible columns first in view
     * order, then hidden ones. A tick marks visible columns and a blank icon marks hidden ones. A
     * separator and the column chooser entry come last.
     */
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() && e.getSource() instanceof JTableHeader){
            ImpactTable impactTable = this;
            JPopupMenu popupMenu = new JPopupMenu();
            Action action = new ImpactAction("Column selection..."){
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    List<ColumnProperties> al = getColumnProperties();
                    ColumnChooseDialog columnChooseDialog = new
                            ColumnChooseDialog(Main.mainFrame.frame, impactTable.getTableCaption(),
                                               CollectionUtils.toArray(al, ColumnProperties.class));
                    // After the chooser confirms, the layout is rebuilt from the stored
                    // preferences. The structure change makes JTable recreate its columns, which
                    // resets their widths, so the fixed widths and stored widths must be applied
                    // again after it.
                    if (columnChooseDialog.showDialog()){
                        loadColumnPreferences((DOTableModel)getModel());
                        ((AbstractTableModel)getModel()).fireTableStructureChanged();

                        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        setColumnSelectionAllowed(false);
                        setRowSelectionAllowed(true);

                        setDefaultRenderers();

                        TableModel tm = getModel();
                        if( tm instanceof DOTableModel && ((DOTableModel)tm).getShowServiceColumns() )
                            setColumnFixedWidth(0, 17);
                        if( tm instanceof DOTableModel && ((DOTableModel)tm).getShowIconColumn() )
                            setColumnFixedWidth(((DOTableModel)tm).getShowServiceColumns() ? 1 : 0, 28);

                        loadColumnWidthPreferences();
                    }
                }
           };
           List<ColumnProperties> al = getColumnProperties();
            if (al.size()> 0){
                for (final ColumnProperties columnProperties : al){
                    Action act = new ImpactAction(columnProperties.getColumnName()){
                        public void actionPerformed(ActionEvent e) {
                            // The column name is taken from the event's parameter string, whose
                            // tokens look like "ACTION_PERFORMED,cmd=Price,when=...". Tokens
                            // without "cmd=" are skipped, and the loop stops after the first token
                            // that has one. The command is the menu item's text, which is the
                            // column name given to the action.
                            StringTokenizer stringTokenizer = new StringTokenizer(e.paramString(), ",");
                            while(true){
                                if (!stringTokenizer.hasMoreTokens())
                                    break;
                                String command = stringTokenizer.nextToken();
                                if (command.indexOf("cmd=") < 0)
                                    continue;
                                command = command.substring(command.indexOf("cmd=") + 4);
                                if (command.length() > 0) {
                                    List<ColumnProperties> list = getColumnProperties();
                                    for (int j = 0; j < list.size(); j++){
                                        ColumnProperties columnProperties = list.get(j);
                                        if (columnProperties.getColumnName().equals(command)){
                                            // Moving the entry to the end matters when it is
                                            // loaded again. A shown entry's position is its index
                                            // cut down to the list size, so a column shown this
                                            // way appears after the columns already visible.
                                            columnProperties.setColumnDisplay(!columnProperties.isColumnDisplay());
                                          //перемещаем в конец списка
                                            list.remove(j);
                                            list.add(columnProperties);
                                            ColumnChooseDialog.storePreferences(getTableCaption(), CollectionUtils.toArray(list, ColumnProperties.class), false);

                                            // Same rebuild as after the column chooser: new field
                                            // list, recreated columns, then the renderers and the
                                            // fixed and stored widths applied again.
                                            loadColumnPreferences((DOTableModel)getModel());
                                            ((AbstractTableModel)getModel()).fireTableStructureChanged();

                                            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                                            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                                            setColumnSelectionAllowed(false);
                                            setRowSelectionAllowed(true);

                                            setDefaultRenderers();

                                            TableModel tm = getModel();
                                            if (tm instanceof DOTableModel && ((DOTableModel)tm).getShowServiceColumns())
                                                setColumnFixedWidth(0, 17);

                                            if (tm instanceof DOTableModel && ((DOTableModel)tm).getShowIconColumn())
                                                setColumnFixedWidth(((DOTableModel)tm).getShowServiceColumns() ? 1 : 0, 28);

                                            loadColumnWidthPreferences();
                                            break;
                                        }
                                    }

                                }
                                break;
                            }
                        }
                    };
                    if (columnProperties.isColumnDisplay())
                        popupMenu.add(act).setIcon(ResourceFactory.createImageIcon("/16/tick.gif"));
                    else
                        popupMenu.add(act).setIcon(ResourceFactory.createImageIcon("/16/empty.gif"));
                }
            }
            popupMenu.add(new JPopupMenu.Separator());
            popupMenu.add(action).setIcon(ResourceFactory.createImageIcon("/16/empty.gif"));
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Collects the visible columns first, in view order. Each one is matched to a displayable
     * field by header text and gets its current width (200 when not positive), min, max and
     * display set to true. Columns matching no field, such as service columns, are not included.
     * Next come all the model's fields that are not displayable, marked hidden, with width, min
     * and max from the stored entry of the same caption.
     */
    private ArrayList<ColumnProperties> getColumnProperties() {
        ArrayList<ColumnProperties> al = new ArrayList<ColumnProperties>();
        DOFieldRepresentation[] fieldRepresentation = ((DOTableModel)getModel()).getDisplayableFields();
        String headerCaption;
        int width = 1;
        int minWidth = -1;
        int maxWidth = -1;
        ColumnProperties columnProperties;
        Enumeration enumeration = getColumnModel().getColumns();
        while(enumeration.hasMoreElements()){
            TableColumn tableColumn = (TableColumn)enumeration.nextElement();
            headerCaption = String.valueOf(tableColumn.getHeaderValue());
            if(headerCaption != null && headerCaption.length() > 0){
                for (DOFieldRepresentation aFieldRepresentation : fieldRepresentation){
                    if (aFieldRepresentation.getCaption().equals(headerCaption)){
                        width = tableColumn.getWidth();
                        if( width <= 0)
                            width = 200;
                        minWidth = tableColumn.getMinWidth();
                        maxWidth = tableColumn.getMaxWidth();
                        columnProperties = new ColumnProperties(aFieldRepresentation.getCaption(),width, minWidth, maxWidth, true);
                        al.add(columnProperties);
                        break;
                    }
                }
            }
        }
        //колонки, что сейчас не видны
        List<DOFieldRepresentation> hiddenFields = new ArrayList<DOFieldRepresentation>(Arrays.asList(((DOTableModel)getModel()).getAllFields()));
        // Removal uses DOFieldRepresentation's equals, so a field counts as hidden only if no
        // displayable field equals it.
        hiddenFields.removeAll(Arrays.asList(fieldRepresentation));
        fieldRepresentation = hiddenFields.toArray(new DOFieldRepresentation[hiddenFields.size()]);

        ColumnProperties[] hideColumnProperties = ColumnChooseDialog.loadPreferences(tableCaption);
        for (DOFieldRepresentation aFieldRepresentation : fieldRepresentation) {
            if (hideColumnProperties != null && hideColumnProperties.length > 0) {
                for (ColumnProperties hideColumnProperty : hideColumnProperties) {
                    if (hideColumnProperty.getColumnName().equals(aFieldRepresentation.getCaption())) {
                        width = hideColumnProperty.getColumnWidth();
                        if (width <= 0)
                            width = 200;
                        minWidth = hideColumnProperty.getColumnMinWidth();
                        maxWidth = hideColumnProperty.getColumnMaxWidth();
                        break;
                    }
                }
            }else
               width = 200;

            columnProperties = new ColumnProperties(aFieldRepresentation.getCaption(),width, minWidth, maxWidth, false);
            al.add(columnProperties);
        }
        return al;
    }

    /**
     * Base of most renderers here. Rows are striped by view index, so the stripes follow display
     * order and not model order.
     */
    class GMTableCellRenderer extends DefaultTableCellRenderer {

        protected void setRowColor(boolean isSelected, int row){
            Color bg;
            if( !isSelected) {
               bg = (row%2==0) ? Color.WHITE : ALTERNATE_COLOR;
            } else {
               bg = SELECTION_COLOR;
            }
            setBackground(bg);

            Color fg;
            if( isSelected ) {
               fg = Color.WHITE;
            } else {
               fg = Color.BLACK;
            }
            setForeground(fg);
        }

    }

    /**
     * Horizontal alignment used by ObjectRenderer for general-purpose cells. It takes a
     * SwingConstants value and starts as LEFT.
     */
    public int getStringColumnAligment() {
        return stringColumnAligment;
    }

    public void setStringColumnAligment(int stringColumnAligment) {
        this.stringColumnAligment = stringColumnAligment;
    }

    /**
     * A new LinkTextPane is made for every cell it renders, rather than one component being
     * reused. A non-link value is cast to String, so any other non-null type throws
     * ClassCastException.
     */
    public class TextPaneRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table
                , Object value, boolean isSelected, boolean isPushed
                , int row, int column) {
            LinkTextPane textPane = new LinkTextPane(false);
            if (value instanceof DOLinkFieldRepresentation.LinkString)
                textPane.setLink((DOLinkFieldRepresentation.LinkString)value);
            else
                textPane.setText((String)value);
            if( column == 0 ){
                textPane.setBorder( (isSelected ? (table.hasFocus() ? borderSelectedLeft : borderSelectedNofocusLeft) : borderEmptyLeft) );
            } else if( column == table.getColumnCount()-1 ){
                textPane.setBorder( (isSelected ? (table.hasFocus() ? borderSelectedRight : borderSelectedNofocusRight) : borderEmptyRight));
            } else {
                textPane.setBorder( (isSelected ? (table.hasFocus() ? borderSelectedMiddle : borderSelectedNofocusMiddle) : borderEmptyMiddle));
            }
            textPane.setSize(500, 20);
            setRowColor(textPane, isSelected,row);
            return textPane;
        }

        /**
         * Same striping and selection colors as GMTableCellRenderer, repeated here because this
         * renderer does not extend it.
         */
        protected void setRowColor(JTextPane textPane, boolean isSelected, int row) {
            Color bg;
            if (!isSelected) {
                bg = (row % 2 == 0) ? Color.WHITE : ALTERNATE_COLOR;
            } else {
                bg = SELECTION_COLOR;
            }
            textPane.setBackground(bg);

            Color fg;
            if (isSelected) {
                fg = Color.WHITE;
            } else {
                fg = Color.BLACK;
            }
            textPane.setForeground(fg);

        }
    }
    /**
     * Alignment is set on every call because one renderer instance serves every column that uses
     * it.
     */
    class ObjectRenderer extends GMTableCellRenderer {
        public ObjectRenderer() {
            super();
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    System.out.println("333");
                }
            });
        }

        public Component getTableCellRendererComponent(final JTable table
                                                       , Object value, boolean isSelected, boolean hasFocus
                                                       , int row, int column) {
            setHorizontalAlignment(stringColumnAligment);
            // first column is for checking purpose
            boolean isChecked = table.getModel().getValueAt(row, 0) == Boolean.TRUE;
            // The checked state of model column 0 is passed to the base renderer as its selection
            // flag. The border and colors the base renderer sets are then replaced below, using
            // the real selection state.
            super.getTableCellRendererComponent(table, value, isChecked, hasFocus, row, column);

            // The border piece follows the view position. For example, in a five-column focused
            // table with a row selected, column 0 gets the left piece, column 4 the right piece
            // and columns 1 to 3 the middle piece. A one-column table uses only the left piece.
            if( column == 0 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedLeft : borderSelectedNofocusLeft) : borderEmptyLeft) );
            } else if( column == table.getColumnCount()-1 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedRight : borderSelectedNofocusRight) : borderEmptyRight));
            } else {
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedMiddle : borderSelectedNofocusMiddle) : borderEmptyMiddle));
            }

            setRowColor(isSelected,row);
            return this;
        }
    }

    /**
     * Right-aligned numbers, with borders and stripes built as in ObjectRenderer.
     */
    class NumberRenderer extends GMTableCellRenderer {
        public NumberRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // first column is for checking purpose
            boolean isChecked = table.getModel().getValueAt(row, 0) == Boolean.TRUE;
            super.getTableCellRendererComponent(table, value, isChecked, hasFocus, row, column);

            if( column == 0 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedLeft : borderSelectedNofocusLeft) : borderEmptyLeft) );
            } else if( column == table.getColumnCount()-1 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedRight : borderSelectedNofocusRight) : borderEmptyRight));
            } else {
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedMiddle : borderSelectedNofocusMiddle) : borderEmptyMiddle));
            }

            setRowColor(isSelected,row);
            return this;
        }
    }

    class DoubleRenderer extends NumberRenderer {
        NumberFormat formatter;
        public DoubleRenderer() {
            super();
        }

        /**
         * The default-locale NumberFormat is created once, on first use. It shows at most three
         * fraction digits, so in an English locale 2.34567 shows as "2.346" and 1234.5 as
         * "1,234.5". Null shows as an empty cell.
         */
        public void setValue(Object value) {
            if (formatter == null)
                formatter = NumberFormat.getInstance();
            setText((value == null) ? "" : formatter.format(value));
        }
    }

    class TimestampRenderer extends GMTableCellRenderer {
        TimestampRenderer() {
            super();
        }

        /**
         * Formats with the shared timestamp format of DOTimestampFieldRepresentation. Null shows
         * as empty.
         */
        public void setValue(Object value) {
            setText((value == null) ? ""
                    : DOTimestampFieldRepresentation.TIMESTAMP_DATE_FORMAT.format(value));
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
             // first column is for checking purpose
            boolean isChecked = table.getModel().getValueAt(row, 0) == Boolean.TRUE;
            Component c = super.getTableCellRendererComponent(table, value, isChecked, hasFocus, row, column);
            // The widening applies only when view column 1 lies in the service range. That column
            // is pinned to the rendered width when it is narrower, which also makes it
            // non-resizable.
            if (column == 1 && column < getColumnShift()){
                //Принудительное изменение ширины. Нужно принудительно вызвать это методе java, чтобы он сам рассчитал
                //размер даты. иначе ничего резальтатного это не даст
                if (getColumnModel().getColumn(column).getWidth() < c.getWidth()){
                    setColumnFixedWidth(column, c.getWidth());
                }
            }
            if( column == 0 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedLeft : borderSelectedNofocusLeft) : borderEmptyLeft) );
            } else if( column == table.getColumnCount()-1 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedRight : borderSelectedNofocusRight) : borderEmptyRight));
            } else {
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedMiddle : borderSelectedNofocusMiddle) : borderEmptyMiddle));
            }

            setRowColor(isSelected,row);
            return this;
        }
    }

    /**
     * Keeps TimestampRenderer's layout and widening and changes only the text format, using the
     * date format. SQLTimeRenderer does the same with the time format.
     */
    class SQLDateRenderer extends TimestampRenderer {
        SQLDateRenderer() {
            super();
        }
        public void setValue(Object value) {
            setText((value == null) ? "" : DODateFieldRepresentation.DATE_FORMAT.format(value));
        }
     }

    class SQLTimeRenderer extends TimestampRenderer {
        SQLTimeRenderer() {
            super();
        }
        public void setValue(Object value) {
            setText((value == null) ? "" : DOTimeFieldRepresentation.TIME_FORMAT.format(value));
        }    }

    class IconRenderer extends GMTableCellRenderer {
        public IconRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Values that are not icons render as an empty cell. No text is set.
         */
        public void setValue(Object value) {
            setIcon((value instanceof Icon) ? (Icon)value : null);
        }

        public Component getTableCellRendererComponent(JTable table
                                                       , Object value, boolean isSelected, boolean hasFocus
                                                       , int row, int column) {
            boolean isChecked = table.getModel().getValueAt(row, 0) == Boolean.TRUE;
            super.getTableCellRendererComponent(table, value, isChecked, hasFocus, row, column);

            if( column == 0 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedLeft : borderSelectedNofocusLeft) : borderEmptyLeft) );
            } else if( column == table.getColumnCount()-1 ){
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedRight : borderSelectedNofocusRight) : borderEmptyRight));
            } else {
                setBorder( (isSelected ? (table.hasFocus() ? borderSelectedMiddle : borderSelectedNofocusMiddle) : borderEmptyMiddle));
            }

            setRowColor(isSelected,row);
            return this;
        }
    }

    /**
     * TRUE becomes the checked icon, and FALSE or null become no icon. Drawing then passes through
     * IconRenderer, so borders and stripes match the other cells.
     */
    class BooleanRenderer extends IconRenderer implements TableCellRenderer  {
        public BooleanRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, Boolean.TRUE.equals(value) ? iconChecked : null,
                                                isSelected, hasFocus, row, column);
            setRowColor(isSelected,row);
            return this;
        }
    }
}
