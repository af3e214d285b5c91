/*
 * Exercises the node, link and link-speed dialogs and the right-click menu of the network editor
 * on a network of two linked nodes. Dialogs from CreatePropertiesDialog are driven directly; those
 * opened from menus are found with Gui.Dialog after a non-waiting Click, and refusals are read and
 * closed through Gui.Message.
 */
package form;

import static form.Gui.Click;
import static form.Gui.Press;
import static form.Gui.Run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import algorithm.Algorithm;

import form.dialog.LinkDialog;
import form.dialog.LinksSpeedDialog;
import form.dialog.NodeDialog;

import java.awt.Point;
import java.awt.event.MouseEvent;


import network.Link;
import network.Network;
import network.Node;
import network.NodeConstraint;

import org.junit.After;
import org.junit.Test;

public class NetworkEditorFormTest {

    /**
     * Each test starts from nodes a and b, with ids "0" and "1", joined by one link.
     */
    Network network = new Algorithm().networks[0];
    Node a = network.AddNode(), b = network.AddNode();
    Link link = network.AddLink(a, b);
    NetworkEditorForm editor = new NetworkEditorForm(null, network);

    @After
    public void Close() throws Exception {
        Gui.DisposeAll();
    }

    @Test
    public void nodeDialogEditsPropertiesAndKeepsIdsUnique() throws Exception {
        // jButton3 adds a property row at index 1 below the id row; giving a the id 7 does not
        // move it from index 0.
        NodeDialog dialog = (NodeDialog) a.CreatePropertiesDialog(editor, false);
        dialog.jButton3.doClick();
        dialog.jTable1.setValueAt("colour", 1, 0);
        dialog.jTable1.setValueAt("red", 1, 1);
        dialog.jTable1.setValueAt("7", 0, 1);
        dialog.jButton1.doClick();
        assertTrue(dialog.IsOKPressed());
        assertEquals("red", a.prop.get("colour"));
        assertEquals("7", a.prop.get("id"));
        assertEquals(0, network.GetNodeIndex(a));

        dialog = (NodeDialog) b.CreatePropertiesDialog(editor, false);
        // Id 7 is now a's, so b's dialog refuses it and then the non-number "x"; Cancel keeps b's
        // id "1".
        dialog.jTable1.setValueAt("7", 0, 1);
        Click(dialog.jButton1);
        assertTrue(Gui.Message().contains("used by another node"));
        dialog.jTable1.setValueAt("x", 0, 1);
        Click(dialog.jButton1);
        assertTrue(Gui.Message().contains("whole number"));
        dialog.jButton2.doClick();
        assertFalse(dialog.IsOKPressed());
        assertEquals("1", b.prop.get("id"));

        // Network > Nodes properties: a template node's properties go to every node, ids kept.
        Click(editor.jMenuItem25);
        // The template's id 9 is not copied: each node keeps its id, while the new "state"
        // property reaches both.
        dialog = Gui.Dialog(NodeDialog.class);
        dialog.jTable1.setValueAt("9", 0, 1);
        Press(dialog.jButton3);
        dialog.jTable1.setValueAt("state", 1, 0);
        dialog.jTable1.setValueAt("idle", 1, 1);
        Click(dialog.jButton1);
        // Lets the action that opened the template dialog finish before the asserts.
        Gui.Flush();
        assertEquals("idle", a.prop.get("state"));
        assertEquals("idle", b.prop.get("state"));
        assertEquals("7", a.prop.get("id"));
        assertEquals("1", b.prop.get("id"));
    }

