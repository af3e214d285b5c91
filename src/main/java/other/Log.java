package other;

import java.io.PrintStream;

/**
 * Log - is implementation of simple log, which is used for storing system error messages in cases, when they cannot
 * be thrown by system.
 */
public class Log {
    /**
     * log PrintStream
     */
    protected PrintStream log;

    /**
     * use this class only in cases, when this value is set to true
     */
    protected boolean useLog = true;

    public Log(){
        super();
        // Output goes to the console by default.
        log = System.out;
    }

    /**
     * Returns print stream of current log
     * @return print stream
     */
    private PrintStream GetPrintStream(){
        return log;
    }

    /**
     * Writes message (String) to log
     * @param message
     */
    public void Write(String message) {
        // Nothing is written when useLog is off or the stream is null.
        if (useLog){
            PrintStream stream = GetPrintStream();
            if (stream != null){
                stream.println(message);
            }
        }
    }

    /**
     * Writes integer to log
     * @param message
     */
    public void Write(int message) {
        if (useLog){
            PrintStream stream = GetPrintStream();
            if (stream != null){
                stream.println(message);
            }
        }
    }

    /**
     * Writes exception to log
     * @param e
     */
    public void Write(Exception e) {
        if (useLog){
            PrintStream stream = GetPrintStream();
            if (stream != null){
                // Only toString of the exception is written, with no stack trace.
                stream.println("Error: " + e.toString());
            }
        }
    }

    /**
     * Writes text of exception with specific description to log
     * @param desc
     * @param e
     */
    public void Write(String desc, Exception e) {
        if (useLog){
            PrintStream stream = GetPrintStream();
            if (stream != null){
                // Output looks like "Error: Other->Functions->ReadFile: " followed by the
                // exception text.
                stream.println("Error: " + desc + ": " + e.toString());
            }
        }
    }
}
