/*
 * Lists algorithm collections in a combo box and the algorithms of the picked collection in a
 * list. Each button becomes an index-based call on AlgorithmsCollection followed by a refresh of
 * the lists. The indices come straight from the combo box and list selections, so the widgets must
 * keep the order in which the collection returns its names. The refreshing flag keeps the combo
 * box's own events from reloading the algorithm list while the collections are rebuilt. Opening an
 * algorithm hides this frame, and closing the window or choosing Exit saves the collections and
 * ends the process.
 */
package form;

import algorithm.AlgorithmsCollection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import other.Configuration;

/**
 * The main frame: algorithm collections and their algorithms, saved to vda.dat.
 */
public class MainForm extends JFrame{

    /**
     * Shared model: every handler passes the selected indices into it and then reloads the lists
     * from it.
     */
    protected AlgorithmsCollection algorithmsCollection;
    /**
     * Set while the collections are listed anew, so that the combo box's own events change nothing.
     */
    protected boolean refreshing = false;

    /** Creates the main form over the given collections. */
    public MainForm(AlgorithmsCollection algorithmsCollection) {
        this.algorithmsCollection = algorithmsCollection;

        initComponents();
        // Starts on the first collection if there is one; with none, both lists stay empty.
        RefreshCollections(0);
    }

