/*
 * Builds a modal dialog for writing an expression over a set of plugin parameters, checking it
 * with an AlertJEP parser as it is typed. The constructor calls overridable hooks in a fixed
 * order: init first, then initParser, then the panel builders; makeEditorPane calls initKeywords
 * and makeOperationsPanel calls getOperations. Every change to the editor document reparses the
 * whole text through checkErrors, which shows the result and enables OK only when the parse is
 * clean. Choosing a parameter from the list or pressing an operation button splices text in at the
 * caret through insertString. OK stores the text for getExpression only if it parses, while Cancel
 * or closing the window just disposes the dialog.
 */
package com.lanroto.impact.client.gui.forms.expressioneditor;

import com.lanroto.impact.alert.AlertJEP;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;

public class ExpressionEditor extends JDialog {

    /**
     * Prefix that marks the Δ form of a parameter name. InsertOperationAction inserts it without a
     * trailing space.
     */
    public final static String DELTA = "\u0394";

    private JList list;
    private JEditorPane editorPane;
    private JTextArea errorTextArea;
    protected HBParameterDescriptorDO parameters[];
    protected SyntaxDocument syntaxDocument;
    /**
     * Stays null unless the constructor gets a non-empty alert or OK is pressed on valid text, so
     * after Cancel getExpression returns the initial alert or null.
     */
    private String expression = null;
    /**
     * Built by initParser and read by initKeywords and checkErrors. It is package-private, and
     * AlertEditor's initParser reassigns it.
     */
    AlertJEP parser;
    protected JButton btnOk;
    protected JTextArea descriptionTextArea;

    /**
     * Button action whose label, tooltip and inserted text are separate values; for example, the
     * label ≠ inserts !=.
     */
    protected class InsertOperationAction extends AbstractAction {
        String operationText;

        public InsertOperationAction(String name, String tooltip, String operationText) {
            super(name);
            putValue(Action.SHORT_DESCRIPTION, tooltip);
            this.operationText = operationText;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Every text except DELTA gets a trailing space, so ">" inserts "> ". This keeps
            // consecutive tokens apart, while Δ joins the name that follows it.
            String selectedValue = DELTA.equals(operationText)
                    ? operationText : operationText + " ";
            insertString(selectedValue);
            editorPane.requestFocusInWindow();
        }
    }

    /**
     * Default button set used when getOperations is not overridden. Field initializers run before
     * the constructor body, so the array is ready when makeOperationsPanel reads it.
     */
    private final InsertOperationAction operations[] = new InsertOperationAction[]{
            new InsertOperationAction("=", "equal", "=="),
            new InsertOperationAction("≠", "unequal", "!="),
            new InsertOperationAction(">", "more", ">"),
            new InsertOperationAction("<", "less", "<"),
            new InsertOperationAction("≥", "greater or equal", ">="),
            new InsertOperationAction("≤", "less or equal", "<="),
            new InsertOperationAction("!", "not", "!"),
            new InsertOperationAction("&", "and", "&&"),
            new InsertOperationAction("|", "or", "||"),
            new InsertOperationAction("\"\"", "empty string", "\"\""),
            new InsertOperationAction("(", "(", "("),
            new InsertOperationAction(")", ")", ")"),
            new InsertOperationAction("date", "Convert string to date expressed in seconds", "date(\"DD.MM.YYYY\")"),
            new InsertOperationAction("time", "Convert string to time expressed in seconds", "time(\"hh:mm:ss\")"),
            new InsertOperationAction("isEmpty", "is value empty", "isEmpty()")
    };

    public ExpressionEditor(String title, HBParameterDescriptorDO parameters[]) {
        this(title, parameters, "");
    }


