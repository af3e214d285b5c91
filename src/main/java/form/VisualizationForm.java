/*
 * Runs the network's algorithm through a Player and animates it in a maximized frame. The frame
 * has a row of buttons at the top, a white drawing panel in the centre and a status label at the
 * bottom. Start, Pause, Stop and FPS go to the Player, and the other buttons open dialogs with
 * statistics, exceptions or failed asserts. Each repaint of the panel asks the algorithm's
 * visualization to draw the network and the current selection, then rewrites the status label from
 * the player's counters. A mouse release picks a message, node or link. Closing the window stops
 * the player and shows the calling frame again.
 */
package form;

import form.dialog.NodeDialog;
import form.dialog.SlidersDialog;
import form.dialog.StatisticsDialog;
import form.dialog.TextDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import network.Link;
import network.LinkMessage;
import network.Network;
import network.Node;

import player.Player;

/**
 * Player frame for one network: runs the algorithm of the network and animates its messages.
 */
public class VisualizationForm extends JFrame{

    /**
     * Supplies the nodes, the algorithm and its visualization for drawing, and the hit tests for
     * clicks.
     */
    protected Network network;
    /**
     * May be null; formWindowClosing checks for that before showing it again.
     */
    protected JFrame caller;
    protected Player player;
    /**
     * At most one of these is set, by a click on the panel.
     */
    protected Node selectedNode = null;
    protected Link selectedLink = null;
    protected LinkMessage selectedMessage = null;

    /** Creates the player form for the given network. */
    public VisualizationForm(JFrame caller, Network network) {
        this.caller = caller;
        this.network = network;

        initComponents();
        // Built only after initComponents, because the panel it draws into does not exist before
        // then; paintComponent also reads this field.
        player = new Player(network, jPanel1);
        // The node size of the drawing settings, as the editor applies it when it opens.
        Point p = network.GetAlgorithm().GetActivatedVisualizationData().GetNodeDimension();
        // Every node gets the same Point object, so a later change to that point's fields would
        // resize all nodes at once.
        for (int i = 0; i < network.nodes.length; i++)
            network.nodes[i].dimension = p;
        // The 800x600 bounds set in initComponents become the size the window returns to when it
        // is restored from maximized.
        setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    private void initComponents()
    {
        jPanel3 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jButton7 = new JButton();
        jPanel1 = new JPanel()
        {
            @Override
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // The whole network is drawn first, so the selection highlights are painted on top
                // of it.
                network.GetAlgorithm().GetVisualization().DrawNetwork(player, g);

                if (selectedNode != null)
                    network.GetAlgorithm().GetVisualization().DrawSelectedNode(player, selectedNode);
                if (selectedLink != null)
                    network.GetAlgorithm().GetVisualization().DrawSelectedLink(player, selectedLink);
                // A message stays selected only while it travels.
                if (selectedMessage != null && selectedMessage.GetProgress() <= 1)
                    network.GetAlgorithm().GetVisualization().DrawSelectedMessage(player, selectedMessage);

                // The running time is shown in seconds, divided by 1000.0 so fractions survive:
                // 2500 becomes "2.5 s". The label changes only when the panel repaints, so its
                // counters are as fresh as the last repaint.
                jLabel1.setText("Running time: " + player.GetRunningTime() / 1000.0 + " s   Sent messages: " + player.GetSentMessageCount()
                        + "   Travelling messages: " + player.GetActualMessageCount() + "   Exceptions: " + player.GetExceptionCount()
                        + "   Failed asserts: " + player.GetAssertCount());
            }
        };
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();

        // Closing disposes only this frame. formWindowClosing stops the run and shows the caller.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("VDA - " + network.GetName());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jButton1.setText("Start");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton1);

        jButton2.setText("Pause");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton2);

        jButton3.setText("Stop");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton3);

        jButton4.setText("FPS");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton4);

        jButton5.setText("Statistics");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton5);

        jButton6.setText("Exceptions");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton6);

        jButton7.setText("Asserts");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton7);

        // The buttons go north, the drawing panel takes the remaining space in the centre and the
        // status label goes south.
        getContentPane().add(jPanel3, BorderLayout.NORTH);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jPanel1MouseReleased(evt);
            }
        });

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // A single space, not empty text, so the label and its panel keep a text height before the
        // first paint fills them.
        jLabel1.setText(" ");
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres an 800x600 window; on a 1920x1080 screen it is placed at x = 560, y = 240.
        setBounds((screenSize.width-800)/2, (screenSize.height-600)/2, 800, 600);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        player.Start();
        // The repaint updates the status line at once instead of waiting for the next animation
        // frame.
        jPanel1.repaint();
    }

    /**
     * Pressed again, it resumes the run.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        player.Pause();
        jPanel1.repaint();
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        player.Stop();
        jPanel1.repaint();
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        // One slider, index 0, which the dialog exposes as jSlider1.
        dlg.SetSliderCount(1);
        // The painting thread waits 1000 / fps ms, so 0 is not offered.
        dlg.jSlider1.setMinimum(1);
        dlg.SetSlider(0, "FPS", player.GetFPS());
        dlg.setTitle("Frames per second");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            // Applied only after OK; on Cancel the player keeps its old rate.
            player.SetFPS(dlg.GetValue(0));
        }
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        StatisticsDialog dlg = new StatisticsDialog(player, this, true);
        dlg.setVisible(true);
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        TextDialog dlg = new TextDialog(player.GetExceptions(), this, false);
        dlg.setTitle("Exceptions");
        dlg.setVisible(true);
    }

    private void jButton7ActionPerformed(ActionEvent evt) {
        TextDialog dlg = new TextDialog(player.GetAssert(), this, false);
        dlg.setTitle("Failed asserts");
        dlg.setVisible(true);
    }

    /**
     * Selects the message under the pointer and shows its properties, else the node, with its live
     * properties, else the link.
     */
    private void jPanel1MouseReleased(MouseEvent evt) {
        // Both are cleared first, so a click on empty space removes the old highlight.
        selectedNode = null;
        selectedLink = null;
        // Messages are tested before nodes and links, so a click on a message passing over a node
        // picks the message.
        selectedMessage = player.GetMessageAtPosition(evt.getX(), evt.getY());
        if (selectedMessage != null)
            selectedMessage.message.OpenPropertiesForm();
        else
        {
            // A node is tried before a link, so a click where a link ends at a node selects the
            // node.
            selectedNode = network.GetNodeAtPosition(evt.getPoint());
            if (selectedNode != null)
                new NodeDialog(selectedNode, this, false, true).setVisible(true);
            else
                selectedLink = network.GetLinkAtPosition(evt.getPoint());
        }
        // Draws the new highlight and erases the old one.
        jPanel1.repaint();
    }

    /**
     * Stops the run and shows the caller again before disposing.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        player.Stop();
        if (caller != null)
            caller.setVisible(true);

        // The player is stopped and the caller restored before this frame is released.
        this.dispose();
    }

    public JButton jButton1;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    public JButton jButton5;
    public JButton jButton6;
    public JButton jButton7;
    public JLabel jLabel1;
    public JPanel jPanel1;
    public JPanel jPanel2;
    public JPanel jPanel3;

}
