/*
 * Shows up to five labelled sliders in a Swing dialog and reports whether the user confirmed. A
 * caller sets the visible count with SetSliderCount, configures each slider with SetSlider, shows
 * the dialog, then reads IsOkClicked and GetValue. Slider indices 0 to 4 map to jSlider1,
 * jSlider2, jSlider3, jSlider6 and jSlider7, and to jLabel1 through jLabel5. The names array is
 * shared between SetSlider and the change handlers, which write "name  value" into the matching
 * label. OK sets the flag and hides the dialog; Cancel only hides it.
 */
package form.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SlidersDialog extends JDialog {

    /**
     * Only the OK handler sets this, and nothing here resets it, so once OK is pressed it stays
     * true for the life of the dialog.
     */
    protected boolean isOkClicked = false;
    protected int sliderCount = 5;
    /**
     * One title per slider, indexed like SetSlider and GetValue; read by the change handlers to
     * build label text.
     */
    protected String[] names;

    /**
     * Creates new form SlidersDialog
     */
    public SlidersDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Filled with empty strings so a label shows "  50" rather than "null  50" for a slider
        // that was never named.
        names = new String[5];
        
        for (int i = 0; i < names.length; i++) {
            names[i] = "";
        }
    }
    
    public boolean IsOkClicked() {
        return isOkClicked;
    }

    /**
     * Sets the number of visible sliders and fits the window height to it
     * @param count - number of visible sliders
     */
    public void SetSliderCount(int count) {
        sliderCount = count;
        Dimension dimension = getSize();
        // Width is kept and only height follows the count, e.g. three sliders give 30 * 3 + 80 =
        // 170 pixels, matching the 30-pixel row spacing set in initComponents.
        dimension.height = 30 * count + 80;
        this.setSize(dimension);
        
        jSlider1.setVisible(1 <= count);
        jSlider2.setVisible(2 <= count);
        jSlider3.setVisible(3 <= count);
        jSlider6.setVisible(4 <= count);
        jSlider7.setVisible(5 <= count);
    }

    /**
     * Sets the parameters of a slider
     * @param index - index of the slider
     * @param _nameTitle - name of the slider
     * @param _defaultValue - initial value of the slider
     */
    public void SetSlider(int index, String _nameTitle, int _defaultValue) {

        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before the switch.
        // The name is stored first so that, if setValue changes the value and fires the change
        // listener, the label already shows the new name.
        names[index] = _nameTitle;
        switch (index) {
            // JSlider clamps the value to its range, which defaults to 0 to 100, so a larger
            // default needs the four-argument overload.
            case 0:
                jSlider1.setValue(_defaultValue);
                break;
            case 1:
                jSlider2.setValue(_defaultValue);
                break;
            case 2:
                jSlider3.setValue(_defaultValue);
                break;
            case 3:
                jSlider6.setValue(_defaultValue);
                break;
            case 4:
                jSlider7.setValue(_defaultValue);
                break;
        }

    }

    public void SetSlider(int index, String _nameTitle, int _defaultValue, int maxValue) {

        // sets the maximum value of the slider
        switch (index) {
            case 0:
                jSlider1.setMaximum(maxValue);
                break;
            case 1:
                jSlider2.setMaximum(maxValue);
                break;
            case 2:
                jSlider3.setMaximum(maxValue);
                break;
            case 3:
                jSlider6.setMaximum(maxValue);
                break;
            case 4:
                jSlider7.setMaximum(maxValue);
                break;
        }

        SetSlider(index, _nameTitle, _defaultValue);
    }

    public int GetValue(int index) {
        // Any index outside 0 to 4 falls through the switch and yields 0.
        int val = 0;
        switch (index) {
            case 0:
                val = jSlider1.getValue();
                break;
            case 1:
                val = jSlider2.getValue();
                break;
            case 2:
                val = jSlider3.getValue();
                break;
            case 3:
                val = jSlider6.getValue();
                break;
            case 4:
                val = jSlider7.getValue();
                break;
        }
        return val;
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
        jSlider1 = new JSlider();
        jLabel2 = new JLabel();
        jSlider2 = new JSlider();
        jLabel3 = new JLabel();
        jSlider3 = new JSlider();
        jLabel4 = new JLabel();
        jSlider6 = new JSlider();
        jLabel5 = new JLabel();
        jSlider7 = new JSlider();

        // Closing with the window button disposes the dialog without touching isOkClicked, so it
        // reads as a cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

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

        // Absolute positioning: row k puts its label at y = 20 + 30k and its slider at y = 10 +
        // 30k, which is why SetSliderCount sizes height in steps of 30.
        jPanel2.setLayout(null);

        jLabel1.setText("jLabel1");
        jPanel2.add(jLabel1);
        jLabel1.setBounds(10, 20, 70, 14);

        jSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });
        jPanel2.add(jSlider1);
        jSlider1.setBounds(80, 10, 210, 25);

        jLabel2.setText("jLabel2");
        jPanel2.add(jLabel2);
        jLabel2.setBounds(10, 50, 70, 14);

        jSlider2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider2StateChanged(evt);
            }
        });
        jPanel2.add(jSlider2);
        jSlider2.setBounds(80, 40, 210, 25);

        jLabel3.setText("jLabel3");
        jPanel2.add(jLabel3);
        jLabel3.setBounds(10, 80, 70, 14);

        jSlider3.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider3StateChanged(evt);
            }
        });
        jPanel2.add(jSlider3);
        jSlider3.setBounds(80, 70, 210, 25);

        jLabel4.setText("jLabel4");
        jPanel2.add(jLabel4);
        jLabel4.setBounds(10, 110, 70, 14);

        jSlider6.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider6StateChanged(evt);
            }
        });
        jPanel2.add(jSlider6);
        jSlider6.setBounds(80, 100, 210, 25);

        jLabel5.setText("jLabel5");
        jPanel2.add(jLabel5);
        jLabel5.setBounds(10, 140, 70, 14);

        jSlider7.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider7StateChanged(evt);
            }
        });
        jPanel2.add(jSlider7);
        jSlider7.setBounds(80, 130, 210, 25);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 294 by 293 dialog on the screen; SetSliderCount later changes only the
        // height, so the top edge stays where it is set here.
        setBounds((screenSize.width - 294) / 2, (screenSize.height - 293) / 2, 294, 293);
    }

    private void formWindowOpened(WindowEvent evt) {
        // Refreshes every label once on opening, because a SetSlider call whose value equals the
        // current one fires no change event and would leave the placeholder text. The handlers
        // ignore their event argument, so null is passed.
        jSlider1StateChanged(null);
        jSlider2StateChanged(null);
        jSlider3StateChanged(null);
        jSlider6StateChanged(null);
        jSlider7StateChanged(null);
    }

    private void jSlider7StateChanged(ChangeEvent evt) {
        // Label text is the title, two spaces, then the value, e.g. "Red" at 42 gives "Red  42".
        jLabel5.setText(names[4] + "  " + Integer.toString(jSlider7.getValue()));
    }

    private void jSlider6StateChanged(ChangeEvent evt) {
        jLabel4.setText(names[3] + "  " + Integer.toString(jSlider6.getValue()));
    }

    private void jSlider3StateChanged(ChangeEvent evt) {
        jLabel3.setText(names[2] + "  " + Integer.toString(jSlider3.getValue()));
    }

    private void jSlider2StateChanged(ChangeEvent evt) {
        jLabel2.setText(names[1] + "  " + Integer.toString(jSlider2.getValue()));
    }

    private void jSlider1StateChanged(ChangeEvent evt) {
        jLabel1.setText(names[0] + "  " + Integer.toString(jSlider1.getValue()));
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Hides rather than disposes, so a caller can still read values after Cancel; isOkClicked
        // keeps whatever value it already had.
        setVisible(false);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        this.isOkClicked = true;
        // The flag is set before hiding because, for a modal dialog, setVisible(false) lets the
        // caller's setVisible(true) return and read it.
        setVisible(false);
    }

    // Variables declaration
    public JButton jButton1;
    public JButton jButton2;
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JLabel jLabel3;
    public JLabel jLabel4;
    public JLabel jLabel5;
    public JPanel jPanel1;
    public JPanel jPanel2;
    /**
     * The sliders are public, so outside code can change their ranges directly; GetValue and
     * SetSlider address them only through indices 0 to 4.
     */
    public JSlider jSlider1;
    public JSlider jSlider2;
    public JSlider jSlider3;
    public JSlider jSlider6;
    public JSlider jSlider7;
    // End of variables declaration
}
