/*
 * Shows a block of text in a read-only, scrollable text area with a Close button. The constructor
 * builds the components, makes Close the default button, stores the text and copies it into the
 * area through UpdateForm. The text field is copied only by UpdateForm, so a later change to it
 * needs another UpdateForm call. The dialog's title is "Statistics", the same as
 * StatisticsDialog's.
 */
package form.dialog;

import javax.swing.JDialog;

import other.Global;

/** Dialog na zobrazenie textu */
public class TextDialog extends JDialog
{
  /**
   * Copied into jTextArea1 only when UpdateForm runs.
   */
  protected String text;
  
  /** Zakladna instancia formulara */
  public TextDialog(String text, java.awt.Frame parent, boolean modal)
  {
    super(parent, modal);
    // Must come first, since jButton2 and jTextArea1 exist only after initComponents.
    initComponents();
    getRootPane().setDefaultButton(jButton2);
    this.text = text;
    UpdateForm();
  }

  /** Update okna */
  public void UpdateForm()
  {
    try {
      // setText replaces the whole content; a null or empty string leaves the area blank.
      jTextArea1.setText(text);
     }
    catch(Exception e)
    {
      // Any exception is logged under this method path and the dialog stays open.
      Global.errorLog.Write("form->dialog->TextDialog->UpdateForm", e);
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
   jPanel10 = new javax.swing.JPanel();
   jScrollPane1 = new javax.swing.JScrollPane();
   jTextArea1 = new javax.swing.JTextArea();
   jPanel7 = new javax.swing.JPanel();

   setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
   // Same title as StatisticsDialog, so the two windows cannot be told apart by title.
   setTitle("Statistics");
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

   getContentPane().add(jPanel8, java.awt.BorderLayout.LINE_END);

   getContentPane().add(jPanel6, java.awt.BorderLayout.WEST);

   jPanel2.setLayout(new java.awt.BorderLayout());

   jPanel10.setLayout(new java.awt.BorderLayout());

   // Columns and rows set only the preferred size; the fixed bounds at the end decide the real
   // size and the scroll pane handles overflow.
   jTextArea1.setColumns(20);
   // Not editable, though the user can still select and copy text.
   jTextArea1.setEditable(false);
   jTextArea1.setFont(new java.awt.Font("Tahoma", 0, 11));
   jTextArea1.setRows(5);
   jScrollPane1.setViewportView(jTextArea1);

   jPanel10.add(jScrollPane1, java.awt.BorderLayout.CENTER);

   jPanel2.add(jPanel10, java.awt.BorderLayout.CENTER);

   getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

   getContentPane().add(jPanel7, java.awt.BorderLayout.PAGE_START);

   java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
   // Centres a 717x468 dialog; on a 1280x1024 screen the corner lands at (281, 278).
   setBounds((screenSize.width-717)/2, (screenSize.height-468)/2, 717, 468);
  }

  /**
   * Close shares the window-closing path; the null event is not used there.
   */
  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
  {formWindowClosing(null);
  }

  private void formWindowClosing(java.awt.event.WindowEvent evt)
  {setVisible(false);
   // Hides first, then frees the native window.
   dispose();
  }

  // Variables declaration
  public javax.swing.JButton jButton2;
  public javax.swing.JPanel jPanel1;
  public javax.swing.JPanel jPanel10;
  public javax.swing.JPanel jPanel2;
  public javax.swing.JPanel jPanel6;
  public javax.swing.JPanel jPanel7;
  public javax.swing.JPanel jPanel8;
  public javax.swing.JScrollPane jScrollPane1;
  public javax.swing.JTextArea jTextArea1;
  // End of variables declaration

}
