package form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives Swing forms from a test: an action that opens a modal dialog runs with Later, and the
 * test answers the dialog.
 */
public class Gui {

    /** Runs r on the event thread and waits for it. */
    public static void Run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread without waiting. */
    public static void Later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until the event thread has done what was asked of it before. */
    public static void Flush() throws Exception {
        Run(new Runnable() {
            public void run() {
            }
        });
    }

    /** Presses the button and waits for its action. */
    public static void Press(final AbstractButton button) throws Exception {
        Run(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Presses the button without waiting, for an action that opens a modal dialog. */
    public static void Click(final AbstractButton button) {
        Later(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits for the newest showing dialog of the given class. */
    public static <T extends JDialog> T Dialog(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            JDialog dialog = Showing(type);
            if (dialog != null)
                return type.cast(dialog);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " is showing");
    }

    /** The newest showing dialog of the given class, an option pane's if type is JDialog. */
    public static JDialog Showing(Class<? extends JDialog> type) {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--)
            if (type.isInstance(windows[i]) && windows[i].isShowing()
                    && (type != JDialog.class || Find(windows[i], JOptionPane.class, null) != null))
                return (JDialog) windows[i];
        return null;
    }

    /** Types text (unless null) into the showing option pane and presses its button. */
    public static void Answer(final String text, final String button) throws Exception {
        final JDialog dialog = Dialog(JDialog.class);
        Run(new Runnable() {
            public void run() {
                if (text != null)
                    Find(dialog, JTextField.class, null).setText(text);
                Find(dialog, AbstractButton.class, button).doClick();
            }
        });
        // The action that asked goes on once the dialog is closed.
        Flush();
    }

    /** Closes the showing option pane's message and returns its text. */
    public static String Message() throws Exception {
        String text = Find(Dialog(JDialog.class), JOptionPane.class, null).getMessage().toString();
        Answer(null, "OK");
        return text;
    }

    /** The first component of the type, among buttons the one with the text, unless it is null. */
    public static <T> T Find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            if (c instanceof Container) {
                T found = Find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Closes every window without the closing events, so that no form exits the program. */
    public static void DisposeAll() throws Exception {
        Run(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    w.dispose();
            }
        });
    }
}
