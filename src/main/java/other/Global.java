package other;

/**
 * Objects shared by the whole program.
 */
public class Global {
    /**
     * Log of errors, which cannot be thrown to the user
     */
    public static Log errorLog = new Log();
}
