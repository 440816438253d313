/*
 * A modal dialog that lists a table's columns as rows of a checkbox plus a read-only name field.
 * The user can reorder rows, show or hide them, and edit the width of the focused row. The focused
 * row is tracked in focusPanel, and the width field is written back into the matching
 * ColumnProperties whenever focus moves to another row and again on OK. OK then sets each column's
 * display flag from its checkbox and passes the columns, in on-screen order, to storePreferences.
 * That method serializes them into user Preferences under the table name, and loadPreferences
 * reads them back. showDialog blocks because the dialog is modal, and it returns true only once
 * pushOK has run.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ImpactScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

/**
 * The properties dialog which allows to edit columns which are displayed
 */
public class ColumnChooseDialog extends JDialog {

    protected JButton buttonMoveUp;
    protected JButton buttonMoveDown;
    /**
     * Show and Hide are enabled opposite to each other, mirroring the checkbox of the focused or
     * last toggled row.
     */
    protected JButton buttonHide;
    protected JButton buttonShow;
    /**
     * Holds the width of the focused row's column as text; it is parsed and committed on the next
     * focus change between rows and in pushOK.
     */
    protected JFormattedTextField widthFormattedTextField;
    protected JPanel checkBoxPanel;
    /**
     * Background painted on both components of the row that currently has focus.
     */
    protected Color selectColor = new Color(100, 150, 230);
    protected String tableName;
    /**
     * The same array object the caller passed in, so width and display changes made here are
     * visible to the caller without reloading.
     */
    protected ColumnProperties[] columns;
    /**
     * The row panel that last gained focus; it stays null until a row is focused, and Move
     * Up/Down, Show and Hide do nothing while it is null.
     */
    protected JPanel focusPanel = null;
     /**
      * Set to true only in pushOK; closing through Cancel leaves it false.
      */
     protected boolean isNeedTableRefresh=false;

    /**
     * Each key under this node is a table name, and each value is a serialized List of
     * ColumnProperties.
     */
    public static final Preferences PREFERENCES = Preferences.userRoot().node( "gm_2_0/tables" );

