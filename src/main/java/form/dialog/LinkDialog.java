/*
 * Edits a link in two tables. Properties are name/value rows in jTable1, filled and read back with
 * NodeDialog's static helpers. Constraints are rows in jTable2, and each row is paired by index
 * with a constraint held in work. For existing constraints the rows show the originals' values
 * while work holds blank copies of the same kind. OK commits any open cell edit and parses every
 * row into its copy, and only if all rows parse does it replace the link's properties and
 * constraint array and set isOKPressed. Adding and deleting keep row indices and work.constraints
 * indices equal, and StoreRow depends on that.
 */
package form.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import network.Constraint;
import network.Link;
import network.NetworkConstraint;
import network.NodeConstraint;

import other.IDialog;

/**
 * Edits the properties and the constraints of a link. Nothing is stored in the link before OK.
 */
public class LinkDialog extends JDialog implements IDialog {

    /**
     * Constraint operators, indexed by currentMessageOperator
     */
    protected static final String[] operators = {"<", "<=", "==", ">=", ">"};

    /**
     * Written only by the OK handler.
     */
    protected Link link;
    /**
     * Holds copies of the link's constraints, one a row of jTable2, until OK.
     */
    protected Link work = new Link(null, null);
    /**
     * Stays false after Cancel or closing the window, so the caller can tell whether the link
     * changed.
     */
    protected boolean isOKPressed = false;

    public LinkDialog(Link link, Frame parent, boolean modal) {
        super(parent, modal);
        this.link = link;
        initComponents();
        // The helpers are package-private statics of NodeDialog, so both dialogs read and write
        // their property tables the same way.
        NodeDialog.FillTable(jTable1, link.prop);
        // Each copy starts blank and gets its values only from the table on OK. Any constraint
        // that is not a NodeConstraint gets a NetworkConstraint copy.
        for (int i = 0; i < link.constraints.length; i++)
            AddConstraint(link.constraints[i], (link.constraints[i] instanceof NodeConstraint) ? new NodeConstraint() : new NetworkConstraint());
    }

    public boolean IsOKPressed() {
        return isOKPressed;
    }

    /**
     * Adds a row showing the fields of shown, whose values OK stores in copy.
     */
    protected void AddConstraint(Constraint shown, Constraint copy) {
        // Appended before the row is added, so row i of jTable2 and work.constraints[i] always
        // refer to the same constraint.
        work.AddConstraint(copy);
        Object[] row;
        if (shown instanceof NodeConstraint) {
            NodeConstraint c = (NodeConstraint) shown;
            // Columns in order: kind, message num, message type, current type, node id, operator
            // text and count. Operator index 1, for example, shows as "<=".
            row = new Object[] {"Node", Text(c.messageNum), Text(c.messageType), Text(c.currentMessageType), Text(c.nodeId), operators[c.currentMessageOperator], Integer.toString(c.currentMessageCount)};
        } else {
            NetworkConstraint c = (NetworkConstraint) shown;
            // A network constraint has no node id, so that cell is empty and the table model keeps
            // it read-only.
            row = new Object[] {"Network", Text(c.messageNum), Text(c.messageType), Text(c.currentMessageType), "", operators[c.currentMessageOperator], Integer.toString(c.currentMessageCount)};
        }
        ((DefaultTableModel) jTable2.getModel()).addRow(row);
    }

    protected static String Text(Integer value) {
        // The inverse of Value: null is shown as an empty cell, and an empty cell is read back as
        // null.
        return (value == null) ? "" : value.toString();
    }

    /**
     * Reads a field of jTable2; empty means null.
     * @throws NumberFormatException when the text is not a whole number
     */
    protected Integer Value(int row, int column) {
        String s = jTable2.getValueAt(row, column).toString().trim();
        // Surrounding spaces are ignored: " 42 " gives 42, and "" or "  " gives null.
        return s.equals("") ? null : Integer.valueOf(s);
    }

