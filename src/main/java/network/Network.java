/*
 * Holds a graph as arrays of nodes and links plus a property map, and builds, edits, queries and
 * tests it. Edits copy the arrays into new ones one slot longer or shorter. Adding or deleting a
 * node rebuilds idMappingIndeces, which maps each node's "id" property to its array position and
 * is what GetNodeIndex reads. Anything that fills nodes directly must therefore call
 * ActualiseIdMappingIndeces before index lookups. Generators clear the graph, create nodes, wire
 * links through AddLink, shuffle each node's link order, refresh the id map and hand positions to
 * Layout.
 */
package network;

import algorithm.Algorithm;

import form.NetworkEditorForm;
import form.VisualizationForm;

import graphics.Layout;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JFrame;

import other.AssociativeArray;
import other.Functions;

import player.Player;

public class Network implements Serializable
{
	protected String name ="new_network";
	protected Algorithm algorithm;
	/**
	 * Cache from node id to array index; it is stale after any direct change to nodes until
	 * ActualiseIdMappingIndeces runs again.
	 */
	protected HashMap<Integer, Integer> idMappingIndeces = new HashMap<Integer, Integer>();
	public Node[] nodes;
	public Link[] links;
	public AssociativeArray<Object, Object> prop = new AssociativeArray<Object, Object>();

	/**
	 * AddNode and every generator create nodes through this one public, non-final method, so a
	 * subclass can override it to supply its own node type.
	 */
	public Node CreateNode()
	{
		return new Node(this);
	}

	public Link CreateLink(Node n1, Node n2)
	{
		return new Link(n1, n2);
	}

	public Network(Algorithm algorithm)
	{
		this.algorithm=algorithm;
		this.nodes=new Node[0];
		this.links=new Link[0];
		prop.put("networkType", "asynchronous");
	}

	public String GetName()
	{
		return name;
	}

	public void SetName(String name)
	{
		this.name=name;
	}
	
	/**
	 * The id map is rebuilt after the copy so that GetNodeIndex finds the new node at the last
	 * index.
	 */
	public Node AddNode()
	{
		Node[] ns = new Node[nodes.length + 1];
		System.arraycopy(nodes, 0, ns, 0, nodes.length);
		ns[ns.length - 1] = CreateNode();
		nodes = ns;
		ActualiseIdMappingIndeces();
		return nodes[nodes.length - 1];
	}

	/**
	 * Links are removed first so that neither endpoint keeps a reference to a dropped link. The
	 * loop rereads links[0] each time because DeleteLink shrinks node.links. A null node is
	 * ignored.
	 */
	public void DeleteNode(Node node)
	{
		if (node != null)
		{
			while (node.links.length != 0)
				DeleteLink(node.links[0]);
			// Compacts the surviving nodes to the front in their old order, and pos ends as the
			// new length. If the node is not in the array, pos equals the old length and the
			// contents stay the same.
			int pos = 0;
			for (int i = 0; i < nodes.length; i++)
			{
				if (nodes[i] != node)
				{
					nodes[pos] = nodes[i];
					pos++;
				}
			}
			Node[] newNodes = new Node[pos];
			System.arraycopy(nodes, 0, newNodes, 0, pos);
			nodes = newNodes;
			ActualiseIdMappingIndeces();
		}
	}
	
