package algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import other.Configuration;

public class SourceCodeTest {

    SourceCode sourceCode = new SourceCode();

    public SourceCodeTest() {
        Configuration.Initialize();
        Configuration.javaCompilerPath = System.getProperty("java.home") + "/bin/javac";
    }

    @Test
    public void compilesTheTemplateWithTheJdksJavac() throws Exception {
        assertTrue(sourceCode.GetCompilationError(), sourceCode.Compile());
        assertEquals("MyAlgorithm", sourceCode.GetDistributedAlgorithm().getClass().getName());
    }

    @Test
    public void codeWithAnErrorGivesTheCompilersMessage() throws Exception {
        sourceCode.SetCode(SourceCode.GetEmptyAlgorithm().replace("public void Run()", "public void Run(Unknown u)"));
        assertFalse(sourceCode.Compile());
        assertTrue(sourceCode.GetCompilationError(), sourceCode.GetCompilationError().contains("Unknown"));
    }
}
