package other;

/**
 * IDialog, which should be used in algorithmDialog, linkDialog and nodeDialog
 */
public interface IDialog {
    /**
     * The signature matches java.awt.Dialog, so a Dialog subclass already fulfils it.
     */
    public void setVisible(boolean visible);

    /**
     * Checks, if OK button in dialog was pressed
     * @return true, if button was pressed, false - otherwise
     */
    public boolean IsOKPressed();
}
