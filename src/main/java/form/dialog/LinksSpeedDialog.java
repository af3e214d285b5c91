/*
 * Shows two text fields, prefilled with 2000 and 3999, for a minimum and a maximum speed. OK
 * parses both as whole numbers and rejects text that does not parse or a maximum below the
 * minimum, showing a message and leaving the dialog open. Otherwise it stores both values under
 * fixed keys in a new map and hides the dialog. A caller reads GetData once the dialog is hidden
 * and treats null as cancelled.
 */
package form.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import other.AssociativeArray;

/**
 * Asks for the lowest and the highest transfer speed (in ms) given to the links of a network.
 */
public class LinksSpeedDialog extends JDialog {

    /**
     * Set only by OK, so it stays null after Cancel or closing the window.
     */
    protected AssociativeArray<String, Integer> data = null;

    public LinksSpeedDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * @return "minTransferSpeed" and "maxTransferSpeed" after OK, null otherwise
     */
    public AssociativeArray<String, Integer> GetData() {
        return data;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Links speed");
        // Fixed size, so the two-by-two grid keeps its layout.
        setResizable(false);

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

        // Two rows of a label and a field, with 5-pixel gaps between cells.
        jPanel2.setLayout(new GridLayout(2, 2, 5, 5));

        jLabel1.setText("Min transfer speed (ms)");
        jPanel2.add(jLabel1);

        // The range a new link draws its speed from.
        jTextField1.setText("2000");
        jPanel2.add(jTextField1);

        jLabel2.setText("Max transfer speed (ms)");
        jPanel2.add(jLabel2);

        jTextField2.setText("3999");
        jPanel2.add(jTextField2);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 420x130 dialog on the screen.
        setBounds((screenSize.width - 420) / 2, (screenSize.height - 130) / 2, 420, 130);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        int min, max;
        try {
            // Spaces around the number are ignored: " 2500 " gives 2500.
            min = Integer.parseInt(jTextField1.getText().trim());
            max = Integer.parseInt(jTextField2.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Transfer speeds must be whole numbers.");
            return;
        }
        // Equal values pass, so min = max = 3000 is accepted.
        if (max < min) {
            JOptionPane.showMessageDialog(this, "The maximum must not be below the minimum.");
            return;
        }
        // A new map is built on each successful OK, so GetData is null until the values are valid.
        data = new AssociativeArray<String, Integer>();
        data.put("minTransferSpeed", min);
        data.put("maxTransferSpeed", max);
        setVisible(false);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Cancel does not touch data, so GetData stays null unless OK succeeded earlier.
        setVisible(false);
    }

    // Variables declaration
    public JButton jButton1;
    public JButton jButton2;
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JPanel jPanel1;
    public JPanel jPanel2;
    public JTextField jTextField1;
    public JTextField jTextField2;
    // End of variables declaration
}