    public ExpressionEditor(String title, HBParameterDescriptorDO parameters[], String alert) {
        // Modal and owned by Main.mainFrame.frame, so showing the dialog blocks the calling code
        // until it is disposed.
        super(Main.mainFrame.frame, title, true);
        this.parameters = parameters;
        // Runs before initParser and before any UI exists, so an override can only prepare fields
        // such as the operation list.
        init();

        // alert must not be null. An empty alert leaves expression null.
        if (alert.length() > 0) {
            expression = alert;
        }

        // Closing from the window frame disposes the dialog exactly as the Cancel button does.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                pushCancel();
            }
        });
        // Must come before makeEditorPane, whose initKeywords reads the parser's function list.
        initParser();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(5, 3));

        JPanel leftPanel = makeParametersPanel();
        JPanel operationsPanel = makeOperationsPanel();
        JPanel errorPanel;

        JPanel editorPaneAndStatusPanel;
        JComponent editorPaneComp;

        // These areas, together with btnOk from makeBottomPanel, must exist before the first
        // document change. The listener installed here calls checkErrors, which writes
        // errorTextArea and enables btnOk, and the first change is the setText further down.
        makeEditorPane();
        makeErrorArea();
        makeDescriptionArea();
        JPanel bottomPanel = makeBottomPanel();


        //Bottom panel
        JPanel bottomContainer = new JPanel();
        bottomContainer.setLayout(new BoxLayout(bottomContainer, BoxLayout.Y_AXIS));
        bottomContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bottomContainer.add(operationsPanel);

        JSplitPane paramtersPanelPanel = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT,
                leftPanel,
                new ImpactScrollPane(descriptionTextArea));

        JPanel parametersDescriptionPanel = new JPanel(new BorderLayout());
        parametersDescriptionPanel.add(paramtersPanelPanel, BorderLayout.CENTER);

        bottomContainer.add(parametersDescriptionPanel);

        //error panel
        errorPanel = new JPanel(new BorderLayout());

        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(1, 1, 1, 1),
                BorderFactory.createLineBorder(new Color(120, 152, 184), 1));
        errorPanel.setBorder(compoundBorder);

        ImpactScrollPane errorTextAreaScrollPane = new ImpactScrollPane(errorTextArea);
        errorTextAreaScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // errorPanel sits in the SOUTH of the editor panel, which keeps this preferred height of
        // 40 and stretches the width.
        errorTextAreaScrollPane.setPreferredSize(new Dimension(1, 40));
        errorPanel.add(errorTextAreaScrollPane, BorderLayout.CENTER);


        // Fires the document listener, so the initial alert is checked and the OK state set. With
        // an empty alert nothing is inserted, so no check runs until the first edit.
        editorPane.setText(alert);

        JSplitPane splitPane =
                new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setContinuousLayout(true);

        //upper part
        editorPaneAndStatusPanel = new JPanel(new BorderLayout());
        ImpactScrollPane editorPaneComp1 = new ImpactScrollPane(editorPane);

        editorPaneComp1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        JPanel editorPaneInternalPanel = new JPanel(new BorderLayout());
        editorPaneInternalPanel.setBorder(compoundBorder);
        editorPaneInternalPanel.add(editorPaneComp1, BorderLayout.CENTER);

        editorPaneAndStatusPanel.add(editorPaneInternalPanel, BorderLayout.CENTER);
        editorPaneAndStatusPanel.setBorder(BorderFactory.createTitledBorder(getExpressionAreaTitle()));

        editorPaneComp = editorPaneAndStatusPanel;

        splitPane.setTopComponent(editorPaneComp);
        splitPane.setBottomComponent(bottomContainer);

        // This preferred size, plus the button row below it, sets the size that pack gives the
        // dialog.
        splitPane.setPreferredSize(new Dimension(560, 350));

        editorPaneAndStatusPanel.add(errorPanel, BorderLayout.SOUTH);

        contentPane.add(splitPane, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        pack();

        // Centering needs the packed size, so it comes after pack.
        MainFrame.centerComponent(this);
    }

    protected String getExpressionAreaTitle() {
        return " Expression:  ";
    }

    private void makeDescriptionArea() {
        descriptionTextArea = new JTextArea();
        descriptionTextArea.setEditable(false);
    }

    private void makeErrorArea() {
        errorTextArea = new JTextArea();
        errorTextArea.setEditable(false);
    }

    /**
     * checkErrors parses against these declarations. Types matched by neither branch declare
     * nothing.
     */
    protected void initParser() {
        parser = new AlertJEP();
        for (HBParameterDescriptorDO parameter : parameters) {
            if (parameter.getType() == HBParameterDescriptorDO.STRING_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.BYTES_TYPE) {
                parser.addVariableAsObject(parameter.getName(), "");
            } else if (parameter.getType() == HBParameterDescriptorDO.INTEGER_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.DOUBLE_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.DATE_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.BOOLEAN_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.TIME_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.TIME_INTERVAL_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.IP_TYPE) {
                parser.addVariable(parameter.getName(), 1.0);
            }
        }
    }

    private JPanel makeBottomPanel() {
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pushOk();
            }
        });

        // Keeps the natural height but fixes the width at 80, so both buttons match.
        btnOk.setPreferredSize(new Dimension(80, (int) btnOk.getPreferredSize().getHeight()));

        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pushCancel();
            }
        });

        btnCancel.setPreferredSize(new Dimension(80, (int) btnCancel.getPreferredSize().getHeight()));

        // A one-row GridLayout gives both buttons equal cells, and the EAST slot keeps them
        // right-aligned.
        JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 10, 10));
        buttonsPanel.add(btnOk);
        buttonsPanel.add(btnCancel);

        bottomPanel.add(buttonsPanel, BorderLayout.EAST);
        return bottomPanel;
    }

    private void makeEditorPane() {
        editorPane = new JEditorPane();
        syntaxDocument = new SyntaxDocument();
        initKeywords();
        // Registering this kit for a private content type makes setContentType install
        // syntaxDocument as the pane's document, because createDefaultDocument always returns that
        // one instance.
        EditorKit editorKit = new StyledEditorKit() {
            public Document createDefaultDocument() {
                return syntaxDocument;
            }
        };
        editorPane.setEditorKitForContentType("text/alerteditor", editorKit);
        editorPane.setContentType("text/alerteditor");

        // Added after setContentType, so it attaches to syntaxDocument and not to the pane's
        // previous document. Each insert, remove or attribute change reparses the full text.
        editorPane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                btnOk.setEnabled(checkErrors());
            }

            public void removeUpdate(DocumentEvent e) {
                btnOk.setEnabled(checkErrors());
            }

            public void changedUpdate(DocumentEvent e) {
                btnOk.setEnabled(checkErrors());
            }
        });
    }

    protected void init() {
        // Hook for subclasses, called before the parser and the UI are built.
    }

    private JPanel makeOperationsPanel() {
        JPanel operationsPanel = new JPanel();
        operationsPanel.setLayout(new BoxLayout(operationsPanel, BoxLayout.X_AXIS));
        InsertOperationAction operations[] = getOperations();
        for (InsertOperationAction operation : operations) {
            JButton operationButton = new JButton(operation);
            operationButton.setBorder(BorderFactory.createEtchedBorder());
            // Names shorter than 3 characters, such as "=" or the two-quote entry, get a square 24
            // by 24 button. "date" and "isEmpty" keep their natural width.
            if (String.valueOf(operation.getValue(Action.NAME)).length() < 3) {
                operationButton.setPreferredSize(new Dimension(24, 24));
            }

            operationsPanel.add(operationButton);
        }
        // The glue takes the spare width, so the buttons stay packed to the left.
        operationsPanel.add(Box.createGlue());
        operationsPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        return operationsPanel;
    }

    protected InsertOperationAction[] getOperations() {
        return operations;
    }

    /**
     * One label is reused for every cell, so each call resets the text, icon, colours, font and
     * enabled state from the list before returning it.
     */
    private static class ParametersCellRenderer extends JLabel implements ListCellRenderer {
        final static ImageIcon GENERAL_PARAMETER_ICON = ResourceFactory.createImageIcon("/16/general.gif");
        final static ImageIcon SPECIFIC_PARAMETER_ICON = ResourceFactory.createImageIcon("/16/specific.gif");

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            HBParameterDescriptorDO parameter = (HBParameterDescriptorDO) value;
            setText(parameter.getDisplayName());

            Arrays.asList(PluginMetaDataDO.STANDARD_PARAMETERS).contains(parameter);
            // Parameters found in PluginMetaDataDO.STANDARD_PARAMETERS, compared with equals, get
            // the general icon. All others get the specific icon.
            setIcon(Arrays.asList(PluginMetaDataDO.STANDARD_PARAMETERS).contains(parameter) ? GENERAL_PARAMETER_ICON : SPECIFIC_PARAMETER_ICON);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A label is transparent by default and must be opaque for the selection background to
            // paint.
            setOpaque(true);
            return this;
        }
    }

    private JPanel makeParametersPanel() {
        // Wraps the parameters array directly, so list indexes equal array indexes; the listeners
        // below rely on this.
        ListModel listModel = new AbstractListModel() {
            public int getSize() {
                return parameters.length;
            }

            public Object getElementAt(int index) {
                return parameters[index];
            }
        };

        list = new JList(listModel);
        list.setCellRenderer(new ParametersCellRenderer());
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the selection, as the Enter and double-click handlers do, also arrives
                // here with index -1 and empties the description.
                if (list.getSelectedIndex() < 0) {
                    descriptionTextArea.setText("");
                    return;
                }
                String description = parameters[list.getSelectedIndex()].getDescription();
                if (description == null) {
                    description = "";
                }
                // When the description is null, only the "Type: ..." line shows, followed by an
                // empty second line.
                description =
                        "Type: " + parameters[list.getSelectedIndex()].getTypeAsString() + "\n" +
                                description;

                descriptionTextArea.setText(description);
            }
        });

        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter inserts the selected name plus a space at the caret. It then clears the
                // selection and returns focus to the editor so typing can continue.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (list.getSelectedIndex() < 0) {
                        return;
                    }
                    String selectedValue =
                            parameters[list.getSelectedIndex()].getName() + " ";
                    insertString(selectedValue);

                    list.getSelectionModel().clearSelection();
                    descriptionTextArea.setText("");
                    editorPane.requestFocusInWindow();


                }
            }
        });

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the left button counts. A single click just selects and shows the
                // description, and a double click inserts the name as Enter does.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (list.getSelectedIndex() < 0) {
                        descriptionTextArea.setText("");
                        return;
                    }

                    if (e.getClickCount() == 2) {
                        String selectedValue = parameters[list.getSelectedIndex()].getName() + " ";
                        insertString(selectedValue);

                        list.getSelectionModel().clearSelection();
                        descriptionTextArea.setText("");
                        editorPane.requestFocusInWindow();


                    }
                }
            }
        });

        JPanel p3 = new JPanel(new GridLayout(1, 1));
        p3.setBorder(BorderFactory.createTitledBorder(" Parameters:  "));
        ImpactScrollPane scrollPane = new ImpactScrollPane(list);

        p3.add(scrollPane);

        return p3;
    }

    /**
     * Rebuilds the whole text as before-caret, then value, then after-caret. For example, text
     * "cpu > " with caret 6 and value "load " becomes "cpu > load " with the caret set to 11.
     * Replacing the text fires the document listener, so the result is checked again.
     */
    private void insertString(String selectedValue) {
        int caretPosition = editorPane.getCaretPosition();
        try {
            editorPane.setText(editorPane.getText(0, caretPosition) +
                    selectedValue +
                    editorPane.getText(caretPosition,
                            editorPane.getDocument().getLength() - caretPosition));
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
        editorPane.setCaretPosition(caretPosition + selectedValue.length());
    }

    /**
     * The dialog closes and expression is updated only when the text parses cleanly; otherwise it
     * stays open with the error shown. The text is read after dispose, which leaves the pane's
     * content in place.
     */
    protected void pushOk() {
        if (checkErrors()) {
            super.dispose();
            expression = editorPane.getText();
        }
    }

    protected void pushCancel() {
        super.dispose();
    }

    /**
     * Registers every parameter name, and every function name the parser knows, with
     * syntaxDocument. parser must already be set, which the constructor ensures by calling
     * initParser first.
     */
    protected void initKeywords() {
        for (HBParameterDescriptorDO parameter : parameters) {
            syntaxDocument.addKeyword(parameter.getName());
        }
        Enumeration e = parser.getFunctionList();
        while (e.hasMoreElements()) {
            syntaxDocument.addKeyword((String) e.nextElement());
        }

    }

    /**
     * Reparses the full text on each call. A null error info means success: "No errors" shows in
     * blue and the method returns true. Otherwise the parser's message shows in red and false is
     * returned, which disables OK through the document listener.
     */
    protected boolean checkErrors() {
        parser.parseExpression(editorPane.getText());
        if (parser.getErrorInfo() == null) {
            if (parser.getErrorInfo() == null) {
                errorTextArea.setForeground(Color.BLUE);
                errorTextArea.setText("No errors");
                return true;
            }

            errorTextArea.setForeground(Color.RED);
            errorTextArea.setText("Error: " + parser.getErrorInfo());

        } else {
            errorTextArea.setForeground(Color.RED);
            errorTextArea.setText("Parser Error: " + parser.getErrorInfo());
        }

        return false;
    }

    /**
     * Null when the dialog started with an empty alert and closed without a successful OK.
     */
    public String getExpression() {
        return expression;
    }
}
