/*
 * Checks that an algorithms collection survives a save and reload with its renames, deletions,
 * edited code and the compiler path, and that a copied algorithm shares no state with its source.
 * The first test deletes the algorithm file so that creation starts from the default single
 * collection.
 */
package algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;

import network.Network;

import org.junit.Test;

import other.Configuration;

public class AlgorithmsCollectionTest {

    @Test
    public void collectionsAndAlgorithmsComeBackFromSave() {
        // With no saved file, creation gives the default collection that the next two asserts
        // expect.
        new File(Configuration.algorithmFile).delete();
        AlgorithmsCollection collection = AlgorithmsCollection.CreateAlgorithmsCollection();
        assertArrayEquals(new String[] {"Algorithm collection 1"}, collection.GetAlgorithmsCollectionList());
        assertArrayEquals(new String[] {"algorithm"}, collection.GetAlgorithmList(0));

        // The new collection's index is returned: 1, after the default at 0.
        assertEquals(1, collection.NewAlgorithmsCollection("second"));
        collection.NewAlgorithmsCollection("gone");
        // Index 2 is "gone", so only "first" and "second" remain, in order.
        collection.DeleteAlgorithmsCollection(2);
        collection.RenameAlgorithmsCollection(0, "first");
        assertEquals(0, collection.NewAlgorithm(1, "flood"));
        collection.NewAlgorithm(1, "echo");
        collection.RenameAlgorithm(1, 1, "wave");
        // Deleting index 0 ("flood") leaves "wave" at index 0 of collection 1.
        collection.DeleteAlgorithm(1, 0);
        Network network = collection.GetAlgorithm(1, 0).networks[0];
        network.AddLink(network.AddNode(), network.AddNode());
        collection.GetAlgorithm(1, 0).GetSourceCode().SetCode("edited");
        // Set just before Save and changed just after, so the later assert shows the path was read
        // back from the file.
        Configuration.javaCompilerPath = "/opt/jdk/bin/javac";
        collection.Save();
        Configuration.javaCompilerPath = "changed";

        AlgorithmsCollection loaded = AlgorithmsCollection.CreateAlgorithmsCollection();
        assertArrayEquals(new String[] {"first", "second"}, loaded.GetAlgorithmsCollectionList());
        assertArrayEquals(new String[] {"wave"}, loaded.GetAlgorithmList(1));
        assertEquals("edited", loaded.GetAlgorithm(1, 0).GetSourceCode().GetCode());
        assertEquals("/opt/jdk/bin/javac", Configuration.javaCompilerPath);
        // Repaired after loading: the links' message buffers are back.
        assertEquals(0, loaded.GetAlgorithm(1, 0).networks[0].links[0].GetNumberOfMessages(loaded.GetAlgorithm(1, 0).networks[0].nodes[0]));
    }

    @Test
    public void copyOfAnAlgorithmIsIndependent() {
        Algorithm algorithm = new Algorithm();
        algorithm.networks[0].AddNode();
        // Changes to the copy's node list and properties must not reach the original, which keeps
        // one node and the default name "new_name".
        Algorithm copy = algorithm.GetCopy();
        assertNotSame(algorithm, copy);
        copy.networks[0].AddNode();
        copy.visualizationData[0].properties.put("name", "copied");
        assertEquals(1, algorithm.networks[0].nodes.length);
        assertEquals("new_name", algorithm.visualizationData[0].properties.get("name"));
        // The copied network must point back to the copy, not to the original algorithm.
        assertSame(copy, copy.networks[0].GetAlgorithm());
    }
}
