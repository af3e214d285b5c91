/*
 * Drives the algorithm form through its buttons, lists, tables and text fields, checking that
 * networks, source code and drawing settings reach the algorithm it edits. Actions that open modal
 * dialogs start with Click or Later and are answered through Gui, while Press waits for actions
 * that open none; every window is disposed after each test.
 */
package form;

import static form.Gui.Answer;
import static form.Gui.Click;
import static form.Gui.Press;
import static form.Gui.Later;
import static form.Gui.Run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import algorithm.Algorithm;
import algorithm.SourceCode;

import form.dialog.TextDialog;

import graphics.StandardVisualizationData;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Test;

import other.Configuration;

public class AlgorithmFormTest {

    /**
     * JUnit builds a new instance per test, so each test gets a fresh algorithm and form.
     */
    Algorithm algorithm = new Algorithm();
    AlgorithmForm form = new AlgorithmForm(null, algorithm);

    @After
    public void Close() throws Exception {
        Gui.DisposeAll();
    }

    /** Presses a button that is refused with a message, and returns the message. */
    String Refused(final AbstractButton button) throws Exception {
        Click(button);
        return Gui.Message();
    }

    @Test
    public void networksAreAddedRenamedDeletedAndEdited() throws Exception {
        // Adding gives a second network; the rename goes to the selected index 1, so the first
        // keeps the name "new_network".
        Press(form.jButton1);
        form.jList1.setSelectedIndex(1);
        Click(form.jButton2);
        Answer("ring", "OK");
        assertArrayEquals(new String[] {"new_network", "ring"}, algorithm.GetNetworkList());
        form.jList1.setSelectedIndex(0);
        Press(form.jButton3);
        assertArrayEquals(new String[] {"ring"}, algorithm.GetNetworkList());

        form.jList1.setSelectedIndex(0);
        // The form must be showing so that opening the editor hides it and closing the editor
        // shows it again.
        Run(new Runnable() {
            public void run() {
                form.setVisible(true);
                form.jButton4.doClick();
            }
        });
        NetworkEditorForm editor = null;
        // The editor is found as the showing window of its class; none found would fail at the
        // dispatch below.
        for (Window w : Window.getWindows())
            if (w instanceof NetworkEditorForm && w.isShowing())
                editor = (NetworkEditorForm) w;
        assertFalse(form.isVisible());
        editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
        assertTrue(form.isVisible());
    }

    @Test
    public void codeIsKeptAndCompiled() throws Exception {
        Configuration.Initialize();
        Configuration.javaCompilerPath = System.getProperty("java.home") + "/bin/javac";
        assertTrue("the template's lines show", form.jTextArea1.getLineCount() > 10);
        // Turns carriage returns into newlines and puts a SetProperty call where a line ends in
        // four spaces, giving code that compiles.
        String code = SourceCode.GetEmptyAlgorithm().replace('\r', '\n').replace("    \n", "    SetProperty(\"a\", 1);\n");
        form.jTextArea1.setText(code);
        // Typing into the text area updates the algorithm's code without any button.
        assertEquals(code, algorithm.GetSourceCode().GetCode());
        Press(form.jButton6);
        assertEquals("Compiled successfully.", form.jLabel1.getText());

        // Dropping the semicolon makes javac's "';' expected" appear in a text dialog instead of
        // the success label.
        form.jTextArea1.setText(code.replace("1);", "1)"));
        Press(form.jButton6);
        assertTrue(Gui.Dialog(TextDialog.class).jTextArea1.getText().contains("';' expected"));
    }

    @Test
    public void drawingSettingsAreStoredAsTheDrawingCodeReadsThem() throws Exception {
        StandardVisualizationData first = algorithm.GetActivatedVisualizationData();
        // The three buttons add a message colour, a hidden message type and a node-colour rule;
        // colours are stored as Color objects while the table shows the text typed.
        form.jTextField1.setText("1");
        form.jTextField2.setText("#ff0000");
        Press(form.jButton8);
        form.jTextField3.setText("2");
        Press(form.jButton10);
        form.jTextField4.setText("state");
        form.jTextField5.setText("done");
        form.jTextField6.setText("#00ff00");
        Press(form.jButton12);
        assertEquals(Color.RED, first.messageTypesBgColors.get(1));
        assertTrue(first.notVisualizingMessageTypes.containsKey(2));
        assertEquals("state", first.nodeBgColors.get(0).get("property"));
        assertEquals("done", first.nodeBgColors.get(0).get("equals_to"));
        assertEquals(Color.GREEN, first.nodeBgColors.get(0).get("color"));
        assertEquals("#ff0000", form.jTable2.getValueAt(0, 1));

        form.jTextField1.setText("one");
        assertTrue(Refused(form.jButton8).contains("whole number"));
        form.jTextField1.setText("3");
        form.jTextField2.setText("red");
        assertTrue(Refused(form.jButton8).contains("#rrggbb"));
        assertNull(first.messageTypesBgColors.get(3));
        // Row 1 of the properties table is stored under "node_text" and row 2 under "node_width";
        // a width that is no number is refused and "30" stays.
        form.jTable1.setValueAt("label", 1, 1);
        assertEquals("label", first.properties.get("node_text"));
        // Later, because the refusal opens a modal message that this thread must answer.
        Later(new Runnable() {
            public void run() {
                form.jTable1.setValueAt("wide", 2, 1);
            }
        });
        assertTrue(Gui.Message().contains("whole numbers"));
        assertEquals("30", first.properties.get("node_width"));

        // jButton7 adds and activates a copy of the drawing settings; deleting a row from the copy
        // leaves the first settings unchanged.
        Press(form.jButton7);
        assertEquals(2, algorithm.visualizationData.length);
        assertEquals(1, algorithm.activatedVisualizationDataIndex);
        StandardVisualizationData copy = algorithm.GetActivatedVisualizationData();
        assertNotSame(first, copy);
        assertEquals(Color.RED, copy.messageTypesBgColors.get(1));
        form.jTable2.setRowSelectionInterval(0, 0);
        Press(form.jButton9);
        assertNull(copy.messageTypesBgColors.get(1));
        assertEquals(Color.RED, first.messageTypesBgColors.get(1));
        Run(new Runnable() {
            public void run() {
                form.jComboBox1.setSelectedIndex(0);
            }
        });
        assertEquals(0, algorithm.activatedVisualizationDataIndex);
    }
}
