package form.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import network.Node;

import other.AssociativeArray;
import other.Functions;
import other.IDialog;

/**
 * Edits the properties of a node as a table of names and values. Read-only, it shows the live
 * properties of a running node.
 */
public class NodeDialog extends JDialog implements IDialog {

    protected Node node;
    protected boolean isOKPressed = false;

    /**
     * @param node - node, whose properties are shown
     * @param readOnly - true: the properties of the node's running thread are only shown
     */
    public NodeDialog(Node node, Frame parent, boolean modal, boolean readOnly) {
        super(parent, modal);
        this.node = node;
        initComponents();
        Map<Object, Object> prop = node.prop;
        if (readOnly && node.nodeThread != null) prop = node.nodeThread.prop;
        FillTable(jTable1, prop);
        if (readOnly) {
            setTitle("Running node properties");
            jTable1.setEnabled(false);
            jButton1.setVisible(false);
            jButton3.setVisible(false);
            jButton4.setVisible(false);
            jButton2.setText("Close");
        }
    }

    public boolean IsOKPressed() {
        return isOKPressed;
    }

    /**
     * Shows properties in the table, one row a property, values as strings.
     */
    static void FillTable(JTable table, Map<Object, Object> prop) {
        DefaultTableModel model = new DefaultTableModel(new Object[0][], new String[] {"Property", "Value"});
        // The live properties of a node thread are a synchronized map, which must be locked to be
        // walked.
        synchronized (prop) {
            for (Map.Entry<Object, Object> e : prop.entrySet())
                model.addRow(new Object[] {e.getKey().toString(), String.valueOf(e.getValue())});
        }
        table.setModel(model);
    }

    /**
     * Reads the table back. A row without a name is left out.
     */
    static AssociativeArray<Object, Object> ReadTable(JTable table) {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        AssociativeArray<Object, Object> prop = new AssociativeArray<Object, Object>();
        for (int i = 0; i < table.getRowCount(); i++) {
            String name = table.getValueAt(i, 0).toString().trim();
            if (!name.equals("")) prop.put(name, table.getValueAt(i, 1).toString());
        }
        return prop;
    }

    /**
     * Removes the selected row of the table, if any.
     */
    static void RemoveSelectedRow(JTable table) {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        if (table.getSelectedRow() >= 0) ((DefaultTableModel) table.getModel()).removeRow(table.getSelectedRow());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Node properties");

        jButton3.setText("Add");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3);

        jButton4.setText("Remove");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton4);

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

        jScrollPane1.setViewportView(jTable1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 400) / 2, (screenSize.height - 300) / 2, 400, 300);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        ((DefaultTableModel) jTable1.getModel()).addRow(new Object[] {"", ""});
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        RemoveSelectedRow(jTable1);
    }

    /**
     * Stores the properties, unless "id" is not a whole number or is another node's id.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        AssociativeArray<Object, Object> prop = ReadTable(jTable1);
        int id;
        try {
            id = Integer.parseInt(prop.get("id").toString().trim());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Property id must be a whole number.");
            return;
        }
        if (id != Functions.intVal(node.prop.get("id").toString()) && node.network.IsNodeIdInUse(id)) {
            JOptionPane.showMessageDialog(this, "Id " + id + " is used by another node.");
            return;
        }
        prop.put("id", Integer.toString(id));
        node.prop = prop;
        // GetNodeIndex looks nodes up by id.
        node.network.ActualiseIdMappingIndeces();
        isOKPressed = true;
        setVisible(false);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    // Variables declaration
    public JButton jButton1;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    public JPanel jPanel1;
    public JScrollPane jScrollPane1;
    public JTable jTable1;
    // End of variables declaration
}