    /**
     * Stores the fields of a row of jTable2 in its constraint copy.
     * @throws NumberFormatException when a field is not a whole number
     */
    protected void StoreRow(int row) {
        Integer messageNum = Value(row, 1), messageType = Value(row, 2), currentMessageType = Value(row, 3), nodeId = Value(row, 4);
        // Maps the operator text back to its array index, so "<=" gives 1. The combo box editor
        // limits the cell to these five strings.
        int operator = Arrays.asList(operators).indexOf(jTable2.getValueAt(row, 5));
        // Unlike the other fields, Count is parsed directly, so an empty cell throws
        // NumberFormatException instead of becoming null.
        int count = Integer.parseInt(jTable2.getValueAt(row, 6).toString().trim());
        // The kind is taken from the copy's class, not from the text in column 0.
        if (work.constraints[row] instanceof NodeConstraint) {
            NodeConstraint c = (NodeConstraint) work.constraints[row];
            c.messageNum = messageNum;
            c.messageType = messageType;
            c.currentMessageType = currentMessageType;
            c.nodeId = nodeId;
            c.currentMessageOperator = operator;
            c.currentMessageCount = count;
        } else {
            // Column 4 is not read for network constraints.
            NetworkConstraint c = (NetworkConstraint) work.constraints[row];
            c.messageNum = messageNum;
            c.messageType = messageType;
            c.currentMessageType = currentMessageType;
            c.currentMessageOperator = operator;
            c.currentMessageCount = count;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jPanel4 = new JPanel();
        jButton6 = new JButton();
        jButton7 = new JButton();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable2 = new JTable();
        jPanel6 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Link properties");

        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2);

        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        // Splits the height equally between the properties table and the constraints table.
        jPanel2.setLayout(new GridLayout(2, 1));

        jPanel3.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(jTable1);

        jPanel3.add(jScrollPane1, BorderLayout.CENTER);

        jButton6.setText("Add property");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton6);

        jButton7.setText("Remove property");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton7);

        jPanel3.add(jPanel4, BorderLayout.SOUTH);

        jPanel2.add(jPanel3);

        jPanel5.setLayout(new BorderLayout());

        jTable2.setModel(new DefaultTableModel(new Object[0][],
            new String[] {"Constraint", "Message num", "Message type", "Current type", "Node id", "Operator", "Count"})
        {
            // The kind is fixed, and only a node constraint has a node id.
            public boolean isCellEditable(int row, int column) {
                return column > 0 && (column != 4 || getValueAt(row, 0).equals("Node"));
            }
        });
        // The operator cell can only be edited by choosing one of the five operators from a combo
        // box.
        jTable2.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JComboBox<String>(operators)));
        jScrollPane2.setViewportView(jTable2);

        jPanel5.add(jScrollPane2, BorderLayout.CENTER);

        jButton3.setText("Add node constraint");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel6.add(jButton3);

        jButton4.setText("Add network constraint");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel6.add(jButton4);

        jButton5.setText("Delete constraint");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jPanel6.add(jButton5);

        jPanel5.add(jPanel6, BorderLayout.SOUTH);

        jPanel2.add(jPanel5);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 600x450 dialog on the screen.
        setBounds((screenSize.width - 600) / 2, (screenSize.height - 450) / 2, 600, 450);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        NodeConstraint c = new NodeConstraint();
        // A new constraint is its own copy, so its default field values are what the row shows.
        AddConstraint(c, c);
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        NetworkConstraint c = new NetworkConstraint();
        AddConstraint(c, c);
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        // Commits any open cell edit before rows shift, so no editor is left on a row that is
        // removed.
        if (jTable2.isEditing()) jTable2.getCellEditor().stopCellEditing();
        int row = jTable2.getSelectedRow();
        if (row >= 0) {
            // Removed from work and from the table at the same index to keep the two in step.
            work.DeleteConstraint(row);
            ((DefaultTableModel) jTable2.getModel()).removeRow(row);
        }
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        ((DefaultTableModel) jTable1.getModel()).addRow(new Object[] {"", ""});
    }

    private void jButton7ActionPerformed(ActionEvent evt) {
        NodeDialog.RemoveSelectedRow(jTable1);
    }

    /**
     * Stores the properties and the constraints, unless a constraint field is not a whole number.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Commits a value that was typed but not yet confirmed, so StoreRow reads it.
        if (jTable2.isEditing()) jTable2.getCellEditor().stopCellEditing();
        try {
            // Rows are stored in order. If row 2 fails, rows 0 and 1 are already written into
            // their copies, but the link is untouched and the next OK rewrites every row.
            for (int i = 0; i < work.constraints.length; i++) StoreRow(i);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Constraint fields must be whole numbers; only Count may not be empty.");
            return;
        }
        // Property rows with an empty name are dropped here.
        link.prop = NodeDialog.ReadTable(jTable1);
        // The link takes over the work array itself, with the copies filled from the table.
        link.constraints = work.constraints;
        isOKPressed = true;
        setVisible(false);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Hiding without storing leaves the link and isOKPressed unchanged, and the filled copies
        // are discarded.
        setVisible(false);
    }

    // Variables declaration
    public JButton jButton1;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    public JButton jButton5;
    public JButton jButton6;
    public JButton jButton7;
    public JPanel jPanel1;
    public JPanel jPanel2;
    public JPanel jPanel3;
    public JPanel jPanel4;
    public JPanel jPanel5;
    public JPanel jPanel6;
    public JScrollPane jScrollPane1;
    public JScrollPane jScrollPane2;
    public JTable jTable1;
    public JTable jTable2;
    // End of variables declaration
}
