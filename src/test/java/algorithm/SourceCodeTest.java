/*
 * Compiles algorithm source with the running JDK's javac, checking the loaded class, the
 * compiler's messages and that no class file stays open.
 */
package algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import other.Configuration;

public class SourceCodeTest {

    SourceCode sourceCode = new SourceCode();

    public SourceCodeTest() {
        Configuration.Initialize();
        // Compilation needs a JDK, since javac is taken from beside the running JVM.
        Configuration.javaCompilerPath = System.getProperty("java.home") + "/bin/javac";
    }

    @Test
    public void compilesTheTemplateWithTheJdksJavac() throws Exception {
        assertTrue(sourceCode.GetCompilationError(), sourceCode.Compile());
        assertEquals("MyAlgorithm", sourceCode.GetDistributedAlgorithm().getClass().getName());
        // Lists open descriptors through /proc, so this check works only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse("the class file is left open", fd.getCanonicalPath().endsWith(".class"));
    }

    @Test(timeout = 60000)
    public void codeWithAnErrorGivesTheCompilersMessage() throws Exception {
        sourceCode.SetCode(SourceCode.GetEmptyAlgorithm().replace("public void Run()", "public void Run(Unknown u)"));
        assertFalse(sourceCode.Compile());
        assertTrue(sourceCode.GetCompilationError(), sourceCode.GetCompilationError().contains("Unknown"));

        // A hundred errors, each quoting a long line, are more than the pipe holds while javac runs.
        sourceCode.SetCode("public class MyAlgorithm extends DistributedAlgorithm { int a = q" + "+q".repeat(400) + "; }");
        assertFalse(sourceCode.Compile());
        // Over 65536 characters of error text must come back in full, within the 60-second
        // timeout.
        assertTrue(sourceCode.GetCompilationError().length() > 65536);
    }
}
