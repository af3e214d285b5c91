/*
 * Shows one algorithm in a frame with three tabs (its networks, its editable source code and its
 * drawing settings) and writes each change straight into the Algorithm object it was given. Every
 * drawing handler follows the same path: read and check the input fields, change the active
 * StandardVisualizationData, then call RefreshDrawing to rebuild the combo box, the three tables
 * and the list from that model. The refreshing flag is shared by RefreshDrawing, the combo box
 * handler and the property table handler. It keeps the events fired during a rebuild from writing
 * back into the model. Opening a network's editor or visualization hides this frame and passes it
 * along as the caller, and closing this frame shows its own caller again.
 */
package form;

import algorithm.Algorithm;

import form.dialog.TextDialog;

import graphics.StandardVisualizationData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import other.AssociativeArray;
import other.Configuration;

/**
 * The screen of one algorithm: its networks, its source code and its drawing settings.
 */
public class AlgorithmForm extends JFrame{

    /**
     * The algorithm is edited in place.
     */
    protected Algorithm algorithm;
    /**
     * Frame hidden while this one is open and made visible again when this one closes; when it is
     * null, closing only disposes this frame.
     */
    protected JFrame caller;
    /**
     * Set while the drawing settings are shown anew, so that the components' own events change
     * nothing.
     */
    protected boolean refreshing = false;

    /** Creates the form of the given algorithm. */
    public AlgorithmForm(JFrame caller, Algorithm algorithm) {
        this.caller = caller;
        this.algorithm = algorithm;

        // The components must exist before the calls below fill them.
        initComponents();
        setTitle("VDA - " + algorithm.name);
        // An index of -1 starts the form with no network selected.
        RefreshNetworks(-1);
        // The template separates lines with \r, which a text area does not show as a line break.
        jTextArea1.setText(algorithm.GetSourceCode().GetCode().replace("\r\n", "\n").replace('\r', '\n'));
        // The setText above already went through the document listener, so the algorithm's stored
        // code now holds only \n line breaks; the caret is then put at the start so the view opens
        // at the top of the code.
        jTextArea1.setCaretPosition(0);
        // Read once, when the form is built; the Compile button's state is not checked again while
        // the form stays open.
        jButton6.setEnabled(Configuration.canCompile);
        RefreshDrawing();
    }

    /**
     * setListData replaces the list model, which clears the selection, so an index of -1 or one
     * past the end leaves nothing selected.
     */
    protected void RefreshNetworks(int index) {
        jList1.setListData(algorithm.GetNetworkList());
        jList1.setSelectedIndex(index);
    }

    /**
     * Shows the active drawing settings.
     */
    protected void RefreshDrawing() {
        // Raised first because removeAllItems, addItem and setSelectedIndex fire the combo box's
        // action events, and setRowCount and addRow fire table events, which must not reach
        // jComboBox1ActionPerformed or jTable1TableChanged.
        refreshing = true;
        jComboBox1.removeAllItems();
        for (int i = 0; i < algorithm.visualizationData.length; i++)
            jComboBox1.addItem(String.valueOf(algorithm.visualizationData[i].properties.get("name")));
        // JComboBox throws IllegalArgumentException for an index outside its items, so
        // activatedVisualizationDataIndex must stay within visualizationData.
        jComboBox1.setSelectedIndex(algorithm.activatedVisualizationDataIndex);
        StandardVisualizationData data = algorithm.GetActivatedVisualizationData();

        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        // Rows are dropped and rebuilt rather than updated one by one, so after any change the
        // table mirrors the model exactly.
        model.setRowCount(0);
        for (Map.Entry<Object, Object> e : data.properties.entrySet())
            model.addRow(new Object[] {e.getKey(), String.valueOf(e.getValue())});

        model = (DefaultTableModel) jTable2.getModel();
        model.setRowCount(0);
        for (Map.Entry<Integer, Color> e : data.messageTypesBgColors.entrySet())
            model.addRow(new Object[] {e.getKey(), ColorText(e.getValue())});

        // A fresh list model is built each time; installing it replaces the old entries and drops
        // the list's selection.
        DefaultListModel<Object> types = new DefaultListModel<Object>();
        for (Object type : data.notVisualizingMessageTypes.keySet())
            types.addElement(type);
        jList2.setModel(types);

        model = (DefaultTableModel) jTable3.getModel();
        model.setRowCount(0);
        // Each rule carries the keys property, equals_to and color, and its color entry must hold
        // a Color for the cast below.
        for (AssociativeArray<Object, Object> rule : data.nodeBgColors)
            model.addRow(new Object[] {rule.get("property"), rule.get("equals_to"), ColorText((Color) rule.get("color"))});
        refreshing = false;
    }