    /**
     * Starts VDA.
     */
    public static void main(String[] args) {
        // Configuration is initialized before the collections are created and before any form
        // reads its settings.
        Configuration.Initialize();
        // Loading runs on the calling thread, and only the frame is built on the event dispatch
        // thread, as Swing requires.
        final AlgorithmsCollection algorithmsCollection = AlgorithmsCollection.CreateAlgorithmsCollection();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainForm(algorithmsCollection).setVisible(true);
            }
        });
    }

    /**
     * Lists the collections and picks the one at index, if there is one.
     */
    protected void RefreshCollections(int index) {
        // addItem on an empty combo box selects the first item and fires action events, which this
        // flag turns away.
        refreshing = true;
        String[] names = algorithmsCollection.GetAlgorithmsCollectionList();
        jComboBox1.removeAllItems();
        for (int i = 0; i < names.length; i++)
            jComboBox1.addItem(names[i]);
        // Guards setSelectedIndex, which throws for an index past the items; with no collections,
        // index 0 is not below 0, so nothing is picked.
        if (index < names.length)
            jComboBox1.setSelectedIndex(index);
        refreshing = false;
        // Called once, after the flag is lowered, instead of once for each combo event.
        RefreshAlgorithms(-1);
    }

    /**
     * Lists the algorithms of the picked collection and picks the one at index.
     */
    protected void RefreshAlgorithms(int index) {
        int collection = jComboBox1.getSelectedIndex();
        // With no collection picked an empty list is shown; setListData clears the selection, so
        // -1 leaves no algorithm selected.
        jList1.setListData(collection >= 0 ? algorithmsCollection.GetAlgorithmList(collection) : new String[0]);
        jList1.setSelectedIndex(index);
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jComboBox1 = new JComboBox<String>();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<String>();
        jPanel2 = new JPanel();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jButton7 = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem3 = new JMenuItem();

        // formWindowClosing saves and exits.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("VDA");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jPanel1.setBorder(BorderFactory.createTitledBorder("Algorithm collection"));
        jPanel1.add(jComboBox1);

        jButton1.setText("New");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        jButton2.setText("Rename");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2);

        jButton3.setText("Delete");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Algorithms"));
        jScrollPane1.setViewportView(jList1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        jButton4.setText("New");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton4);

        jButton5.setText("Rename");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton5);

        jButton6.setText("Delete");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton6);

        jButton7.setText("Open");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton7);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jMenu1.setText("File");

        jMenuItem1.setText("Save");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setText("Exit");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Settings");

        jMenuItem3.setText("Java compiler path");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 460 by 400 frame; on a 1920 by 1080 screen its corner lands at 730, 340.
        setBounds((screenSize.width-460)/2, (screenSize.height-400)/2, 460, 400);
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
        // A collection picked by the user reloads its algorithms with none selected.
        if (!refreshing)
            RefreshAlgorithms(-1);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The proposed name counts the existing collections, so with 2 of them it offers Algorithm
        // collection 3.
        String name = JOptionPane.showInputDialog(this, "Collection name:", "Algorithm collection " + (jComboBox1.getItemCount() + 1));
        // Cancel adds nothing; otherwise the return value of NewAlgorithmsCollection is passed as
        // the index to select.
        if (name != null)
            RefreshCollections(algorithmsCollection.NewAlgorithmsCollection(name));
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        if (collection < 0)
            return;
        // The current name is offered as the default text.
        String name = JOptionPane.showInputDialog(this, "Collection name:", jComboBox1.getSelectedItem());
        if (name != null)
        {
            algorithmsCollection.RenameAlgorithmsCollection(collection, name);
            RefreshCollections(collection);
        }
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        if (collection < 0)
            return;
        algorithmsCollection.DeleteAlgorithmsCollection(collection);
        // After a delete the first collection is picked, or nothing if none remain.
        RefreshCollections(0);
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        if (collection < 0)
            return;
        String name = JOptionPane.showInputDialog(this, "Algorithm name:", "algorithm");
        if (name != null)
            RefreshAlgorithms(algorithmsCollection.NewAlgorithm(collection, name));
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        int algorithm = jList1.getSelectedIndex();
        if (collection < 0 || algorithm < 0)
            return;
        String name = JOptionPane.showInputDialog(this, "Algorithm name:", jList1.getSelectedValue());
        if (name != null)
        {
            algorithmsCollection.RenameAlgorithm(collection, algorithm, name);
            // The same index is selected again after the rename.
            RefreshAlgorithms(algorithm);
        }
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        int algorithm = jList1.getSelectedIndex();
        if (collection < 0 || algorithm < 0)
            return;
        algorithmsCollection.DeleteAlgorithm(collection, algorithm);
        RefreshAlgorithms(-1);
    }

    /**
     * The algorithm form shows this form again when it closes.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        int collection = jComboBox1.getSelectedIndex();
        int algorithm = jList1.getSelectedIndex();
        if (collection < 0 || algorithm < 0)
            return;
        // This frame is hidden before the form opens and is handed to it as the caller.
        setVisible(false);
        algorithmsCollection.GetAlgorithm(collection, algorithm).OpenPropertiesForm(this);
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        // Saving happens only here and when the window closes; other edits stay in memory until
        // then.
        algorithmsCollection.Save();
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        // Exit takes the same path as closing the window; the null event is never read there.
        formWindowClosing(null);
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        // A read-only configuration refuses the change before any dialog opens.
        if (Configuration.readonly)
        {
            JOptionPane.showMessageDialog(this, "The configuration is read-only.");
            return;
        }
        String path = JOptionPane.showInputDialog(this, "Java compiler path (javac):", Configuration.javaCompilerPath);
        // Cancel keeps the old path; only the in-memory setting changes, and an AlgorithmForm that
        // is already open keeps the Compile state it had when built.
        if (path != null)
            Configuration.javaCompilerPath = path;
    }

    /**
     * Saves, then ends the program.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        // Saving runs first, since System.exit ends the process at once, including any algorithm
        // frames still open.
        algorithmsCollection.Save();
        System.exit(0);
    }

    /**
     * Components are created in initComponents and stay null until it runs.
     */
    public JButton jButton1;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    public JButton jButton5;
    public JButton jButton6;
    public JButton jButton7;
    public JComboBox<String> jComboBox1;
    public JList<String> jList1;
    public JMenu jMenu1;
    public JMenu jMenu2;
    public JMenuBar jMenuBar1;
    public JMenuItem jMenuItem1;
    public JMenuItem jMenuItem2;
    public JMenuItem jMenuItem3;
    public JPanel jPanel1;
    public JPanel jPanel2;
    public JScrollPane jScrollPane1;

}
