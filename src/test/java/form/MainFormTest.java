/*
 * Drives the main form through the life of collections and algorithms: adding, renaming,
 * cancelling, deleting, opening one in its form, setting the compiler path and saving. Results are
 * read from the combo box and list and, after saving, from a collection loaded afresh from the
 * file.
 */
package form;

import static form.Gui.Answer;
import static form.Gui.Click;
import static form.Gui.Press;
import static form.Gui.Run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import algorithm.AlgorithmsCollection;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

import other.Configuration;

public class MainFormTest {

    MainForm form;

    @After
    public void Close() throws Exception {
        Gui.DisposeAll();
    }

    /**
     * Names shown in the algorithm list, in list order.
     */
    String[] Algorithms() {
        String[] names = new String[form.jList1.getModel().getSize()];
        for (int i = 0; i < names.length; i++)
            names[i] = form.jList1.getModel().getElementAt(i);
        return names;
    }

    @Test
    public void collectionsAndAlgorithmsAreManagedAndSaved() throws Exception {
        // Without the file, the form starts from the default collection.
        new File(Configuration.algorithmFile).delete();
        form = new MainForm(AlgorithmsCollection.CreateAlgorithmsCollection());
        Run(new Runnable() {
            public void run() {
                form.setVisible(true);
            }
        });
        assertEquals("Algorithm collection 1", form.jComboBox1.getSelectedItem());
        assertArrayEquals(new String[] {"algorithm"}, Algorithms());

        // A new collection is selected on creation, so both renames apply to it, the cancelled one
        // changing nothing, and its empty list shows.
        Click(form.jButton1);
        Answer("second", "OK");
        Click(form.jButton2);
        Answer("renamed", "OK");
        Click(form.jButton2);
        Answer("cancelled", "Cancel");
        assertEquals(2, form.jComboBox1.getItemCount());
        assertEquals("renamed", form.jComboBox1.getSelectedItem());
        assertArrayEquals(new String[0], Algorithms());

        // Each added algorithm is selected, so the rename turns "echo" into "wave", and jButton6
        // then deletes "flood" at index 0.
        Click(form.jButton4);
        Answer("flood", "OK");
        Click(form.jButton4);
        Answer("echo", "OK");
        assertEquals("echo", form.jList1.getSelectedValue());
        Click(form.jButton5);
        Answer("wave", "OK");
        form.jList1.setSelectedIndex(0);
        Run(new Runnable() {
            public void run() {
                form.jButton6.doClick();
                // With nothing picked, these ask nothing and change nothing.
                form.jButton5.doClick();
                form.jButton6.doClick();
                form.jButton7.doClick();
            }
        });
        assertArrayEquals(new String[] {"wave"}, Algorithms());

        form.jComboBox1.setSelectedIndex(0);
        assertArrayEquals(new String[] {"algorithm"}, Algorithms());
        form.jList1.setSelectedIndex(0);
        // Opening an algorithm hides the main form; closing the algorithm form shows it again.
        Press(form.jButton7);
        AlgorithmForm opened = null;
        for (Window w : Window.getWindows())
            if (w instanceof AlgorithmForm && w.isShowing())
                opened = (AlgorithmForm) w;
        assertTrue("the algorithm form opens", opened != null);
        assertFalse(form.isVisible());
        opened.dispatchEvent(new WindowEvent(opened, WindowEvent.WINDOW_CLOSING));
        assertTrue("closing it shows the main form", form.isVisible());

        // The path is cleared after saving, so the load below must bring it back from the file.
        Click(form.jMenuItem3);
        Answer("/usr/bin/javac", "OK");
        assertEquals("/usr/bin/javac", Configuration.javaCompilerPath);
        Press(form.jMenuItem1);
        Configuration.javaCompilerPath = "";
        AlgorithmsCollection saved = AlgorithmsCollection.CreateAlgorithmsCollection();
        assertArrayEquals(new String[] {"Algorithm collection 1", "renamed"}, saved.GetAlgorithmsCollectionList());
        assertArrayEquals(new String[] {"wave"}, saved.GetAlgorithmList(1));
        assertEquals("/usr/bin/javac", Configuration.javaCompilerPath);

        // Deleting the second collection leaves one and no option pane showing, so it asks
        // nothing.
        form.jComboBox1.setSelectedIndex(1);
        Press(form.jButton3);
        assertEquals(1, form.jComboBox1.getItemCount());
        assertNull(Gui.Showing(JDialog.class));
    }
}