    /**
     * Writes the red, green and blue parts as two lowercase hex digits each and drops alpha; red
     * 255, green 128, blue 0 gives #ff8000, the same form ReadColor accepts.
     */
    protected static String ColorText(Color c) {
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * @return the message type written in the field, or null (said to the user) if it is not a
     * whole number
     */
    protected Integer ReadType(JTextField field) {
        try {
            // trim lets surrounding spaces through, so " 12 " gives 12, while "1.5", an empty
            // field or a number beyond the int range throws NumberFormatException.
            return Integer.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "A message type must be a whole number.");
            return null;
        }
    }

    /**
     * @return the colour written in the field, or null (said to the user) if it is not #rrggbb
     */
    protected Color ReadColor(JTextField field) {
        String s = field.getText().trim();
        // Needs # followed by exactly six hex digits in either case: #FF8000 and #ff8000 pass,
        // while ff8000 and #f80 are refused, so Color.decode below only sees text it can read.
        if (!s.matches("#[0-9a-fA-F]{6}")) {
            JOptionPane.showMessageDialog(this, "A colour must be written as #rrggbb.");
            return null;
        }
        // Color.decode reads the hex digits as one RGB integer and gives an opaque colour.
        return Color.decode(s);
    }

    /**
     * Builds the three tabs and routes each component's event to one handler method below; called
     * once, from the constructor, before anything is filled.
     */
    private void initComponents()
    {
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<String>();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jPanel4 = new JPanel();
        jButton6 = new JButton();
        jLabel1 = new JLabel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jComboBox1 = new JComboBox<String>();
        jButton7 = new JButton();
        jPanel7 = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTable1 = new JTable();
        jPanel8 = new JPanel();
        jScrollPane4 = new JScrollPane();
        jTable2 = new JTable();
        jPanel9 = new JPanel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jButton8 = new JButton();
        jButton9 = new JButton();
        jPanel10 = new JPanel();
        jScrollPane5 = new JScrollPane();
        jList2 = new JList<Object>();
        jPanel11 = new JPanel();
        jTextField3 = new JTextField();
        jButton10 = new JButton();
        jButton11 = new JButton();
        jPanel12 = new JPanel();
        jScrollPane6 = new JScrollPane();
        jTable3 = new JTable();
        jPanel13 = new JPanel();
        jTextField4 = new JTextField();
        jTextField5 = new JTextField();
        jTextField6 = new JTextField();
        jButton12 = new JButton();
        jButton13 = new JButton();

        // Closing disposes only this frame. formWindowClosing shows the caller again first.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The listener runs before the dispose set above, so the caller is shown while this frame
        // is still being closed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Networks
        jPanel1.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(jList1);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        jButton1.setText("New");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton1);