    /**
     * Builds the rows in the order of the columns array and then adds one filler panel as the last
     * child of checkBoxPanel; the move and OK logic rely on that filler always being last.
     */
    public ColumnChooseDialog( Frame owner, String tableName, ColumnProperties[] columns ) throws HeadlessException {
        super( owner );
        this.setTitle( "Choose columns" );
        this.setModal( true );

        JPanel contentPane = new JPanel( new BorderLayout( 20, 10 ) );

        contentPane.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
        this.setContentPane( contentPane );

        JPanel buttonsPanel = new JPanel( new GridLayout( 1, 0, 10, 10 ) );
        JButton btnClose = new JButton( "Cancel" );
        btnClose.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                close();
            }
        } );
        JButton btnSendCommand = new JButton( "OK" );
        btnSendCommand.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                pushOK();
            }
        } );

        JPanel bottomPanel = new JPanel( new BorderLayout() );

        buttonsPanel.add( btnSendCommand );
        buttonsPanel.add( btnClose );

        bottomPanel.add( buttonsPanel, BorderLayout.EAST );

        JPanel centerGridPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout( centerGridPanel, BoxLayout.X_AXIS );
        centerGridPanel.setLayout( boxLayout );

        checkBoxPanel = new JPanel();
        checkBoxPanel.setBackground( Color.WHITE );
        checkBoxPanel.setLayout( new GridBagLayout() );

        // A gridy of -1 is GridBagConstraints.RELATIVE, so with gridx 0 each added row is placed
        // below the previous one and the screen order follows the container's child order.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridy = -1;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;

        this.tableName = tableName;
        this.columns = columns;

        // one row per column: a checkbox and the column name
        for( ColumnProperties column : columns ) {
            // Index 0 of each row is the checkbox and index 1 the name field; every handler below
            // reaches them by these positions.
            final JPanel rowPanel = new JPanel();
            rowPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 2, 2 ) );

            rowPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
            rowPanel.setBackground( Color.WHITE );

            JCheckBox checkBox = new JCheckBox();
            checkBox.setSelected( column.isColumnDisplay() );
            checkBox.addFocusListener( new FocusAdapter() {
                public void focusGained( FocusEvent e ) {
                    componentFocusGained( ((JCheckBox)e.getSource()).getParent() );
                }

                public void focusLost( FocusEvent e ) {
                    // Paints the row gray when focus leaves it; if focus moves to another row,
                    // componentFocusGained then repaints this row white, so the gray stays only
                    // when focus goes elsewhere, such as to the Move or Show buttons.
                    comonentFocusLost( ((JCheckBox)e.getSource()).getParent() );
                }
            } );

            // Keeps Show and Hide in step after any toggle, whether from a click, a double-click
            // on the name, or the Show and Hide buttons.
            checkBox.addItemListener( new ItemListener() {
                public void itemStateChanged( ItemEvent e ) {
                    if( ((JCheckBox)e.getSource()).isSelected() ) {
                        buttonShow.setEnabled( false );
                        buttonHide.setEnabled( true );
                    } else {
                        buttonShow.setEnabled( true );
                        buttonHide.setEnabled( false );
                    }
                }
            } );

            checkBox.setOpaque( false );
            checkBox.setBackground( Color.WHITE );
            JTextField text = new JTextField( column.getColumnName() );
            text.setBackground( Color.WHITE );
            text.setEditable( false );
            Dimension preferredSize = text.getPreferredSize();
            text.setPreferredSize( new Dimension( (int)preferredSize.getWidth() + 1, (int)preferredSize.getHeight() ) );
            text.setSelectionColor( null );
            text.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

            // A double-click on the name flips the row's checkbox, which is child 0 of the same
            // row panel.
            text.addMouseListener( new MouseAdapter() {
                public void mouseClicked( MouseEvent e ) {
                    if( e.getClickCount() == 2 ) {
                        JCheckBox checkBox = (JCheckBox)((JTextField)e.getSource()).getParent().getComponent( 0 );
                        checkBox.setSelected( !checkBox.isSelected() );
                    }
                }
            } );

            // Lets a click on the name give the row focus, which makes it the focusPanel.
            text.setFocusable( true );

            text.addFocusListener( new FocusAdapter() {
                public void focusGained( FocusEvent e ) {
                    componentFocusGained( ((JTextField)e.getSource()).getParent() );
                }

                public void focusLost( FocusEvent e ) {
                    comonentFocusLost( ((JTextField)e.getSource()).getParent() );
                }
            } );

            rowPanel.add( checkBox );
            rowPanel.add( text );
            checkBoxPanel.add( rowPanel, gbc );
        }

        // The filler takes all extra vertical space through weighty 1, keeping the rows packed at
        // the top; it must stay the last child.
        JPanel fillerPanel = new JPanel();
        fillerPanel.setBackground( Color.WHITE );
        gbc.weighty = 1;

        checkBoxPanel.add( fillerPanel, gbc );

        final ImpactScrollPane scrollPane = new ImpactScrollPane( checkBoxPanel );
        JPanel functionalButtonPanel = new JPanel( new GridLayout( 0, 1, 5, 5 ) );

        buttonMoveUp = new JButton( "Move Up" );
        buttonMoveUp.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // step up

                if( focusPanel != null ) {
                    // The loop starts at 1 because the first row cannot move up. For example, with
                    // rows A, B, C plus the filler (count 4) and B focused at index 1, B is
                    // removed and re-inserted at 0, giving B, A, C, filler.
                    int componentCount = checkBoxPanel.getComponentCount();
                    for( int i = 1; i < componentCount; i++ ) {
                        Component component = checkBoxPanel.getComponent( i );
                        if( component.equals( focusPanel ) ) {
                            GridBagConstraints gbc = new GridBagConstraints();
                            gbc.gridwidth = 1;
                            gbc.gridy = -1;
                            gbc.gridx = 0;
                            gbc.weightx = 1;
                            gbc.fill = GridBagConstraints.BOTH;

                            checkBoxPanel.remove( i );

                            checkBoxPanel.add( focusPanel, gbc, i - 1 );

                            // validate lays out the rows at once, so the focused row's bounds
                            // already show its new position when it is scrolled into view.
                            checkBoxPanel.validate();
                            checkBoxPanel.scrollRectToVisible( focusPanel.getBounds() );

                            checkBoxPanel.revalidate();
                            break;
                        }
                    }
                }
            }
        } );

        functionalButtonPanel.add( buttonMoveUp );

        buttonMoveDown = new JButton( "Move Down" );
        buttonMoveDown.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {

                if( focusPanel != null ) {
                    int componentCount = checkBoxPanel.getComponentCount();
                    // The loop stops before count-2 so the last real row never swaps with the
                    // filler. For example, with A, B, C plus the filler (count 4), i only reaches
                    // 1; moving B removes it and inserts it at 2, giving A, C, B, filler.
                    for( int i = 0; i < componentCount - 2; i++ ) {
                        Component component = checkBoxPanel.getComponent( i );
                        if( component.equals( focusPanel ) ) {
                            checkBoxPanel.remove( i );
                            GridBagConstraints gbc = new GridBagConstraints();
                            gbc.gridwidth = 1;
                            gbc.gridy = -1;
                            gbc.gridx = 0;
                            gbc.weightx = 1;
                            gbc.fill = GridBagConstraints.BOTH;

                            checkBoxPanel.add( focusPanel, gbc, i + 1 );
                            checkBoxPanel.revalidate();
                            break;
                        }
                    }
                }
            }
        } );

        functionalButtonPanel.add( buttonMoveDown );

        buttonShow = new JButton( "Show" );
        buttonShow.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if( focusPanel == null ) {
                    return;
                }
                // Checking the box fires the item listener, which disables Show, so focus is moved
                // to the now enabled Hide button.
                JCheckBox checkBox = (JCheckBox)focusPanel.getComponent( 0 );
                checkBox.setSelected(true);
                buttonHide.requestFocus();
            }
        } );

        functionalButtonPanel.add( buttonShow );

        buttonHide = new JButton( "Hide" );
        buttonHide.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if( focusPanel == null ) {
                    return;
                }
                // Mirror of Show: unchecking disables Hide, and focus goes to Show.
                JCheckBox checkBox = (JCheckBox)focusPanel.getComponent( 0 );
                checkBox.setSelected(false);
                buttonShow.requestFocus();
            }
        } );

        functionalButtonPanel.add( buttonHide );

        JPanel sidePanel = new JPanel();
        sidePanel.add( functionalButtonPanel );
        Dimension scrollDimension = new Dimension( 176, 230 );
        scrollPane.setPreferredSize( scrollDimension );
        centerGridPanel.add( scrollPane );
        centerGridPanel.add( Box.createRigidArea(new Dimension(5,0)) );
        centerGridPanel.add( sidePanel );
        JPanel captionPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 1, 0 ) );
        captionPanel.setBorder( BorderFactory.createEmptyBorder( 8, 0, 4, 4 ) );
        JLabel caption = new JLabel( "Select columns you want to display in the table" );
        captionPanel.add( caption );

        JPanel columnWidthPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 5 ) );
        columnWidthPanel.add( new JLabel( "Width of selected column (in pixels):   " ) );

        // Because setAllowsInvalid(false) is used, keystrokes that would leave unparsable text are
        // rejected. The default DecimalFormat accepts grouping and fractions, so "1,250.7" parses
        // and intValue() stores 1250.
        DecimalFormat format = new DecimalFormat();
        NumberFormatter numberFormatter = new NumberFormatter( format );
        numberFormatter.setAllowsInvalid( false );

        widthFormattedTextField = new JFormattedTextField( numberFormatter );

        widthFormattedTextField.setHorizontalAlignment( JTextField.RIGHT );
        widthFormattedTextField.setPreferredSize( new Dimension( 40, 27 ) );
        columnWidthPanel.add( widthFormattedTextField );
        columnWidthPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 2, 0, Color.GRAY ) );

        JPanel centerPanel = new JPanel( new BorderLayout() );
        centerPanel.add( centerGridPanel, BorderLayout.CENTER );
        centerPanel.add( columnWidthPanel, BorderLayout.SOUTH );

        contentPane.add( captionPanel, BorderLayout.NORTH );
        contentPane.add( centerPanel, BorderLayout.CENTER );
        contentPane.add( bottomPanel, BorderLayout.SOUTH );

        // Must run after all components are added, because pack sizes the dialog from their
        // preferred sizes.
        resizeWindow();
    }

    /**
     * setVisible blocks until the modal dialog is disposed by OK or Cancel, so the flag is read
     * only after the user has finished.
     */
    public boolean showDialog() {
        this.setVisible( true );
        return isNeedTableRefresh;
    }

    private void comonentFocusLost( Container parent ) {
        parent.getComponent( 0 ).setBackground( Color.LIGHT_GRAY );
        parent.getComponent( 1 ).setBackground( Color.LIGHT_GRAY );
    }

    /**
     * The order matters here. The pending width text is first committed to the column of the
     * previous focusPanel, and only then is focusPanel reassigned and the field overwritten;
     * swapping these steps would lose the edit or write it to the wrong column. Columns are
     * matched by name, so every column with that name is updated, and a ParseException leaves the
     * old width unchanged.
     */
    private void componentFocusGained( Container parent ) {
        if( widthFormattedTextField.getText() != null ) {
            if( focusPanel != null ) {
                for( ColumnProperties column : columns ) {
                    if( column.getColumnName().equals( ((JTextField)focusPanel.getComponent( 1 )).getText() ) ) {
                        try {
                            column.setColumnWidth( ((Number)widthFormattedTextField.getFormatter()
                                                                                 .stringToValue( widthFormattedTextField.getText() )).intValue() );
                        } catch( ParseException e ) {
                        }
                    }
                }
            }
        }

        if( ((JCheckBox)parent.getComponent( 0 )).isSelected() ) {
            buttonShow.setEnabled(false);
            buttonHide.setEnabled(true);
        } else {
            buttonShow.setEnabled(true);
            buttonHide.setEnabled(false);
        }

        // Returns the previously focused row to white before highlighting the new one.
        if( focusPanel != null ) {
            focusPanel.getComponent( 0 ).setBackground( Color.WHITE );
            focusPanel.getComponent( 1 ).setBackground( Color.WHITE );
        }

        parent.getComponent( 0 ).setBackground( selectColor );
        parent.getComponent( 1 ).setBackground( selectColor );
        focusPanel = (JPanel)parent;

        // Loads the new row's width; if no column name matches, the field keeps the previous row's
        // text.
        for( ColumnProperties column : columns ) {
            if( column.getColumnName().equals( ((JTextField)parent.getComponent( 1 )).getText() ) ) {
                widthFormattedTextField.setText( Integer.toString( column.getColumnWidth() ) );
            }
        }
    }

    /*
   * Push OK button processing
   */
    public void pushOK() {
        // Commits a width typed into the field since the last focus change, using the same name
        // match as componentFocusGained.
        if( widthFormattedTextField.getText() != null ) {
            if( focusPanel != null ) {

                for( ColumnProperties column : columns ) {
                    if( column.getColumnName().equals( ((JTextField)focusPanel.getComponent( 1 )).getText() ) ) {
                        try {
                            column.setColumnWidth( ((Number)widthFormattedTextField.getFormatter()
                                                                                 .stringToValue( widthFormattedTextField.getText() )).intValue() );
                        } catch( ParseException e ) {
                        }
                    }
                }
            }
        }

        int componentCount = checkBoxPanel.getComponentCount();
        ArrayList<ColumnProperties> selectedColumns = new ArrayList<ColumnProperties>();

        // Stops before the last child, the filler, and walks the rows in screen order. Every
        // column whose name matches the row is flagged and appended, so the list follows the
        // user's order; for example, moving Column2 above Column1 yields Column2, Column1, and so
        // on. The columns array itself keeps its original order.
        for( int i = 0; i < componentCount - 1; i++ ) {
            JPanel panel = (JPanel)checkBoxPanel.getComponent( i );
            for( ColumnProperties column : columns ) {
                if( ((JTextField)panel.getComponent( 1 )).getText().equals( column.getColumnName() ) ) {
                    column.setColumnDisplay( ((JCheckBox)panel.getComponent( 0 )).isSelected() );
                    selectedColumns.add( column );
                }
            }
        }

        // With false, the list is written only if this table already has an entry under
        // PREFERENCES; otherwise only the in-memory column objects change.
        storePreferences( tableName, selectedColumns.toArray( new ColumnProperties[selectedColumns.size()] ), false );
        isNeedTableRefresh=true;
        super.dispose();
    }

    /**
     * Store the column preferences of the table
     *
     * @param tableName the name of the table
     * @param columnProperties the properties of the columns
     * @param isStoreIfNotExist store even if nothing was stored for the table before
     */
    public static void storePreferences( String tableName, ColumnProperties[] columnProperties, boolean isStoreIfNotExist ) {
        // A null or empty table name stores nothing.
        if( tableName == null || tableName.equals( "" ) ) {
            return;
        }
        // The list and each ColumnProperties must be serializable for writeObject to succeed;
        // ColumnProperties implements Serializable.
        List<ColumnProperties> columnList = Arrays.asList( columnProperties );
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream );
            objectOutputStream.writeObject( columnList );
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch( IOException e ) {
            e.printStackTrace();
        }

        // getByteArray returns the default null when the key is absent, so without
        // isStoreIfNotExist an entry is only ever overwritten, never created.
        if( (PREFERENCES.getByteArray( tableName, null ) != null) || isStoreIfNotExist ) {
            PREFERENCES.putByteArray( tableName, byteArrayOutputStream.toByteArray() );
        }
    }

    /**
     * Load the columns properties of the table
     *
     * @param tableName the name of the table
     * @return column properties
     * @see ColumnProperties
     */
    public static ColumnProperties[] loadPreferences( String tableName ) {
        // A null result means no stored layout; main, for example, falls back to built-in defaults
        // in that case.
        if( tableName == null ) {
            return null;
        }
        byte[] array = PREFERENCES.getByteArray( tableName, null );

        if( array != null ) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( array );

            try {
                ObjectInputStream objectInputStream = new ObjectInputStream( byteArrayInputStream );

                // Any failure, such as unreadable bytes or a changed class, is caught, and the
                // method falls through to return null, the same as when no entry exists.
                List<ColumnProperties> columnList = (List)objectInputStream.readObject();
                objectInputStream.close();
                return columnList.toArray( new ColumnProperties[columnList.size()] );
            } catch( Exception e ) {
            }
        } else {
            return null;
        }
        return null;
    }

    /*
     * Установка размеров окна
     */
    protected void resizeWindow() {
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if( frameSize.height > screenSize.height ) {
            frameSize.height = screenSize.height;
        }
        if( frameSize.width > screenSize.width ) {
            frameSize.width = screenSize.width;
        }
        this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2 );
    }

    /**
     * Disposes the dialog without setting isNeedTableRefresh or storing anything, but widths
     * already committed by earlier focus changes stay in the column objects.
     */
    public void close() {
        super.dispose();
    }

    /**
     * A demo frame that loads the "MyTable" layout, or four default columns if none is stored, and
     * opens the dialog from a button or the table header. The dialog only edits the
     * ColumnProperties objects and does not change the JTable's columns.
     */
    public static void main( String[] argv ) {
        final JFrame frame = new JFrame();
        ColumnProperties[] columns = loadPreferences( "MyTable" );

        if( columns == null ) {
            System.out.println( "null :(" );
            columns = new ColumnProperties[]{
                    new ColumnProperties( "Column1", 100, -1, 1000, true ),
                    new ColumnProperties( "Column2", 120, -1, 1000, false ),
                    new ColumnProperties( "Column5", 100, -1, 1000, true ),
                    new ColumnProperties( "Column6", 120, -1, 1000, false )};
        }
        // A separate final variable is needed because columns is reassigned above, so the
        // anonymous listeners cannot capture it.
        final ColumnProperties[] dialogColumns = columns;
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        JButton button = new JButton( "Push me" );
        button.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                ColumnChooseDialog dialog = new ColumnChooseDialog( frame, "MyTable", dialogColumns );
                dialog.setVisible( true );
            }
        } );

        Random random = new Random();
        Object[][] rowData = {
                {random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), "sfgdfg"},
                {random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), "ljkvhb"},
                {random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), "prtuioy"},
                {random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), "cv"},
                {random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), random.nextInt( 20 ), "456h"},};
        Object[] columnNames = {"Column1", "Column2", "Column3", "Column4", "Column5"};
        JTable table = new JTable( rowData, columnNames );

        table.getTableHeader().addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                // Only a BUTTON3 click on the header opens the dialog.
                if( e.getButton() == MouseEvent.BUTTON3 ) {
                    ColumnChooseDialog dialog = new ColumnChooseDialog( frame, "MyTable", dialogColumns );
                    dialog.setVisible( true );
                }
            }
        } );

        ImpactScrollPane scrollPane = new ImpactScrollPane( table );

        scrollPane.setPreferredSize( new Dimension( 650, 400 ) );

        frame.getContentPane().add( scrollPane );

        frame.pack();
        frame.setVisible( true );
    }

    public static void resetPreferences(){
      try
      {
        // Removes every key in the node, meaning the stored layouts of all tables; a
        // BackingStoreException is ignored.
        PREFERENCES.clear();
      }
      catch (BackingStoreException e)
      {}
    }


}
