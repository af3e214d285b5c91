/*
 * A Swing window for editing a Network with the mouse and with menus, drawing its nodes and links
 * on a white canvas panel that has a node and link count bar below it. Mouse press, drag and
 * release share the fields pressedPoint, pressedNode, pressedLink, evt and mouseDragging. The
 * press handler sets them, the drag handler reads them, and the release handler acts on them and
 * then clears them, so a gesture only works in that order. Left-button gestures add nodes or
 * links, and right-button gestures move a node, pan the whole graph, or open a Properties/Delete
 * popup for the clicked node or link. Menu actions hand generation, tests and layouts to Network
 * and Layout, sizing the result to the canvas.
 */
package form;

import form.dialog.LinksSpeedDialog;
import form.dialog.SlidersDialog;

import graphics.Layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import network.Link;
import network.Network;
import network.Node;

import other.AssociativeArray;
import other.IDialog;

/**
 * Edits the given network in place and keeps the frame that opened it, so that frame can be shown
 * again when this window closes.
 */
public class NetworkEditorForm extends JFrame{

    /**
     * The graph being edited; painting, hit-testing and every menu action read or change it
     * directly.
     */
    protected Network network;
    protected JFrame caller;
    /**
     * Canvas point of the last press; a right-button pan moves it to each new drag point, so each
     * pan step is measured from the previous event.
     */
    protected Point pressedPoint = null;
    /**
     * pressedNode is the node under the last press, or null, and lasts until release; selectedNode
     * is the node the popup acts on and is set only when a right click opens the menu.
     */
    protected Node pressedNode = null, selectedNode = null;
    /**
     * The link counterparts of pressedNode and selectedNode; paint shows a selected link only when
     * no node is selected.
     */
    protected Link pressedLink = null, selectedLink = null;
    /**
     * The latest press or left-drag event, which paint uses to draw the pending link to the
     * cursor; release sets it back to null so the preview disappears.
     */
    protected MouseEvent evt = null;
    /**
     * Set by any drag event and reset on release, so a right button released after a drag never
     * opens the popup.
     */
    protected boolean mouseDragging = false;