        jButton2.setText("Rename");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton2);

        jButton3.setText("Delete");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton3);

        jButton4.setText("Edit");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton4);

        jButton5.setText("Visualize");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton5);

        jPanel1.add(jPanel2, BorderLayout.SOUTH);

        jTabbedPane1.addTab("Networks", jPanel1);

        // Source code
        jPanel3.setLayout(new BorderLayout());

        jTextArea1.setFont(new java.awt.Font("Monospaced", 0, 12));
        jTextArea1.setTabSize(4);
        // For a plain text document only insert and remove carry text edits; changedUpdate reports
        // attribute changes, so it is left empty.
        jTextArea1.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent evt) {
                jTextArea1DocumentChanged(evt);
            }
            public void removeUpdate(DocumentEvent evt) {
                jTextArea1DocumentChanged(evt);
            }
            public void changedUpdate(DocumentEvent evt) {
            }
        });
        jScrollPane2.setViewportView(jTextArea1);

        jPanel3.add(jScrollPane2, BorderLayout.CENTER);

        jButton6.setText("Compile");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton6);

        jLabel1.setText(" ");
        jPanel4.add(jLabel1);

        jPanel3.add(jPanel4, BorderLayout.SOUTH);

        jTabbedPane1.addTab("Source code", jPanel3);

        // Drawing settings
        jPanel5.setLayout(new BorderLayout());

        jLabel2.setText("Drawing settings");
        jPanel6.add(jLabel2);

        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jPanel6.add(jComboBox1);

        jButton7.setText("Add copy");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel6.add(jButton7);

        jPanel5.add(jPanel6, BorderLayout.NORTH);

        // Holds four sections in the order they are added: properties, message colours, hidden
        // message types and node colours.
        jPanel7.setLayout(new GridLayout(2, 2, 5, 5));

        // Only the values can be edited.
        jTable1.setModel(new DefaultTableModel(new Object[0][], new String[] {"Property", "Value"}) {
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        });
        // Also fires for the row inserts and deletes that RefreshDrawing causes;
        // jTable1TableChanged filters those out.
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
                jTable1TableChanged(evt);
            }
        });
        jScrollPane3.setViewportView(jTable1);
        jScrollPane3.setBorder(BorderFactory.createTitledBorder("Properties"));

        jPanel7.add(jScrollPane3);

        jPanel8.setLayout(new BorderLayout());
        jPanel8.setBorder(BorderFactory.createTitledBorder("Message type colours (type, #rrggbb)"));

        // Read-only: rows change only through Set and Remove, which check the input first.
        jTable2.setModel(new DefaultTableModel(new Object[0][], new String[] {"Type", "Colour"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jScrollPane4.setViewportView(jTable2);

        jPanel8.add(jScrollPane4, BorderLayout.CENTER);

        jTextField1.setColumns(4);
        jTextField1.setToolTipText("Message type");
        jPanel9.add(jTextField1);

        jTextField2.setColumns(7);
        jTextField2.setToolTipText("Colour, #rrggbb");
        jPanel9.add(jTextField2);

        jButton8.setText("Set");
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton8);

        jButton9.setText("Remove");
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton9);

        jPanel8.add(jPanel9, BorderLayout.SOUTH);

        jPanel7.add(jPanel8);

        jPanel10.setLayout(new BorderLayout());
        jPanel10.setBorder(BorderFactory.createTitledBorder("Message types not drawn (type)"));

        jScrollPane5.setViewportView(jList2);

        jPanel10.add(jScrollPane5, BorderLayout.CENTER);

        jTextField3.setColumns(4);
        jTextField3.setToolTipText("Message type");
        jPanel11.add(jTextField3);

        jButton10.setText("Hide");
        jButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton10);

        jButton11.setText("Show");
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton11);

        jPanel10.add(jPanel11, BorderLayout.SOUTH);

        jPanel7.add(jPanel10);

        jPanel12.setLayout(new BorderLayout());
        jPanel12.setBorder(BorderFactory.createTitledBorder("Node colours when same_color is empty (property, equals to, #rrggbb)"));

        jTable3.setModel(new DefaultTableModel(new Object[0][], new String[] {"Property", "Equals to", "Colour"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jScrollPane6.setViewportView(jTable3);

        jPanel12.add(jScrollPane6, BorderLayout.CENTER);

        jTextField4.setColumns(6);
        jTextField4.setToolTipText("Property");
        jPanel13.add(jTextField4);

        jTextField5.setColumns(6);
        jTextField5.setToolTipText("Equals to");
        jPanel13.add(jTextField5);

        jTextField6.setColumns(7);
        jTextField6.setToolTipText("Colour, #rrggbb");
        jPanel13.add(jTextField6);

        jButton12.setText("Add");
        jButton12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }
        });
        jPanel13.add(jButton12);

        jButton13.setText("Remove");
        jButton13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton13ActionPerformed(evt);
            }
        });
        jPanel13.add(jButton13);

        jPanel12.add(jPanel13, BorderLayout.SOUTH);

        jPanel7.add(jPanel12);

        jPanel5.add(jPanel7, BorderLayout.CENTER);

        jTabbedPane1.addTab("Drawing", jPanel5);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 900 by 600 frame; on a 1920 by 1080 screen its corner lands at 510, 240.
        setBounds((screenSize.width-900)/2, (screenSize.height-600)/2, 900, 600);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        algorithm.NewNetwork();
        // The last index is selected after NewNetwork, which picks the network at the end of the
        // list.
        RefreshNetworks(algorithm.networks.length - 1);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        int index = jList1.getSelectedIndex();
        if (index < 0)
            return;
        // Cancel returns null and keeps the old name, but an empty name is stored as given.
        String name = JOptionPane.showInputDialog(this, "Network name:", algorithm.networks[index].GetName());
        if (name != null)
            algorithm.networks[index].SetName(name);
        RefreshNetworks(index);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        int index = jList1.getSelectedIndex();
        if (index < 0)
            return;
        algorithm.DeleteNetwork(index);
        // Nothing is selected afterwards, since the indices behind the deleted network have
        // shifted.
        RefreshNetworks(-1);
    }

    /**
     * The editor shows this form again when it closes.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        int index = jList1.getSelectedIndex();
        if (index < 0)
            return;
        // This frame is hidden before the editor opens and is handed to it as the caller.
        setVisible(false);
        algorithm.networks[index].OpenEditorForm(this);
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        int index = jList1.getSelectedIndex();
        if (index < 0)
            return;
        setVisible(false);
        algorithm.networks[index].OpenVisualizationForm(this);
    }

    /**
     * Every edit is kept in the algorithm at once, so it is saved even without a compile.
     */
    private void jTextArea1DocumentChanged(DocumentEvent evt) {
        // Runs for every insert and remove, including those caused by setText in the constructor,
        // so the stored code always matches the area's text.
        algorithm.GetSourceCode().SetCode(jTextArea1.getText());
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        // On failure the label includes Configuration.javaCompilerPath, which MainForm's Settings
        // menu sets, and a new non-modal dialog shows the compiler's error text; each failed
        // compile opens another one.
        if (algorithm.GetSourceCode().Compile())
            jLabel1.setText("Compiled successfully.");
        else
        {
            jLabel1.setText("Compilation failed (Java compiler: " + Configuration.javaCompilerPath + ").");
            TextDialog dlg = new TextDialog(algorithm.GetSourceCode().GetCompilationError(), this, false);
            dlg.setTitle("Compilation error");
            dlg.setVisible(true);
        }
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
        // Skips the events fired while RefreshDrawing rebuilds the items, and the -1 index seen
        // when the combo box is empty.
        if (refreshing || jComboBox1.getSelectedIndex() < 0)
            return;
        algorithm.activatedVisualizationDataIndex = jComboBox1.getSelectedIndex();
        // Shows the newly chosen settings; RefreshDrawing raises refreshing, so reselecting the
        // same item does not call back in here.
        RefreshDrawing();
    }

    /**
     * Adds a copy of the active drawing settings and makes it active.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        // For n settings the array grows to n + 1, the clone goes in at index n and that index
        // becomes active; with 2 settings the copy lands at index 2.
        int n = algorithm.visualizationData.length;
        StandardVisualizationData[] data = Arrays.copyOf(algorithm.visualizationData, n + 1);
        data[n] = (StandardVisualizationData) algorithm.GetActivatedVisualizationData().clone();
        algorithm.visualizationData = data;
        algorithm.activatedVisualizationDataIndex = n;
        RefreshDrawing();
    }

    /**
     * Stores an edited property value. Node width and height must be whole numbers.
     */
    private void jTable1TableChanged(TableModelEvent evt) {
        // Only cell edits pass: the INSERT and DELETE events from RefreshDrawing are dropped by
        // type as well as by the flag, and a negative first row is the header row of a structure
        // change.
        if (refreshing || evt.getType() != TableModelEvent.UPDATE || evt.getFirstRow() < 0)
            return;
        // The Property column cannot be edited, so this is still the key the row was built from.
        Object name = jTable1.getValueAt(evt.getFirstRow(), 0);
        String value = jTable1.getValueAt(evt.getFirstRow(), 1).toString();
        // node_width and node_height must be an optional minus sign and digits after trimming:
        // "120" and "-5" pass, while "12.5" and "" are refused. Any other property takes any text,
        // and the value is stored untrimmed.
        if ((name.equals("node_width") || name.equals("node_height")) && !value.trim().matches("-?[0-9]+"))
            JOptionPane.showMessageDialog(this, "Node width and height must be whole numbers.");
        else
            algorithm.GetActivatedVisualizationData().properties.put(name, value);
        // Shown anew after the table's own event, so a refused value is put back and a new name
        // is listed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RefreshDrawing();
            }
        });
    }

    private void jButton8ActionPerformed(ActionEvent evt) {
        // The type is read first; if it is refused, its message is shown and the colour field is
        // not read, so only one message appears.
        Integer type = ReadType(jTextField1);
        if (type == null)
            return;
        Color c = ReadColor(jTextField2);
        if (c == null)
            return;
        // put replaces the colour of a type already listed, so Set both adds a type and changes
        // one.
        algorithm.GetActivatedVisualizationData().messageTypesBgColors.put(type, c);
        RefreshDrawing();
    }

    private void jButton9ActionPerformed(ActionEvent evt) {
        int row = jTable2.getSelectedRow();
        if (row < 0)
            return;
        // The Type cell holds the Integer key that RefreshDrawing put there, so remove finds the
        // entry by equality.
        algorithm.GetActivatedVisualizationData().messageTypesBgColors.remove(jTable2.getValueAt(row, 0));
        RefreshDrawing();
    }

    /**
     * Only the type as a key hides a message; the value is not read.
     */
    private void jButton10ActionPerformed(ActionEvent evt) {
        Integer type = ReadType(jTextField3);
        if (type == null)
            return;
        // Hiding a type that is already hidden only overwrites its entry.
        algorithm.GetActivatedVisualizationData().notVisualizingMessageTypes.put(type, Boolean.TRUE);
        RefreshDrawing();
    }

    private void jButton11ActionPerformed(ActionEvent evt) {
        if (jList2.getSelectedValue() == null)
            return;
        // The selected element is the map key itself, placed in the list by RefreshDrawing.
        algorithm.GetActivatedVisualizationData().notVisualizingMessageTypes.remove(jList2.getSelectedValue());
        RefreshDrawing();
    }

    private void jButton12ActionPerformed(ActionEvent evt) {
        Color c = ReadColor(jTextField6);
        if (c == null)
            return;
        AssociativeArray<Object, Object> rule = new AssociativeArray<Object, Object>();
        // The property and equals-to texts are trimmed but not checked, so empty strings are
        // accepted.
        rule.put("property", jTextField4.getText().trim());
        rule.put("equals_to", jTextField5.getText().trim());
        rule.put("color", c);
        // Rules are appended, so the table lists them in the order they were added.
        algorithm.GetActivatedVisualizationData().nodeBgColors.add(rule);
        RefreshDrawing();
    }

    private void jButton13ActionPerformed(ActionEvent evt) {
        int row = jTable3.getSelectedRow();
        if (row < 0)
            return;
        // Table row i was built from rule i in list order, so the selected row number is used as
        // the rule's index.
        algorithm.GetActivatedVisualizationData().nodeBgColors.remove(row);
        RefreshDrawing();
    }

    /**
     * Shows the caller again before disposing.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        // With no caller nothing is shown, and the frame is still disposed.
        if (caller != null)
            caller.setVisible(true);

        this.dispose();
    }

    /**
     * Components are created in initComponents and stay null until it runs.
     */
    public JButton jButton1;
    public JButton jButton10;
    public JButton jButton11;
    public JButton jButton12;
    public JButton jButton13;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    public JButton jButton5;
    public JButton jButton6;
    public JButton jButton7;
    public JButton jButton8;
    public JButton jButton9;
    public JComboBox<String> jComboBox1;
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JList<String> jList1;
    public JList<Object> jList2;
    public JPanel jPanel1;
    public JPanel jPanel10;
    public JPanel jPanel11;
    public JPanel jPanel12;
    public JPanel jPanel13;
    public JPanel jPanel2;
    public JPanel jPanel3;
    public JPanel jPanel4;
    public JPanel jPanel5;
    public JPanel jPanel6;
    public JPanel jPanel7;
    public JPanel jPanel8;
    public JPanel jPanel9;
    public JScrollPane jScrollPane1;
    public JScrollPane jScrollPane2;
    public JScrollPane jScrollPane3;
    public JScrollPane jScrollPane4;
    public JScrollPane jScrollPane5;
    public JScrollPane jScrollPane6;
    public JTabbedPane jTabbedPane1;
    public JTable jTable1;
    public JTable jTable2;
    public JTable jTable3;
    public JTextArea jTextArea1;
    public JTextField jTextField1;
    public JTextField jTextField2;
    public JTextField jTextField3;
    public JTextField jTextField4;
    public JTextField jTextField5;
    public JTextField jTextField6;

}
