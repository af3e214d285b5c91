package player;

import static org.junit.Assert.assertTrue;

import algorithm.Algorithm;

import java.awt.Point;
import java.util.concurrent.Callable;

import network.Network;
import network.Node;

import other.Configuration;

/**
 * Networks of a new algorithm whose code is compiled with the running JDK's javac.
 */
public class Fixture {

    /**
     * A line of nodes 0-1-...-(count-1), 200 px apart, whose links take speed ms, in an algorithm
     * whose MyAlgorithm class holds body.
     */
    public static Network Line(int count, int speed, String body) {
        Configuration.Initialize();
        Configuration.javaCompilerPath = System.getProperty("java.home") + "/bin/javac";
        Algorithm algorithm = new Algorithm();
        algorithm.GetSourceCode().SetCode("import algorithm.*;\nimport network.Message;\nimport java.util.*;\n"
                + "public class MyAlgorithm extends DistributedAlgorithm\n{\n" + body + "\n}\n");
        boolean compiled = algorithm.GetSourceCode().Compile();
        assertTrue(algorithm.GetSourceCode().GetCompilationError(), compiled);
        Network network = algorithm.networks[0];
        for (int i = 0; i < count; i++) {
            Node node = network.AddNode();
            node.SetPosition(new Point(100 + 200 * i, 100));
            if (i > 0)
                network.AddLink(network.nodes[i - 1], node).prop.put("transferSpeed", speed);
        }
        return network;
    }

    /** Waits up to 10 s for the condition. */
    public static void Await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++)
            Thread.sleep(50);
        assertTrue(what, condition.call());
    }
}
