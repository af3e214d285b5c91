/*
 * Draws nodes, links and in-flight messages onto the Graphics wrapper inherited from
 * Visualization, reading the visualizationData that the base class sets at the start of each
 * drawing pass. A node's fill color comes either from hashing one of its property values, when
 * "same_color" names a property, or from the first matching rule in nodeBgColors. Its label is the
 * property named by "node_text". Selected variants draw the same shapes with a 3-pixel gray
 * outline. The strokes and digest are transient, so Repair rebuilds them after deserialization,
 * since they come back null.
 */
package graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import network.Link;
import network.LinkMessage;
import network.Node;

import other.AssociativeArray;
import other.Functions;

import player.Player;

/**
 * This class takes care of drawing a network.
 *  
 * @see Visualization
 */
public class StandardVisualization extends Visualization implements Serializable {
	
	/** Stroke used to draw links which are inactive */
	protected transient Stroke dashedStroke;
	
	/** Stroke used to draw links which are active */
	protected transient Stroke normalStroke;
	
	/** Message digest used to compute colors for node backgrounds */
	protected transient MessageDigest sha1;
	
	public StandardVisualization() {
		// Dash pattern of 10 units drawn and 10 units skipped; it is used for inactive links.
		dashedStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] { 10, 10 }, 0);
		normalStroke = new BasicStroke();
		// The superclass constructor runs first and creates graphics, so it is already usable
		// here.
		graphics.SetColor(Color.BLACK);
		sha1 = null;
		try {
			// If SHA-1 is unavailable, sha1 stays null and GetColorFromString falls back to
			// String.hashCode.
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch(Exception e) {}
	}
	
	/**
	 * Return a color out of an input string. The colour is the same for the same input given!
	 *  
	 * @param s
	 * 		A string.
	 * @return
	 * 		A colour.
	 */
	protected Color GetColorFromString(String s) {
		if(s != null) {
			if(sha1 != null) {
				// digest() resets the digest after each call, so every input is hashed from a
				// fresh state and equal strings always give equal colors.
				sha1.update(s.getBytes());
				// The digest is read as a positive number in hex, and six hex characters after the
				// first are taken as an RRGGBB value.
				return Color.decode("#"+(new BigInteger(1, sha1.digest())).toString(16).substring(1, 7));
			} else {
				int num = s.hashCode();
				if(num < 0) num = -num;
				// new Color(int) keeps only the low 24 bits as RGB; for example, a hash of -5
				// becomes 5, which gives a near-black Color(0, 0, 5).
				return new Color(num);
			}
		}
		// A null property value gives a white background.
		return Color.WHITE;
	}
	
	public void DrawStaticNode(Node node) {
		Color c = Color.WHITE;
		// An empty "same_color" (the default in StandardVisualizationData) selects the rule list
		// instead of hashing.
		Object o = visualizationData.properties.get("same_color");
		if((o != null) && (!o.equals(""))) {
			// o changes role here, from the property name to that node's value for it.
			o = node.prop.get(o);
			if(o != null) {
				c = GetColorFromString(o.toString());
			}
		} else {
			/* The first rule whose property matches 'equals_to' decides the color */
			Iterator<AssociativeArray<Object, Object>> it = visualizationData.nodeBgColors.iterator();
			boolean found = false;
			while(it.hasNext() && (!found)) {
				o = it.next();				
				// Each rule holds "property", "equals_to" and "color" keys. The match uses equals,
				// so the String "1" does not match the Integer 1.
				Object value = node.prop.get(((AssociativeArray<Object, Object>)o).get("property"));
				if((value != null) && (value.equals(((AssociativeArray<Object, Object>)o).get("equals_to")))) {
					found = true;
					c = (Color) ((AssociativeArray<Object, Object>)o).get("color");
				}
			}
		}
		
		// A node lacking the label property is drawn with an empty label rather than failing.
		o = node.prop.get(visualizationData.properties.get("node_text"));
		if(o == null) {
			o = "";
		}
		
		graphics.SetFillColor(c);
		graphics.SetColor(Color.BLACK);
		// The stroke is set explicitly because a previous selected draw may have left the thick
		// stroke on the shared graphics.
		graphics.SetStroke(normalStroke);
		graphics.DrawLabelledEllipse(node.position, node.dimension, o.toString());
	}
	
	public void DrawStaticSelectedNode(Node node) {
		Color c = Color.WHITE;
		Object o = visualizationData.properties.get("same_color");
		if((o != null) && (!o.equals(""))) {
			o = node.prop.get(o);
			if(o != null) {
				c = GetColorFromString(o.toString());
			}
		} else {
			/* The first rule whose property matches 'equals_to' decides the color */
			Iterator<AssociativeArray<Object, Object>> it = visualizationData.nodeBgColors.iterator();
			boolean found = false;
			while(it.hasNext() && (!found)) {
				o = it.next();				
				Object value = node.prop.get(((AssociativeArray<Object, Object>)o).get("property"));
				if((value != null) && (value.equals(((AssociativeArray<Object, Object>)o).get("equals_to")))) {
					found = true;
					c = (Color) ((AssociativeArray<Object, Object>)o).get("color");
				}
			}
		}
		
		o = node.prop.get(visualizationData.properties.get("node_text"));
		if(o == null) {
			o = "";
		}
		
		graphics.SetFillColor(c);
		// The 3-pixel stroke and gray outline mark the node as selected, while the fill and label
		// stay as in the unselected drawing.
		graphics.SetStroke(new BasicStroke(3.0f));
		graphics.SetColor(Color.GRAY);
		graphics.DrawLabelledEllipse(node.position, node.dimension, o.toString());
	}
	
	public void DrawStaticLink(Link link) {
		boolean active = Functions.BooleanValDef(link.prop.get("active").toString(), true);
		
		if(active) {
			// Active links are drawn solid and inactive ones dashed.
			graphics.SetStroke(normalStroke);
		} else {
			graphics.SetStroke(dashedStroke);
		}
		graphics.SetColor(Color.BLACK);
		graphics.DrawLabelledLine(link.GetFirstNode().position, link.GetSecondNode().position);
	}
	
	public void DrawNode(Player player, Node node) {
		Map<Object, Object> properties = node.prop;
		// While a node thread exists, its runtime properties drive the color and label instead of
		// the node's static properties.
		if(node.nodeThread != null) {
			properties = node.nodeThread.prop;
		}
		
		Color c = Color.WHITE;
		Object o = visualizationData.properties.get("same_color");
		if((o != null) && (!o.equals(""))) {
			o = properties.get(o);
			if(o != null) {
				c = GetColorFromString(o.toString());
			}
		} else {
			/* The first rule whose property matches 'equals_to' decides the color */
			Iterator<AssociativeArray<Object, Object>> it = visualizationData.nodeBgColors.iterator();
			boolean found = false;
			while(it.hasNext() && (!found)) {
				o = it.next();				
				Object value = properties.get(((AssociativeArray<Object, Object>)o).get("property"));
				if((value != null) && (value.equals(((AssociativeArray<Object, Object>)o).get("equals_to")))) {
					found = true;
					c = (Color) ((AssociativeArray<Object, Object>)o).get("color");
				}
			}
		}
		
		o = properties.get(visualizationData.properties.get("node_text"));
		if(o == null) {
			o = "";
		}
		
		graphics.SetFillColor(c);
		graphics.SetStroke(normalStroke);
		graphics.SetColor(Color.BLACK);
		graphics.DrawLabelledEllipse(node.position, node.dimension, o.toString());
	}
	
	public void DrawSelectedNode(Player player, Node node) {
		Map<Object, Object> properties = node.prop;
		if(node.nodeThread != null) {
			properties = node.nodeThread.prop;
		}

		Color c = Color.WHITE;
		Object o = visualizationData.properties.get("same_color");
		if((o != null) && (!o.equals(""))) {
			o = properties.get(o);
			if(o != null) {
				c = GetColorFromString(o.toString());
			}
		} else {
			/* The first rule whose property matches 'equals_to' decides the color */
			Iterator<AssociativeArray<Object, Object>> it = visualizationData.nodeBgColors.iterator();
			boolean found = false;
			while(it.hasNext() && (!found)) {
				o = it.next();				
				Object value = properties.get(((AssociativeArray<Object, Object>)o).get("property"));
				if((value != null) && (value.equals(((AssociativeArray<Object, Object>)o).get("equals_to")))) {
					found = true;
					c = (Color) ((AssociativeArray<Object, Object>)o).get("color");
				}
			}
		}
		
		o = properties.get(visualizationData.properties.get("node_text"));
		if(o == null) {
			o = "";
		}
		
		graphics.SetFillColor(c);
		graphics.SetStroke(new BasicStroke(3.0f));
		graphics.SetColor(Color.GRAY);
		graphics.DrawLabelledEllipse(node.position, node.dimension, o.toString());
	}
	
	public void DrawLink(Player player, Link link) {
		boolean active = Functions.BooleanValDef(link.prop.get("active").toString(), true);
		
		if(!active) {
			// An inactive link with a positive activationTimer is shown as active once the
			// player's running time reaches it. For example, with a timer of 500 and a running
			// time of 600 it is drawn solid; a timer of 0 never activates it.
			int activationTimer = Functions.intVal(link.prop.get("activationTimer").toString());
			if(activationTimer > 0) {
				if(activationTimer <= player.GetRunningTime()) {
					active = true;
				}
			}
		}
		
		if(active) {
			graphics.SetStroke(normalStroke);
		} else {
			graphics.SetStroke(dashedStroke);
		}
		graphics.SetColor(Color.BLACK);
		graphics.DrawLabelledLine(link.GetFirstNode().position, link.GetSecondNode().position);
	}
	
	public void DrawSelectedLink(Player player, Link link) {
		boolean active = Functions.BooleanValDef(link.prop.get("active").toString(), true);
		
		if(!active) {
			int activationTimer = Functions.intVal(link.prop.get("activationTimer").toString());
			if(activationTimer > 0) {
				if(activationTimer <= player.GetRunningTime()) {
					active = true;
				}
			}
		}
		
		graphics.SetStroke(new BasicStroke(3.0f));
		graphics.SetColor(Color.GRAY);
		graphics.DrawLabelledLine(link.GetFirstNode().position, link.GetSecondNode().position);
	}
	
	public void DrawMessage(Player player, LinkMessage mes) {
		// Message types listed in notVisualizingMessageTypes are skipped entirely.
		if(!visualizationData.notVisualizingMessageTypes.containsKey(mes.message.GetType())) {
			float ratio = mes.GetProgress();
			// Progress is capped at 1 so a message never appears past its recipient.
			if(ratio > 1) {
				ratio = 1;
			}
			int x = mes.recipient.position.x - mes.sender.position.x;
			// Linear interpolation from sender to recipient. With a sender at (0,0), a recipient
			// at (100,40) and a ratio of 0.25, the message is drawn at (25,10).
			x = mes.sender.position.x + Math.round(x * ratio);
			int y = mes.recipient.position.y - mes.sender.position.y;
			y = mes.sender.position.y + Math.round(y * ratio);
			graphics.SetFillColor(mes.message.GetBackgroundColor());
			graphics.SetStroke(normalStroke);
			graphics.SetColor(Color.BLACK);
			graphics.DrawLabelledEllipse(new Point(x, y), LinkMessage.dimension);
		}
	}
	
	public void DrawSelectedMessage(Player player, LinkMessage mes) {
		if(!visualizationData.notVisualizingMessageTypes.containsKey(mes.message.GetType())) {
			float ratio = mes.GetProgress();
			if(ratio > 1) {
				ratio = 1;
			}
			int x = mes.recipient.position.x - mes.sender.position.x;
			x = mes.sender.position.x + Math.round(x * ratio);
			int y = mes.recipient.position.y - mes.sender.position.y;
			y = mes.sender.position.y + Math.round(y * ratio);
			graphics.SetFillColor(mes.message.GetBackgroundColor());
			graphics.SetStroke(new BasicStroke(3.0f));
			graphics.SetColor(Color.GRAY);
			graphics.DrawLabelledEllipse(new Point(x, y), LinkMessage.dimension);
		}
	}
	
	public void Repair() {
		// Rebuilds the same transient strokes and digest as the constructor, without touching the
		// graphics color.
		dashedStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] { 10, 10 }, 0);
		normalStroke = new BasicStroke();
		sha1 = null;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch(Exception e) {}
	}
}