    @Test
    public void linkDialogEditsPropertiesAndConstraints() throws Exception {
        LinkDialog dialog = (LinkDialog) link.CreatePropertiesDialog(editor, false);
        assertEquals("transferSpeed", dialog.jTable1.getValueAt(0, 0));
        // After jButton3 and jButton4 the constraints table has rows 0 and 1; row 0 is filled in
        // full, row 1 gets a non-number count.
        dialog.jTable1.setValueAt("120", 0, 1);
        dialog.jButton3.doClick();
        dialog.jButton4.doClick();
        dialog.jTable2.setValueAt("1", 0, 2);
        dialog.jTable2.setValueAt("2", 0, 3);
        dialog.jTable2.setValueAt("1", 0, 4);
        dialog.jTable2.setValueAt(">=", 0, 5);
        dialog.jTable2.setValueAt("3", 0, 6);
        dialog.jTable2.setValueAt("x", 1, 6);
        Click(dialog.jButton1);
        assertTrue(Gui.Message().contains("whole numbers"));
        assertEquals(0, link.constraints.length);
        dialog.jTable2.setRowSelectionInterval(1, 1);
        // With the bad row 1 deleted, OK stores only row 0.
        dialog.jButton5.doClick();
        dialog.jButton1.doClick();

        assertTrue(dialog.IsOKPressed());
        assertEquals("120", link.prop.get("transferSpeed"));
        assertEquals(1, link.constraints.length);
        NodeConstraint constraint = (NodeConstraint) link.constraints[0];
        // The empty message number stays null; ">=" is stored as operator 3.
        assertNull(constraint.messageNum);
        assertEquals(Integer.valueOf(1), constraint.messageType);
        assertEquals(Integer.valueOf(2), constraint.currentMessageType);
        assertEquals(Integer.valueOf(1), constraint.nodeId);
        assertEquals(3, constraint.currentMessageOperator);
        assertEquals(3, constraint.currentMessageCount);

        dialog = (LinkDialog) link.CreatePropertiesDialog(editor, false);
        assertEquals(">=", dialog.jTable2.getValueAt(0, 5));
        dialog.jTable2.setValueAt("4", 0, 6);
        dialog.jButton2.doClick();
        assertEquals("cancel keeps the constraint", 3, constraint.currentMessageCount);
    }

    @Test
    public void linksSpeedGivesEveryLinkASpeedInRange() throws Exception {
        // A third node and link give the dialog more than one link to set.
        network.AddLink(a, network.AddNode());
        Click(editor.jMenuItem27);
        LinksSpeedDialog dialog = Gui.Dialog(LinksSpeedDialog.class);
        // A maximum below the minimum is refused; with 300 to 320 every speed lies in that range,
        // both ends included.
        dialog.jTextField1.setText("300");
        dialog.jTextField2.setText("200");
        Click(dialog.jButton1);
        assertTrue(Gui.Message().contains("maximum"));
        dialog.jTextField2.setText("320");
        Click(dialog.jButton1);
        Gui.Flush();
        for (Link l : network.links) {
            int speed = (Integer) l.prop.get("transferSpeed");
            assertTrue(speed + "", speed >= 300 && speed <= 320);
        }
        // A dialog never confirmed gives null data.
        assertNull(new LinksSpeedDialog(editor, false).GetData());
    }

    /**
     * Sends a right-button press and release at (x, y) on the drawing panel and requires the popup
     * menu to show.
     */
    void RightClick(final int x, final int y) throws Exception {
        Run(new Runnable() {
            public void run() {
                editor.setVisible(true);
                // X11 reports the popup trigger on the press.
                editor.jPanel1.dispatchEvent(new MouseEvent(editor.jPanel1, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
                editor.jPanel1.dispatchEvent(new MouseEvent(editor.jPanel1, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
            }
        });
        assertTrue(editor.jPopupMenu1.isVisible());
    }

    @Test
    public void rightClickOnANodeOrLinkOpensItsMenu() throws Exception {
        // a and c are 100 pixels apart vertically, so (60, 110) is on their link; y 171 is 11
        // pixels beyond c.
        a.SetPosition(new Point(60, 60));
        b.SetPosition(new Point(160, 60));
        Node c = network.AddNode();
        c.SetPosition(new Point(60, 160));
        // A vertical link, right-clicked exactly on its line halfway between its nodes.
        network.AddLink(a, c);
        assertNull("past the end", network.GetLinkAtPosition(new Point(60, 171)));
        RightClick(60, 110);
        Click(editor.jMenuItem15);
        Press(Gui.Dialog(LinkDialog.class).jButton2);
        Gui.Flush();

        // Deleting node a also deletes its links to b and c, leaving no links.
        RightClick(60, 60);
        Run(new Runnable() {
            public void run() {
                editor.jMenuItem16.doClick();
            }
        });
        assertArrayEquals(new Node[] {b, c}, network.nodes);
        assertEquals(0, network.links.length);
    }
}
