package graphics;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.TreeMap;

import other.AssociativeArray;
import other.Functions;

/**
 * A class containing all data needed to visualize a network which is the same
 * for every algorithm over each network created with the same algorithm.
 *
 */
public class StandardVisualizationData implements Cloneable, Serializable {
	
	/**
	 * This hashmap asociates whether a message type is going to be visualized or not.
	 */
	public AssociativeArray<Object, Object> notVisualizingMessageTypes;

	/**
	 * Asociate colors to message types
	 */
	public TreeMap<Integer, Color> messageTypesBgColors;
	
	/**
	 * Properties for the visualization of a network.
	 */
	public AssociativeArray<Object, Object> properties;
	
	/**
	 * The background colors for a node.
	 */
	public LinkedList<AssociativeArray<Object, Object>> nodeBgColors;
	
	/**
	 * Node width and height are stored as strings and parsed by GetNodeDimension. An empty
	 * same_color selects the rule list in nodeBgColors.
	 */
	public StandardVisualizationData() {
		notVisualizingMessageTypes = new AssociativeArray<Object, Object>();
		messageTypesBgColors = new TreeMap<Integer, Color>(); 
		properties = new AssociativeArray<Object, Object>();
		properties.put("name", "new_name");
		properties.put("node_text", "id");
		properties.put("node_width", "30");
		properties.put("node_height", "30");
		properties.put("same_color", "");
		nodeBgColors = new LinkedList<AssociativeArray<Object, Object>>();
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		// Each collection is replaced by a copy of its container. The LinkedList and TreeMap
		// clones are shallow, so the rule maps in nodeBgColors are shared with the original, and
		// changing a rule in place affects both.
		StandardVisualizationData newData = new StandardVisualizationData();
		newData.notVisualizingMessageTypes = (AssociativeArray<Object, Object>) notVisualizingMessageTypes.clone();
		newData.messageTypesBgColors = (TreeMap<Integer, Color>) messageTypesBgColors.clone();
		newData.properties = (AssociativeArray<Object, Object>) properties.clone();
		newData.nodeBgColors = (LinkedList<AssociativeArray<Object, Object>>) nodeBgColors.clone();
		return newData;
	}
	
	public Point GetNodeDimension() {
		// x holds the width and y the height. Both properties must be present, because toString is
		// called on them.
		return new Point(Functions.intVal(properties.get("node_width").toString()),
				Functions.intVal(properties.get("node_height").toString()));
	}
}
