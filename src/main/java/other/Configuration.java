package other;

/**
 * Configuration for VDA.
 */
public class Configuration {
    /**
     * Default name of file with algorithms in its native VDA format
     */
    public static final String algorithmFile = "vda.dat";

    /**
     * Read-only flag of configuration
     */
    public static final boolean readonly = false;

    /**
     * If no Java compiler is available, please set this property to false.
     */
    public static final boolean canCompile = true;

    /**
     * If you want to be able to compile plugins inside VDA, please select java compiler's path here
     */
    public static String javaCompilerPath = "C:/Program Files/Java/jdk1.6.0_06/bin/javac.exe";

    /**
     * Path, to which program is deployed
     */
    public static String programPath = "dist/VDA.jar";

    /**
     * Directory, in which VDA stores its temporary data
     */
    public static String temporaryDir = "tmp";

    /**
     * Initializes configuration settings
     */
    public static void Initialize(){
        // When the class path mentions ".jar", the whole class path string replaces the default.
        // Otherwise "dist/VDA.jar" stays.
        String s = System.getProperty("java.class.path");
        if (s.indexOf(".jar") > -1) programPath = s;
    }

}
