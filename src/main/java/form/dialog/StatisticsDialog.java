/*
 * Shows message statistics in a read-only table, with one row per message type reported by
 * NetworkConstraint and a colour swatch from the player's network algorithm visualization data.
 * The constructor builds the Swing components, makes Close the default button, stores the player
 * and then calls UpdateForm. UpdateForm reads the NetworkConstraint counters through the class,
 * refreshes the two total labels and rebuilds every table row, so calling it again shows the
 * current counts. A failure during a refresh goes to Global.errorLog rather than to the caller.
 * Both the Close button and the window's close box hide and dispose the dialog.
 */
package form.dialog;

import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import network.NetworkConstraint;

import other.Global;

import player.Player;

/** Dialog okna statistiky */
public class StatisticsDialog extends JDialog
{
  /**
   * Player whose network algorithm supplies the message type colours. UpdateForm reads it, so it
   * must be set before UpdateForm runs.
   */
  protected Player player;

  /** Zakladna instancia formulara */
  public StatisticsDialog(Player player, java.awt.Frame parent, boolean modal)
  {
    // The parent frame and modality go straight to JDialog, so a modal dialog blocks input to its
    // parent while shown.
    super(parent, modal);
    // This must run before the next line, because jButton2 is created only inside initComponents.
    initComponents();
    // Pressing Enter anywhere in the dialog activates Close.
    getRootPane().setDefaultButton(jButton2);
    this.player = player;
    // This comes after the player is assigned, since UpdateForm reads player.network.
    UpdateForm();
  }