	/**
	 * Builds a new map rather than editing the old one. Every node needs a non-null "id" property
	 * or toString throws. For duplicate ids the later index overwrites the earlier one.
	 */
	public void ActualiseIdMappingIndeces()
	{
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i=0;i<nodes.length;i++)
			map.put(Functions.intVal(nodes[i].prop.get("id").toString()), i);
		idMappingIndeces = map;
	}
	
	/**
	 * Returns -1 when the node's id is not in the map, for example a node placed into nodes
	 * without a map refresh.
	 */
	public int GetNodeIndex(Node node)
	{
		Integer index = idMappingIndeces.get(Functions.intVal(node.prop.get("id").toString()));
		if (index!=null)
			return index;
		return -1;		
	}

	/**
	 * Scans linearly instead of using the map, so it still works while the map is stale; it
	 * returns the first match or null.
	 */
	public Node GetNodeById(int id)
	{
		for (int i = 0; i < nodes.length; i++)
			if (Functions.intVal(nodes[i].prop.get("id").toString()) == id)
				return nodes[i];
		return null;
	}
	
	/**
	 * Refuses self-loops and a second link between the same pair by returning null. Both endpoints
	 * register the new link, which LinkExists relies on.
	 */
	public Link AddLink(Node node1, Node node2)
	{
		if (node1 == node2 || LinkExists(node1, node2))
			return null;
		Link[] ls = new Link[links.length + 1];
		System.arraycopy(links, 0, ls, 0, links.length);
		ls[ls.length - 1] = CreateLink(node1, node2);
		links = ls;
		node1.AddLink(links[links.length - 1]);
		node2.AddLink(links[links.length - 1]);
		return links[links.length - 1];
	}
	
	/**
	 * Detaches the link from each endpoint, then compacts the array the same way DeleteNode does.
	 * The id map is untouched because it covers nodes only.
	 */
	public void DeleteLink(Link link)
	{
		if (link != null)
		{
			Node node = link.GetFirstNode();
			if (node != null)
				node.DeleteLink(link);
			node = link.GetSecondNode();
			if (node != null)
				node.DeleteLink(link);
			int pos = 0;
			for (int i = 0; i < links.length; i++)
			{
				if (links[i] != link)
				{
					links[pos] = links[i];
					pos++;
				}
			}
			Link[] newLinks = new Link[pos];
			System.arraycopy(links, 0, newLinks, 0, pos);
			links = newLinks;
		}
	}
	
	/**
	 * Looks only at node1's own link list, so it is correct only because AddLink registers each
	 * link at both ends; the argument order does not matter.
	 */
	public boolean LinkExists(Node node1, Node node2)
	{
		for (int i = 0; i < node1.links.length; i++)
			if (node1.links[i].GetOtherNode(node1) == node2)
				return true;
		return false;
	}
	
	/**
	 * Leaves idMappingIndeces as it was; callers rebuild it after refilling nodes.
	 */
	public void Clear()
	{
		nodes = new Node[0];
		links = new Link[0];
	}

	public void OpenEditorForm(JFrame caller)
	{
		NetworkEditorForm frm = new NetworkEditorForm(caller, this);
		frm.setVisible(true);
	}
	
	public void OpenVisualizationForm(JFrame caller)
	{
		VisualizationForm frm = new VisualizationForm(caller, this);
		frm.setVisible(true);
	}
	
	public Algorithm GetAlgorithm()
	{
		return algorithm;
	}
	
	public Node GetNodeAtPosition(Point p)
	{
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].IsAtPosition(p))
				return nodes[i];
		return null;
	}

	public Link GetLinkAtPosition(Point p)
	{
		for (int i = 0; i < links.length; i++)
			if (links[i].IsAtPosition(p))
				return links[i];
		return null;
	}

	/**
	 * A null dimension counts as visible. A node lying exactly on the edge (x == width) still
	 * counts as inside.
	 */
	public boolean IsWholeGraphVisible(Dimension dimension)
	{
		if (dimension != null)
			for (int i = 0; i < nodes.length; i++)
			{
				if (nodes[i].position.x < 0 || nodes[i].position.y < 0)
					return false;
				if (nodes[i].position.x > dimension.width || nodes[i].position.y > dimension.height)
					return false;
			}
		return true;
	}
	
	/**
	 * Finds the smallest non-negative id not held by any node, tracking only ids 0..n for n nodes.
	 * At most n of these n+1 slots can be marked, so one is always free. For example, ids 0, 1 and
	 * 3 give slots 0..3, and the result is 2. An id such as 7 falls outside the range and is
	 * ignored.
	 */
	public int NextFreeNodeId()
	{
		boolean[] occupied = new boolean[nodes.length + 1];
		for (int i = 0; i < occupied.length; i++)
			occupied[i] = false;
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] != null)
			{
				Object o = nodes[i].prop.get("id");
				if (o != null)
				{
					int id = Functions.intVal(o.toString());
					if (id>=0 && id< occupied.length)
						occupied[id] = true;
				}
			}
		for (int i = 0; i < occupied.length; i++)
			if (!occupied[i])
				return i;
		return -1;
	}
	
	public boolean IsNodeIdInUse(int id)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			int id2 = Functions.intVal(nodes[i].prop.get("id").toString());
			if (id2==id)
				return true;
		}
		return false;
	}
	
	/**
	 * The link count is capped at n(n-1)/2, so 4 nodes allow at most 6. The first endpoint is
	 * redrawn while it is already linked to every other node, so the second loop always has a free
	 * partner. The second endpoint is redrawn until it differs from the first and is not yet
	 * linked to it.
	 */
	public void CreateRandomGraph(int node, int link, Dimension dimension)
	{
		Clear();
		nodes = new Node[node];
		for (int i = 0; i < node; i++)
			nodes[i] = CreateNode();
		if (link > node * (node - 1) / 2)
			link = node * (node - 1) / 2;
		Random rnd = new Random();
		for (int i = 0; i < link; i++)
		{
			int n1, n2;
			do
			{
				n1 = rnd.nextInt(node);
			}
			while (nodes[n1].links.length >= node - 1);
			do
			{
				n2 = rnd.nextInt(node);
			}
			while (LinkExists(nodes[n1], nodes[n2]) || n1 == n2);
			AddLink(nodes[n1], nodes[n2]);
		}
		ShuffleLinks();
		ActualiseIdMappingIndeces();
		Layout.RandomLayout(this, dimension);
	}
	
	public void CreatePlanarGraph(int node, int link, Dimension dimension)
	{
		// TODO:implement
	}
	
	/**
	 * Each pair is visited as both (i,j) and (j,i). The second AddLink returns null through
	 * LinkExists, which leaves exactly n(n-1)/2 links.
	 */
	public void CreateCompleteGraph(int node, Dimension dimension)
	{
		Clear();
		nodes = new Node[node];
		for (int i = 0; i < node; i++)
			nodes[i] = CreateNode();
		for (int i = 0; i < node; i++)
			for (int j = 0; j < node; j++)
				if (i != j)
					AddLink(nodes[i], nodes[j]);
		ShuffleLinks();
		Layout.CyclicLayout(this, dimension);
		ActualiseIdMappingIndeces();
	}
	
	/**
	 * Depth-first two-colouring where 0 means unvisited. A node keeps the colour it gets on its
	 * first visit, and its neighbours are offered the other colour. Nodes are never recoloured, so
	 * on a non-bipartite graph neighbours may share a colour. GetNodeIndex is used, so the id map
	 * must be current.
	 */
	protected void MarkBipartite(Node node, int color, int[] result)
	{
		if (node != null)
		{
			int index = GetNodeIndex(node);
			if (result[index] == 0)
			{
				result[index] = color;
				if (color == 1)
					color = 2;
				else
					color = 1;
				for (int i = 0; i < node.links.length; i++)
					MarkBipartite(node.links[i].GetOtherNode(node), color, result);
			}
		}
	}
	
	/**
	 * Each still-unvisited node starts a new component with colour 1.
	 */
	public int[] MarkBipartite()
	{
		int[] result = new int[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			result[i] = 0;
		for (int i = 0; i < nodes.length; i++)
			if (result[i] == 0)
				MarkBipartite(nodes[i], 1, result);
		return result;
	}

	/**
	 * The first node1 nodes form one side and the remaining node2 nodes the other; links only
	 * cross between them. The cap is node1*node2, so sides of 3 and 2 give at most 6. A left node
	 * that already has node2 links is full and is redrawn.
	 */
	public void CreateBipartiteGraph(int node1, int node2, int link, Dimension dimension)
	{
		Clear();
		nodes = new Node[node1 + node2];
		for (int i = 0; i < node1 + node2; i++)
			nodes[i] = CreateNode();
		if (link > node1 * node2)
			link = node1 * node2;
		Random rnd = new Random();
		for (int i = 0; i < link; i++)
		{
			int n1, n2;
			do
			{
				n1 = rnd.nextInt(node1);
			}
			while (nodes[n1].links.length >= node2);
			do
			{
				n2 = rnd.nextInt(node2) + node1;
			}
			while (LinkExists(nodes[n1], nodes[n2]));
			AddLink(nodes[n1], nodes[n2]);
		}
		ShuffleLinks();
		ActualiseIdMappingIndeces();
		Layout.BipartiteLayout(this, dimension);
	}
	
	/**
	 * Every left node links to every right node; no pair repeats, so the result has node1*node2
	 * links.
	 */
	public void CreateCompleteBipartiteGraph(int node1, int node2, Dimension dimension)
	{
		Clear();
		nodes = new Node[node1 + node2];
		for (int i = 0; i < node1 + node2; i++)
			nodes[i] = CreateNode();
		for (int i = 0; i < node1; i++)
			for (int j = 0; j < node2; j++)
				AddLink(nodes[i], nodes[j + node1]);
		ShuffleLinks();
		ActualiseIdMappingIndeces();
		Layout.BipartiteLayout(this, dimension);
	}
	
	/**
	 * Builds the path 0..n-1 and then the closing link 0-(n-1). With 2 nodes the closing link
	 * repeats 0-1, AddLink returns null and one link remains. With 0 or 1 nodes there are no
	 * links.
	 */
	public void CreateCyclicGraph(int node, Dimension dimension)
	{
		Clear();
		nodes = new Node[node];
		for (int i = 0; i < node; i++)
			nodes[i] = CreateNode();
		if (node > 1)
		{
			for (int i = 0; i < node - 1; i++)
				AddLink(nodes[i], nodes[i + 1]);
			AddLink(nodes[0], nodes[node - 1]);
		}
		ActualiseIdMappingIndeces();
		ShuffleLinks();
		Layout.CyclicLayout(this, dimension);
	}
	
	/**
	 * The node in row i, column j sits at index i*width+j. The first loop links horizontal
	 * neighbours and the second links each node to the one below it (+width). For width 3 and
	 * height 2 this gives 2*2 horizontal plus 3 vertical, 7 links.
	 */
	public void CreateGridGraph(int width, int height, Dimension dimension)
	{
		Clear();
		nodes = new Node[width * height];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = CreateNode();
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width - 1; j++)
				AddLink(nodes[i * width + j], nodes[i * width + j + 1]);
		for (int i = 0; i < height - 1; i++)
			for (int j = 0; j < width; j++)
				AddLink(nodes[i * width + j], nodes[i * width + j + width]);
		ActualiseIdMappingIndeces();
		ShuffleLinks();
		Layout.GridLayout(this, dimension, width, height);
	}
	
	/**
	 * Depth is first lowered to nodeCount and then raised to at least 2.
	 */
	public void CreateTreeGraph(int nodeCount, int depth, Dimension d)
	{
		Clear();
		if (nodeCount < depth)
			depth = nodeCount;
		if (depth < 2)
			depth = 2;
		int[][] tree = new int[depth][nodeCount];
		int[] treeSize = new int[depth];
		Random rnd = new Random();
		for (int i = 0; i < depth; i++)
			treeSize[i] = 0;
		// The first depth nodes put one node on each level so no level is empty. The rest go to a
		// random level from 1 to depth-1, so level 0 holds exactly one node, the root. For 7 nodes
		// and depth 3: start at 1,1,1, then spread the remaining 4 over levels 1 and 2.
		for (int i = 0; i < nodeCount; i++)
		{
			if (i < depth)
				treeSize[i]++;
			else
			{
				int a = 0;
				if (depth > 1)
					a = rnd.nextInt(depth - 1) + 1;
				treeSize[a]++;
			}
		}
		// tree[i][j] is a random parent index in level i-1. The row is trimmed to the level's size
		// and sorted, so children run left to right in the same order as their parents.
		for (int i = 1; i < depth; i++)
		{
			for (int j = 0; j < treeSize[i]; j++)
				tree[i][j] = rnd.nextInt(treeSize[i - 1]);
			int[] row = new int[treeSize[i]];
			System.arraycopy(tree[i], 0, row, 0, treeSize[i]);
			tree[i] = row;
			Arrays.sort(tree[i]);
		}
		Node[][] treeNodes = new Node[depth][];
		int minX = Layout.MinHorizontalPosition(this);
		int minY = Layout.MinVerticalPosition(this);
		int maxX = Layout.MaxHorizontalPosition(this, d);
		int maxY = Layout.MaxVerticalPosition(this, d);
		// Levels are spaced evenly between minY and maxY. With minY 0, maxY 300 and depth 4, dy is
		// 100 and rows fall at 0, 100, 200 and 300.
		int dy = (maxY - minY) / 2; // step
		if (depth > 1)
			dy = (maxY - minY) / (depth - 1);
		int y = (maxY + minY) / 2;
		if (depth > 1)
			y = minY;
		nodes = new Node[nodeCount];
		int num = 0;
		for (int i = 0; i < depth; i++)
		{
			// Nodes are spread evenly across the width within a level; a lone node is placed at
			// the horizontal centre.
			int dx = (maxX - minX) / 2; // step
			if (treeSize[i] > 1)
				dx = (maxX - minX) / (treeSize[i] - 1);
			int x = (maxX + minX) / 2;
			if (treeSize[i] > 1)
				x = minX;
			treeNodes[i] = new Node[treeSize[i]];
			for (int j = 0; j < treeSize[i]; j++)
			{
				treeNodes[i][j] = CreateNode();
				nodes[num] = treeNodes[i][j];
				treeNodes[i][j].SetPosition(new Point(x, y));
				// Every non-root node links to its chosen parent, which was created during the
				// previous level pass.
				if (i > 0)
					AddLink(treeNodes[i][j], treeNodes[i - 1][tree[i][j]]);
				x += dx;
				num++;
			}
			y += dy;
		}
		ActualiseIdMappingIndeces();
		ShuffleLinks();
		Layout.CenterLayout(this, d);
	}
	
	/**
	 * Uses the same colouring as MarkBipartite, but a node that is already coloured must hold the
	 * colour its neighbour expects; otherwise false propagates up. In a triangle, the third node
	 * is reached needing the colour it already has from the other side, so the test fails.
	 */
	protected boolean TestBipartite(Node node, int color, int[] result)
	{
		if (node != null)
		{
			int index = GetNodeIndex(node);
			if (result[index] == 0)
			{
				result[index] = color;
				if (color == 1)
					color = 2;
				else
					color = 1;
				for (int i = 0; i < node.links.length; i++)
					if (!TestBipartite(node.links[i].GetOtherNode(node), color, result))
						return false;
				return true;
			}
			else
				return result[index] == color;
		}
		return true;
	}
	
	/**
	 * Tests each component separately; an empty network counts as bipartite.
	 */
	public boolean TestBipartite()
	{
		int[] set = new int[nodes.length];
		boolean result = true;
		for (int i = 0; i < nodes.length; i++)
			set[i] = 0;
		for (int i = 0; i < nodes.length; i++)
			if (set[i] == 0)
			{
				result = TestBipartite(nodes[i], 1, set);
				if (!result)
					return false;
			}
		return true;
	}
	
	/**
	 * Compares counts only, which is valid because AddLink refuses loops and duplicates; for
	 * example, 4 nodes are complete at 6 links.
	 */
	public boolean TestComplete()
	{
		return links.length == nodes.length * (nodes.length - 1) / 2;
	}

	/**
	 * The id map is refreshed first so that index lookups during the run match the current node
	 * array.
	 */
	public void PrepareForVisualization(Player player)
	{
		ActualiseIdMappingIndeces();
		for (int i = 0; i < nodes.length; i++)
			nodes[i].PrepareForVisualization(player);
		for (int i = 0; i < links.length; i++)
			links[i].PrepareForVisualization();
	}

	/**
	 * Reorders each node's own link list; the network's links array stays as it is.
	 */
	public void ShuffleLinks()
	{
		for (int i=0;i<nodes.length;i++)
			nodes[i].ShuffleLinks();
	}
}