    /**
     * Maximizes the frame; because it runs after initComponents, the centred 400x298 bounds become
     * the size the window returns to when restored.
     */
    private void InitForm()
    {
        setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
    /** Creates the editor form for the given network. */
    public NetworkEditorForm(JFrame caller, Network network) {
        this.caller = caller;
        this.network = network;
        
        initComponents();
        InitForm();
    }

    /**
     * Paints the whole canvas at once instead of queuing a repaint, so each drag step is shown
     * before the next event is handled; the 10 ms sleep slows the drag loop, and an interrupt
     * during it is ignored.
     */
    private void RefreshNetwork()
    {
        jPanel1.paintImmediately(0, 0, jPanel1.getWidth(), jPanel1.getHeight());
        try
        {
            Thread.sleep(10);
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Builds the canvas, status bar, popup and menu bar, connecting each item to its handler
     * method below; the canvas subclass overrides painting so the picture always comes from the
     * current network and press state.
     */
    private void initComponents()
    {
        jPopupMenu1 = new JPopupMenu();
        jMenuItem15 = new JMenuItem();
        jMenuItem16 = new JMenuItem();
        jPanel1 = new JPanel()
        {
            @Override
            public void paintComponent(Graphics g)
            {
                // Clearing with the white background first stops moved nodes from leaving trails
                // behind.
                super.paintComponent(g);
                
                network.GetAlgorithm().GetVisualization().DrawStaticNetwork(network, g);

                if (evt != null)
                {
                    // While dragging with the left button from a node, draw the pending link to the cursor
                    if ((evt.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) &&
                            (pressedNode != null))
                    {
                        // A Node placed at the cursor is the far end of a Link from the pressed
                        // node, so the normal link drawing can draw the preview.
                        Node n = new Node(network);
                        n.SetPosition(evt.getPoint());
                        Link l = new Link(pressedNode, n);
                        network.GetAlgorithm().GetVisualization().DrawStaticLink(l);
                    }
                    
                }

                // Selected items are drawn last, over the static network; both selections are
                // cleared together everywhere, so at most one is set.
                if (selectedNode != null)
                {
                    network.GetAlgorithm().GetVisualization().DrawStaticSelectedNode(selectedNode);
                }
                else
                {
                    if (selectedLink != null)
                    {
                        network.GetAlgorithm().GetVisualization().DrawStaticSelectedLink(selectedLink);
                    }
                }

                // The counts are refreshed on every paint, so they match the arrays after any add,
                // delete, clear or generate without extra calls.
                jLabel1.setText("Nodes: " + Integer.toString(network.nodes.length));
                jLabel2.setText("Links: " + Integer.toString(network.links.length));
            }
        };
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu5 = new JMenu();
        jMenuItem25 = new JMenuItem();
        jMenuItem26 = new JMenuItem();
        jMenuItem27 = new JMenuItem();
        jMenu1 = new JMenu();
        jMenuItem17 = new JMenuItem();
        jSeparator1 = new JSeparator();
        jMenu2 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem6 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jMenuItem23 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItem21 = new JMenuItem();
        jMenuItem20 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem10 = new JMenuItem();
        jMenuItem12 = new JMenuItem();
        jMenuItem14 = new JMenuItem();
        jSeparator2 = new JSeparator();
        jMenuItem19 = new JMenuItem();
        jMenuItem18 = new JMenuItem();
        jMenuItem22 = new JMenuItem();

        // Hiding the popup triggers a repaint, which removes the selection highlight once the menu
        // closes.
        jPopupMenu1.setInvoker(jPanel1);
        jPopupMenu1.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
              jPopupMenu1PopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        jMenuItem15.setText("Properties");
        jMenuItem15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem15);

        jMenuItem16.setText("Delete");
        jMenuItem16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem16);

        // Closing only disposes this frame; formWindowClosing also shows the caller frame again
        // first.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("VDA");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setDebugGraphicsOptions(-1);
        jPanel1.setFont(new Font("Courier New", 0, 11));
        jPanel1.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jPanel1MouseDragged(evt);
            }
        });
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                jPanel1MousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                jPanel1MouseReleased(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

        jLabel1.setText("Nodes: 0");
        jPanel2.add(jLabel1);

        jLabel3.setText("  ");
        jPanel2.add(jLabel3);

        jLabel2.setText("Links: 0");
        jPanel2.add(jLabel2);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jMenu5.setText("Network");

        jMenuItem25.setText("Nodes properties");
        jMenuItem25.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem25ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem25);

        jMenuItem26.setText("Links properties");
        jMenuItem26.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem26ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem26);

        jMenuItem27.setText("Links speed");
        jMenuItem27.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem27ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem27);

        jMenuBar1.add(jMenu5);

        jMenu1.setText("Graph");

        jMenuItem17.setText("Clear");
        jMenuItem17.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem17ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem17);
        jMenu1.add(jSeparator1);

        jMenu2.setText("Create");

        jMenuItem1.setText("Random graph");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem1);

        jMenuItem3.setText("Complete graph");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);

        jMenuItem4.setText("Bipartite graph");
        jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem4);

        jMenuItem5.setText("Complete bipartite graph");
        jMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem5);

        jMenuItem6.setText("Cyclic graph");
        jMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem6);

        jMenuItem7.setText("Tree graph");
        jMenuItem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem7);

        jMenuItem23.setText("Grid graph");
        jMenuItem23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem23ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem23);

        jMenu1.add(jMenu2);

        jMenu3.setText("Test");
        
        jMenuItem21.setText("Complete");
        jMenuItem21.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem21ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem21);

        jMenuItem20.setText("Bipartite");
        jMenuItem20.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem20ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem20);

        jMenu1.add(jMenu3);

        jMenuBar1.add(jMenu1);

        jMenu4.setText("Layout");

        jMenuItem10.setText("Random");
        jMenuItem10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem10);

        jMenuItem12.setText("Cyclic");
        jMenuItem12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem12);

        jMenuItem14.setText("Bipartite");
        jMenuItem14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem14);
        jMenu4.add(jSeparator2);

        jMenuItem19.setText("Center");
        jMenuItem19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem19);

        jMenuItem18.setText("Stretch to window");
        jMenuItem18.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem18ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem18);

        jMenuItem22.setText("Snap to grid");
        jMenuItem22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem22);

        jMenuBar1.add(jMenu4);

        setJMenuBar(jMenuBar1);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 400x298 window on the screen; on a 1920x1080 screen it is placed at x =
        // (1920-400)/2 = 760 and y = (1080-298)/2 = 391.
        setBounds((screenSize.width-400)/2, (screenSize.height-298)/2, 400, 298);
    }

    /**
     * Opens the properties dialog for the node the popup was opened on, or for the link if no node
     * is selected, then clears the selection and repaints through the popup-hidden handler.
     */
    private void jMenuItem15ActionPerformed(ActionEvent evt)
    {
        if (selectedNode != null)
        {
            final IDialog dlg = selectedNode.CreatePropertiesDialog(this, true);
            dlg.setVisible(true);
        }
        else
            if (selectedLink != null)
            {
                final IDialog dlg = selectedLink.CreatePropertiesDialog(this, true);
                dlg.setVisible(true);
            }

        selectedLink = null;
        selectedNode = null;
        jPopupMenu1PopupMenuWillBecomeInvisible(null);
    }

    /**
     * Runs once the window is shown, because only then does jPanel1 have its real size for the
     * visibility check and the stretch. Every node is given the same dimension Point from the
     * active visualization data, and if any node falls outside the canvas the user may stretch the
     * graph to fit.
     */
    private void formWindowOpened(WindowEvent evt)
    {
        Point p = network.GetAlgorithm().GetActivatedVisualizationData().GetNodeDimension();
        for (int i = 0; i < network.nodes.length; i++)
        {
            network.nodes[i].dimension = p;
        }
        if (!network.IsWholeGraphVisible(jPanel1.getSize()))
        {
            if (JOptionPane.showConfirmDialog(this, "Some node is out of clipping area." + System.getProperty("line.separator") + "Would you like to stretch the graph to window?", "Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                Layout.StretchToWindowLayout(network, jPanel1.getSize());
                jPanel1.repaint();
            }
        }
    }

    /**
     * Snaps node positions to a grid whose spacing is the value of the single slider; on cancel
     * the layout is unchanged but the canvas is still repainted.
     */
    private void jMenuItem22ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(1);
        dlg.SetSlider(0, "Dist", 10);
        dlg.setTitle("Snap to grid");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            Layout.SnapToGridLayout(network, jPanel1.getSize(), dlg.GetValue(0));
        }
        jPanel1.repaint();
    }

    /**
     * Builds a grid graph from the width and height sliders, using the canvas size for placement.
     */
    private void jMenuItem23ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(2);
        dlg.SetSlider(0, "Width", 5, 15);
        dlg.SetSlider(1, "Height", 5, 15);
        dlg.setTitle("Create grid graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateGridGraph(dlg.GetValue(0), dlg.GetValue(1), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Reports in a message box whether the network passes Network.TestComplete; the graph itself
     * is not changed.
     */
    private void jMenuItem21ActionPerformed(ActionEvent evt) {
        if (network.TestComplete())
            JOptionPane.showMessageDialog(this, "Graph is complete.");
        else
            JOptionPane.showMessageDialog(this, "Graph is not complete.");
    }

    /**
     * Reports in a message box whether the network passes Network.TestBipartite; nothing is
     * changed.
     */
    private void jMenuItem20ActionPerformed(ActionEvent evt) {
        if (network.TestBipartite())
            JOptionPane.showMessageDialog(this, "Graph is bipartite.");
        else
            JOptionPane.showMessageDialog(this, "Graph is not bipartite.");
    }

    /**
     * The bipartite layout is applied only when the bipartite test passes; otherwise the user is
     * told why nothing moved.
     */
    private void jMenuItem14ActionPerformed(ActionEvent evt) {
        if (network.TestBipartite())
            Layout.BipartiteLayout(network, jPanel1.getSize());
        else
            JOptionPane.showMessageDialog(this, "Graph is not bipartite, thus layout can not be applied.");

        jPanel1.repaint();
    }

    /**
     * Both sliders set node counts, one for each side of the complete bipartite graph.
     */
    private void jMenuItem5ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(2);
        dlg.SetSlider(0, "Nodes", 8);
        dlg.SetSlider(1, "Nodes", 8);
        dlg.setTitle("Create complete bipartite graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateCompleteBipartiteGraph(dlg.GetValue(0), dlg.GetValue(1), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * The first two sliders set the node count of each side and the third sets the number of links
     * passed to CreateBipartiteGraph.
     */
    private void jMenuItem4ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(3);
        dlg.SetSlider(0, "Nodes", 8);
        dlg.SetSlider(1, "Nodes", 8);
        dlg.SetSlider(2, "Links", 15);
        dlg.setTitle("Create bipartite graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateBipartiteGraph(dlg.GetValue(0), dlg.GetValue(1), dlg.GetValue(2), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Moves the graph to the middle of the canvas using the current canvas size.
     */
    private void jMenuItem19ActionPerformed(ActionEvent evt) {
        Layout.CenterLayout(network, jPanel1.getSize());
        jPanel1.repaint();
    }

    /**
     * Scales node positions to fill the current canvas; this is the same call offered when the
     * window opens with nodes off the canvas.
     */
    private void jMenuItem18ActionPerformed(ActionEvent evt) {
        Layout.StretchToWindowLayout(network, jPanel1.getSize());
        jPanel1.repaint();
    }

    /**
     * Arranges the existing nodes with the cyclic layout, sized to the canvas.
     */
    private void jMenuItem12ActionPerformed(ActionEvent evt) {
        Layout.CyclicLayout(network, jPanel1.getSize());
        jPanel1.repaint();
    }

    /**
     * Builds a cyclic graph with the chosen node count.
     */
    private void jMenuItem6ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(1);
        dlg.SetSlider(0, "Nodes", 10);
        dlg.setTitle("Create cyclic graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateCyclicGraph(dlg.GetValue(0), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Places the existing nodes at random positions inside the current canvas size.
     */
    private void jMenuItem10ActionPerformed(ActionEvent evt) {
        Layout.RandomLayout(network, jPanel1.getSize());
        jPanel1.repaint();
    }

    /**
     * Builds a complete graph with the node count from the single slider.
     */
    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(1);
        dlg.SetSlider(0, "Nodes", 10);
        dlg.setTitle("Create complete graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateCompleteGraph(dlg.GetValue(0), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Builds a random graph from a node count and a link count, placed within the canvas size.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(2);
        dlg.SetSlider(0, "Nodes", 10);
        dlg.SetSlider(1, "Links", 15);
        dlg.setTitle("Create random graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateRandomGraph(dlg.GetValue(0), dlg.GetValue(1), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Removes the whole graph; the status bar counts drop with the next paint.
     */
    private void jMenuItem17ActionPerformed(ActionEvent evt) {
        network.Clear();
        jPanel1.repaint();
    }

    /**
     * Also called directly with null after the popup actions, because only the repaint matters
     * here.
     */
    private void jPopupMenu1PopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        jPanel1.repaint();
    }

    /**
     * Deletes the node the popup was opened on, or its link when no node is selected, then clears
     * the selection so nothing refers to the removed item.
     */
    private void jMenuItem16ActionPerformed(ActionEvent evt)
    {
        if (selectedNode != null)
        {
            network.DeleteNode(selectedNode);
        }
        else
            if (selectedLink != null)
            {
                network.DeleteLink(selectedLink);
            }
        selectedLink = null;
        selectedNode = null;
        jPopupMenu1PopupMenuWillBecomeInvisible(null);
    }

    /**
     * Plain right-dragging on empty canvas pans every node by the change since the previous event.
     * For example, with pressedPoint at (100,100) and a drag event at (105,98), every node moves
     * by (5,-2) and pressedPoint becomes (105,98). A press on a link has no pressedNode, so
     * dragging from a link also pans.
     */
    private void jPanel1MouseDragged(MouseEvent evt) {
        // Left drag previews a new link; right drag moves a node or the whole graph
        if (evt.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK)
        {
            if (pressedNode != null)
            {
                // Storing the event lets paintComponent draw the preview line to the current
                // cursor.
                this.evt = evt;
                RefreshNetwork();
            }
        }
        else
            if (evt.getModifiersEx() == MouseEvent.BUTTON3_DOWN_MASK)
            {
                if (pressedNode != null)
                {
                    pressedNode.SetPosition(evt.getPoint());
                    RefreshNetwork();
                }
                else
                {
                    for (int i = 0; i < network.nodes.length; i++)
                    {
                        network.nodes[i].SetPosition(new Point(network.nodes[i].position.x + (evt.getX() - pressedPoint.x),
                                network.nodes[i].position.y + (evt.getY() - pressedPoint.y)));
                    }
                    pressedPoint = evt.getPoint();
                    RefreshNetwork();
                }
            }
        mouseDragging = true;
    }

    /**
     * A left release with no node under the press adds a node at the release point, even when the
     * press was on a link. A left release on a different node from the pressed one adds a link
     * between them, and release on the pressed node or on empty canvas adds nothing. Right-button
     * releases only open the popup, and all press state is cleared at the end so the next gesture
     * starts fresh.
     */
    private void jPanel1MouseReleased(MouseEvent evt) {
        selectedLink = null;
        selectedNode = null;
        if (evt.getButton() == MouseEvent.BUTTON1)
        {
            if (pressedNode == null)
            {
                network.AddNode().SetPosition(evt.getPoint());
            }
            else
            {
                Node releasedNode = network.GetNodeAtPosition(evt.getPoint());
                if ((releasedNode != null) && (releasedNode != pressedNode))
                {
                    network.AddLink(pressedNode, releasedNode);
                }
            }
        }
        else
            if (evt.getButton() == MouseEvent.BUTTON3)
            {
                if (pressedNode != null)
                {
                    Node releasedNode = network.GetNodeAtPosition(evt.getPoint());
                    // A right click without a drag opens the menu, whichever event the platform
                    // reports as the popup trigger (X11 reports it on the press).
                    if ((releasedNode == pressedNode) && !mouseDragging)
                    {
                        selectedLink = null;
                        selectedNode = pressedNode;
                        Point p = evt.getPoint();
                        // The panel's screen origin is added to the point relative to the panel,
                        // because setLocation on the popup expects screen coordinates.
                        p.x += jPanel1.getLocationOnScreen().x;
                        p.y += jPanel1.getLocationOnScreen().y;
                        jPopupMenu1.setLocation(p);
                        jPopupMenu1.setVisible(true);
                    }
                }
                else
                    if (pressedLink != null)
                    {
                        // A right click on a link opens the same popup as on a node, but only if
                        // the release lands on the same link and there was no drag.
                        Link releasedLink = network.GetLinkAtPosition(evt.getPoint());
                        if ((releasedLink == pressedLink) && !mouseDragging)
                        {
                            selectedNode = null;
                            selectedLink = pressedLink;
                            Point p = evt.getPoint();
                            p.x += jPanel1.getLocationOnScreen().x;
                            p.y += jPanel1.getLocationOnScreen().y;
                            jPopupMenu1.setLocation(p);
                            jPopupMenu1.setVisible(true);
                        }
                    }
            }
        // Clearing this state ends the link preview and the pan, and the final refresh removes any
        // preview line left on the canvas.
        pressedNode = null;
        pressedLink = null;
        pressedPoint = null;
        this.evt = null;
        mouseDragging = false;
        RefreshNetwork();
    }

    /**
     * Both the node and the link under the press are recorded; release checks the node first, so a
     * node drawn over a link takes precedence.
     */
    private void jPanel1MousePressed(MouseEvent evt) {
        pressedPoint = evt.getPoint();
        pressedNode = network.GetNodeAtPosition(pressedPoint);
        pressedLink = network.GetLinkAtPosition(pressedPoint);
        this.evt = evt;
    }

    /**
     * Shows the opening frame again before this one is disposed, so the application stays visible;
     * a null caller is skipped.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        if (caller != null)
            caller.setVisible(true);
        
        this.dispose();
    }

    /**
     * A template link with no end nodes collects the properties in its dialog. On OK, each link
     * receives its own clone of the template's prop map and constraints, so later edits to one
     * link do not change the others.
     */
    private void jMenuItem26ActionPerformed(ActionEvent evt)
    {
        Link link = network.CreateLink(null, null);
        IDialog dialog = link.CreatePropertiesDialog(this, true);
        dialog.setVisible(true);
        if (dialog.IsOKPressed())
        {
            
            for (int i = 0; i < network.links.length; i++)
            {
                network.links[i].prop = (AssociativeArray<Object, Object>)link.prop.clone();
                network.links[i].constraints = link.constraints.clone();
            }
        }
        jPanel1.repaint();
    }

    /**
     * Works like the links properties action but keeps each node's own "id": a node whose prop
     * held id 3 still holds id 3 after the template's values are copied in.
     */
    private void jMenuItem25ActionPerformed(ActionEvent evt)
    {
        Node node = network.CreateNode();
        IDialog dialog = node.CreatePropertiesDialog(this, true);
        dialog.setVisible(true);
        if (dialog.IsOKPressed())
        {
            for (int i = 0; i < network.nodes.length; i++)
            {
                AssociativeArray<Object, Object> oldProp = network.nodes[i].prop;
                network.nodes[i].prop = (AssociativeArray<Object, Object>)node.prop.clone();
                network.nodes[i].prop.put("id", oldProp.get("id"));
            }
        }
        jPanel1.repaint();
    }

    /**
     * A null result from the dialog leaves all speeds unchanged. Otherwise each link gets its own
     * random transferSpeed from min to max inclusive; with min 10 and max 20, nextInt(11) yields 0
     * to 10, giving 10 to 20. max must be at least min, since nextInt throws when its bound is not
     * positive.
     */
    private void jMenuItem27ActionPerformed(ActionEvent evt)
    {
        LinksSpeedDialog dial = new LinksSpeedDialog(this, true);
        dial.setVisible(true);

        AssociativeArray<String, Integer> object = dial.GetData();
        if (object != null)
        {
            int min = object.get("minTransferSpeed").intValue();
            int max = object.get("maxTransferSpeed").intValue();
            Random rnd = new Random();
            for (int i = 0; i < network.links.length; i++)
            {
                network.links[i].prop.put("transferSpeed", rnd.nextInt(max - min + 1) + min);
            }
        }
    }

    /**
     * Builds a tree graph from a node count and a depth slider, laid out within the canvas size.
     */
    private void jMenuItem7ActionPerformed(ActionEvent evt) {
        SlidersDialog dlg = new SlidersDialog(this, true);
        dlg.SetSliderCount(2);
        dlg.SetSlider(0, "Nodes", 35);
        dlg.SetSlider(1, "Depth", 6);
        dlg.setTitle("Create tree graph");
        dlg.setVisible(true);
        if (dlg.IsOkClicked())
        {
            network.CreateTreeGraph(dlg.GetValue(0), dlg.GetValue(1), jPanel1.getSize());
        }
        jPanel1.repaint();
    }

    /**
     * Components created in initComponents; jLabel1 and jLabel2 show the node and link counts, and
     * jLabel3 only adds space between them.
     */
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JLabel jLabel3;
    public JMenu jMenu1;
    public JMenu jMenu2;
    public JMenu jMenu3;
    public JMenu jMenu4;
    public JMenu jMenu5;
    public JMenuBar jMenuBar1;
    public JMenuItem jMenuItem1;
    public JMenuItem jMenuItem10;
    public JMenuItem jMenuItem12;
    public JMenuItem jMenuItem14;
    public JMenuItem jMenuItem15;
    public JMenuItem jMenuItem16;
    public JMenuItem jMenuItem17;
    public JMenuItem jMenuItem18;
    public JMenuItem jMenuItem19;
    public JMenuItem jMenuItem20;
    public JMenuItem jMenuItem21;
    public JMenuItem jMenuItem22;
    public JMenuItem jMenuItem23;
    public JMenuItem jMenuItem25;
    public JMenuItem jMenuItem26;
    public JMenuItem jMenuItem27;
    public JMenuItem jMenuItem3;
    public JMenuItem jMenuItem4;
    public JMenuItem jMenuItem5;
    public JMenuItem jMenuItem6;
    public JMenuItem jMenuItem7;
    /**
     * jPanel1 is the drawing canvas that every layout and generator sizes the graph to; jPanel2 is
     * the status bar.
     */
    public JPanel jPanel1;
    public JPanel jPanel2;
    /**
     * The shared Properties/Delete menu for both nodes and links; it acts on whichever of
     * selectedNode or selectedLink the release handler set.
     */
    public JPopupMenu jPopupMenu1;
    public JSeparator jSeparator1;
    public JSeparator jSeparator2;

}
