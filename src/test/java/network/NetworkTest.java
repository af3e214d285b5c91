/*
 * Checks the graph generators against link counts, completeness and bipartiteness, the editor's
 * layouts against the panel bounds, and adding and deleting nodes and links with id reuse. Each
 * test uses the first network of a new algorithm and an 800 by 600 panel.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import algorithm.Algorithm;

import graphics.Layout;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.Test;

public class NetworkTest {

    Network network = new Algorithm().networks[0];
    Dimension panel = new Dimension(800, 600);

    /**
     * Requires the link count, both graph tests, that every node fits the panel and that no link
     * joins a node to itself.
     */
    void AssertGraph(String name, int links, boolean complete, boolean bipartite) {
        assertEquals(name, links, network.links.length);
        assertEquals(name, complete, network.TestComplete());
        assertEquals(name, bipartite, network.TestBipartite());
        assertTrue(name, network.IsWholeGraphVisible(panel));
        for (Link link : network.links)
            assertTrue(name, link.GetFirstNode() != link.GetSecondNode());
    }

    @Test
    public void graphCreatorsGiveWhatTheTestMenuTells() {
        // Complete on 6 nodes has 6·5/2 = 15 links; 3×4 bipartite has 12; a tree of 12 nodes has
        // 11; a 3 by 2 grid has (3−1)·2 + 3·(2−1) = 7; only the even cycle is bipartite.
        network.CreateCompleteGraph(6, panel);
        AssertGraph("complete", 15, true, false);
        network.CreateCompleteBipartiteGraph(3, 4, panel);
        AssertGraph("complete bipartite", 12, false, true);
        network.CreateBipartiteGraph(4, 4, 10, panel);
        AssertGraph("bipartite", 10, false, true);
        network.CreateCyclicGraph(5, panel);
        AssertGraph("odd cycle", 5, false, false);
        network.CreateCyclicGraph(6, panel);
        AssertGraph("even cycle", 6, false, true);
        network.CreateTreeGraph(12, 4, panel);
        AssertGraph("tree", 11, false, true);
        network.CreateGridGraph(3, 2, panel);
        AssertGraph("grid", 7, false, true);
        // 60 random links on 10 nodes are cut to 45, the most possible without loops or
        // duplicates.
        network.CreateRandomGraph(10, 60, panel);
        AssertGraph("random, capped at complete", 45, true, false);
    }

    @Test
    public void everyLayoutOfTheEditorKeepsNodesInsideThePanel() {
        network.CreateCompleteBipartiteGraph(3, 3, panel);
        for (int layout = 0; layout < 6; layout++) {
            // Far outside, apart less than the panel's size, as a drag or another panel leaves them.
            for (int i = 0; i < network.nodes.length; i++)
                network.nodes[i].SetPosition(new Point(-2000 + 50 * i, 3000 + 20 * i));
            switch (layout) {
                case 0: Layout.RandomLayout(network, panel); break;
                case 1: Layout.CyclicLayout(network, panel); break;
                case 2: Layout.BipartiteLayout(network, panel); break;
                case 3: Layout.CenterLayout(network, panel); break;
                case 4: Layout.StretchToWindowLayout(network, panel); break;
                case 5: Layout.StretchToWindowLayout(network, panel); Layout.SnapToGridLayout(network, panel, 10); break;
            }
            assertTrue("layout " + layout, network.IsWholeGraphVisible(panel));
        }
    }

    @Test
    public void nodesAndLinksAreAddedAndDeleted() {
        Node a = network.AddNode(), b = network.AddNode(), c = network.AddNode();
        assertEquals("2", c.prop.get("id"));
        network.AddLink(a, b);
        assertNull("no second link between a pair", network.AddLink(b, a));
        assertNull("no loop", network.AddLink(a, a));
        network.AddLink(b, c);
        network.AddLink(a, c);

        // Deleting b removes its two links, leaving only a–c, and c moves to index 1.
        network.DeleteNode(b);
        assertEquals(2, network.nodes.length);
        assertEquals(1, network.links.length);
        assertEquals(1, a.links.length);
        assertSame(c, a.links[0].GetOtherNode(a));
        assertEquals(1, network.GetNodeIndex(c));
        // With ids 0, 1 and 2 in use, the next free id is 3.
        assertEquals("the freed id is taken again", "1", network.AddNode().prop.get("id"));
        assertEquals(3, network.NextFreeNodeId());

        Link ac = a.links[0];
        network.DeleteLink(ac);
        assertEquals(0, network.links.length);
        assertEquals(0, c.links.length);
        c.DeleteLink(c.GetLinkId(ac));
        assertEquals("a missing link's index deletes nothing", 0, c.links.length);
    }
}