  /** Update okna */
  public void UpdateForm()
  {
    try {
      // The totals are read through the NetworkConstraint class, so each call shows the values
      // current at that moment.
      jLabel1.setText(new Integer(NetworkConstraint.numSentMessages).toString());
      jLabel4.setText(new Integer(NetworkConstraint.numActualMessages).toString());
      
      // The cast holds because initComponents installs a DefaultTableModel subclass as the table
      // model.
      DefaultTableModel model = (DefaultTableModel)jTable1.getModel();
      // pre vsetky typy sprav vypise pocet v poslanych a posielanych sprav
      model.setNumRows(0);

      // typy sprav
      Integer[] types = NetworkConstraint.GetSentMessageTypes();
      // With no message types, the rows stay cleared and only the two total labels change.
      if(types != null)
      {
        // farby sprav
        TreeMap<Integer, java.awt.Color> colors = player.network.GetAlgorithm().GetActivatedVisualizationData().messageTypesBgColors;              

        // vypis
        for(int i = 0; i < types.length; i++)
        {
          // The row columns are colour swatch, type, sent count and actual count; the swatch
          // starts empty and is filled only when the type has a colour.
          Object[] o = { "", types[i], NetworkConstraint.GetSentMessageCount(types[i]), NetworkConstraint.GetActualMessageCount(types[i]) };
          
          // ak ma pridelenu nejaku farbu
          java.awt.Color c = colors.get(types[i]);
          // A type with no entry in the colour map keeps the empty swatch cell.
          if(c != null)
          {
            // The Object column uses Swing's label renderer, which renders HTML, so the coloured
            // body fills the cell; for example Color(255, 0, 0) yields "rgb(255, 0, 0)", and the
            // 200px div of non-breaking space widens the coloured area.
            o[0] = "<html><body style=\"background-color: rgb(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ");\"><div style=\"width: 200px;\">&nbsp;</div></body></html>";
          }
          
          // Rows are appended in the order GetSentMessageTypes returns them.
          model.addRow(o);
        }
      }
     }
    catch(Exception e)
    {
      // An exception, for example from a null player, ends the refresh part way: rows already
      // added stay and the remaining types are skipped.
      Global.errorLog.Write("form->dialog->StatisticsDialog->UpdateForm", e);
    }
   }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {jPanel1 = new javax.swing.JPanel();
   jButton2 = new javax.swing.JButton();
   jPanel8 = new javax.swing.JPanel();
   jPanel6 = new javax.swing.JPanel();
   jPanel2 = new javax.swing.JPanel();
   jPanel3 = new javax.swing.JPanel();
   jPanel4 = new javax.swing.JPanel();
   jLabel2 = new javax.swing.JLabel();
   jLabel3 = new javax.swing.JLabel();
   jPanel5 = new javax.swing.JPanel();
   jLabel1 = new javax.swing.JLabel();
   jLabel4 = new javax.swing.JLabel();
   jPanel10 = new javax.swing.JPanel();
   jPanel11 = new javax.swing.JPanel();
   jScrollPane1 = new javax.swing.JScrollPane();
   jTable1 = new javax.swing.JTable();
   jPanel7 = new javax.swing.JPanel();

   // The window listener below also disposes, so closing by either path ends the same way.
   setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
   setTitle("Statistics");
   // Not resizable, because the size is fixed by setBounds at the end of this method.
   setResizable(false);
   addWindowListener(new java.awt.event.WindowAdapter()
    { public void windowClosing(java.awt.event.WindowEvent evt)
       { formWindowClosing(evt); }
    });

   jButton2.setText("Close");
   jButton2.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(java.awt.event.ActionEvent evt)
       { jButton2ActionPerformed(evt); }
    });

   jPanel1.add(jButton2);

   getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

   // The empty panels on the right, left and top only leave space around the content.
   getContentPane().add(jPanel8, java.awt.BorderLayout.LINE_END);

   getContentPane().add(jPanel6, java.awt.BorderLayout.WEST);

   jPanel2.setLayout(new java.awt.BorderLayout());

   jPanel3.setLayout(new java.awt.BorderLayout());

   // One column with as many rows as needed and a 3 px vertical gap; jPanel5 uses the same grid so
   // each value lines up with its caption in jPanel4.
   jPanel4.setLayout(new java.awt.GridLayout(0, 1, 0, 3));

   jLabel2.setText("Total number of sent messages: ");
   jPanel4.add(jLabel2);

   jLabel3.setText("Number of actually sending messages: ");
   jPanel4.add(jLabel3);

   jPanel3.add(jPanel4, java.awt.BorderLayout.WEST);

   jPanel5.setLayout(new java.awt.GridLayout(0, 1, 0, 3));

   jLabel1.setText("0");
   jPanel5.add(jLabel1);

   jLabel4.setText("0");
   jPanel5.add(jLabel4);

   jPanel3.add(jPanel5, java.awt.BorderLayout.CENTER);

   jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

   jPanel10.setLayout(new java.awt.BorderLayout());

   jPanel10.add(jPanel11, java.awt.BorderLayout.PAGE_START);

   jTable1.setModel(new javax.swing.table.DefaultTableModel(
     new Object [][]
          {
     },
     new String []
          { "Color", "Message type", "Sent messages", "Actually sending"}
   )
 {
     // Declared column classes choose the renderer: Object for the HTML swatch, Long for the three
     // count columns.
     Class[] types = new Class [] { java.lang.Object.class, java.lang.Long.class, java.lang.Long.class, java.lang.Long.class };
     // Every column is non-editable, so the table only displays data.
     boolean[] canEdit = new boolean [] { false, false, false, false };

     public Class getColumnClass(int columnIndex) { return types [columnIndex]; }

     public boolean isCellEditable(int rowIndex, int columnIndex)
     {
       return canEdit [columnIndex];
     }
   });
   // Only one row can be selected at a time.
   jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
   jScrollPane1.setViewportView(jTable1);

   jPanel10.add(jScrollPane1, java.awt.BorderLayout.CENTER);

   jPanel2.add(jPanel10, java.awt.BorderLayout.CENTER);

   getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

   getContentPane().add(jPanel7, java.awt.BorderLayout.PAGE_START);

   java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
   // Centres a 433x350 dialog on the screen; on a 1024x768 screen the corner lands at (295, 209).
   setBounds((screenSize.width-433)/2, (screenSize.height-350)/2, 433, 350);
  }

  /**
   * The Close button reuses the window-closing path; passing null is harmless because that method
   * ignores its event.
   */
  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
  {formWindowClosing(null);
  }

  private void formWindowClosing(java.awt.event.WindowEvent evt)
  {setVisible(false);
   // Disposing releases the native window resources once the dialog is hidden.
   dispose();
  }

  // Variables declaration
  public javax.swing.JButton jButton2;
  /**
   * jLabel1 shows the total sent count and jLabel4 the actual count; jLabel2 and jLabel3 are their
   * captions.
   */
  public javax.swing.JLabel jLabel1;
  public javax.swing.JLabel jLabel2;
  public javax.swing.JLabel jLabel3;
  public javax.swing.JLabel jLabel4;
  public javax.swing.JPanel jPanel1;
  public javax.swing.JPanel jPanel10;
  public javax.swing.JPanel jPanel11;
  public javax.swing.JPanel jPanel2;
  public javax.swing.JPanel jPanel3;
  public javax.swing.JPanel jPanel4;
  public javax.swing.JPanel jPanel5;
  public javax.swing.JPanel jPanel6;
  public javax.swing.JPanel jPanel7;
  public javax.swing.JPanel jPanel8;
  public javax.swing.JScrollPane jScrollPane1;
  /**
   * Its rows are cleared and rebuilt on every UpdateForm call.
   */
  public javax.swing.JTable jTable1;
  // End of variables declaration

}
