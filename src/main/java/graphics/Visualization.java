package graphics;

import java.awt.BasicStroke;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import network.Link;
import network.LinkMessage;
import network.Network;
import network.Node;

import player.Player;

/**
 * This is the parent class for every visualization of a network or algorithm.
 * It is also a superclass grouping the most common parts from which an algorithm or
 * network visualization is to be made.
 * 
 *
 */

public abstract class Visualization implements Serializable {

	/**
	 * The graphics used for the visualization.
	 */
	protected Graphics graphics;
	
	/**
	 * Visualization data about the network or algorithm which must be provived to be able
	 * to print the network or algorithm.
	 */
	protected StandardVisualizationData visualizationData;
	
	public Visualization() {
		// Created here so that subclass constructors can already use graphics.
		graphics = new Graphics();
	}
	
	/**
	 * The function draws a network with the given drawer.
	 * 
	 * @param network
	 * 		Network to be drawn to the canvas.
	 * @param canvas
	 * 		Canvas on which to draw the network.
	 */
	public void DrawStaticNetwork(Network network, java.awt.Graphics canvas) {
		// visualizationData is reloaded on every full draw. The single-element draw methods use
		// whatever data the last full draw loaded, and it is null before the first one.
		visualizationData = network.GetAlgorithm().GetActivatedVisualizationData();
		graphics.SetGraphics(canvas);
		graphics.Clear();
		Node[] nodes = network.nodes;
		// Links are drawn before nodes, so nodes cover the line ends.
		for(int i = 0; i < network.links.length; i++) {
			DrawStaticLink(network.links[i]);
		}
		for(int i = 0; i < nodes.length; i++) {
			DrawStaticNode(nodes[i]);
		}
	}
	
	/**
	 * This function must draw the link with the given graphics.
	 * 
	 * @param link
	 * 		Link to be drawn.
	 */
	public abstract void DrawStaticLink(Link link);
	
	
	/**
	 * This function must draw the node with the given graphics.
	 * 
	 * @param node
	 * 		Node to be drawn.
	 */
	public abstract void DrawStaticNode(Node node);
	
	/**
	 * Draws a selected static node.
	 * 
	 * @param node
	 * 		Node to be drawn.
	 */
	public abstract void DrawStaticSelectedNode(Node node);
	
	
	/**
	 * Draws a selected link.
	 *  
	 * @param link
	 * 		Link to be drawn.
	 */
	public void DrawStaticSelectedLink(Link link) {
		graphics.SetColor(java.awt.Color.GRAY);
		graphics.SetStroke(new BasicStroke(3));
		graphics.DrawLabelledLine(link.GetFirstNode().position, link.GetSecondNode().position);
		// The end nodes are redrawn over the thick line so that it does not cover them.
		DrawStaticNode(link.GetFirstNode());
		DrawStaticNode(link.GetSecondNode());
	}
	

	/**
	 * This function draws a network with the given graphics.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param canvas
	 * 		Canvas on which to draw the network.
	 */
	public void DrawNetwork(Player player, java.awt.Graphics canvas) {
		visualizationData = player.network.GetAlgorithm().GetActivatedVisualizationData();
		graphics.SetGraphics(canvas);
		graphics.Clear();
		Node[] nodes = player.network.nodes;
		for(int i = 0; i < player.network.links.length; i++) {
			DrawLink(player, player.network.links[i]);
		}
		
		// Messages are drawn after links and before nodes, so a message at either end passes under
		// the node.
		if(player.linksThread != null) {
			TreeMap<Long, LinkedList<LinkMessage>> mapMes = player.linksThread.activeMessages;
			// The map lock is held for the whole iteration, and each list's lock while that list
			// is walked. Writers that lock the same objects cannot change them mid-iteration.
			synchronized(mapMes) {
				Iterator<LinkedList<LinkMessage>> itMap = mapMes.values().iterator();
				while(itMap.hasNext()) {
					LinkedList<LinkMessage> listMes = itMap.next();
					synchronized(listMes) {
						if(listMes != null) {
							Iterator<LinkMessage> itList = listMes.iterator();
							while(itList.hasNext()) {
								LinkMessage mes = itList.next();
								/* Draw the message */
								DrawMessage(player, mes);
							}
						}
					}
				}
			}
		}
		
		for(int i = 0; i < nodes.length; i++) {
			/* Draw the node */
			DrawNode(player, nodes[i]);
		}
	}
	
	/**
	 * This function must draw the link with the given graphics.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param link
	 * 		Link to be drawn.
	 */
	public abstract void DrawLink(Player player, Link link);
	
	/**
	 * This function must draw the node with the given graphics.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param node
	 * 		Node to be drawn.
	 */
	public abstract void DrawNode(Player player, Node node);
	
	/**
	 * Draws a selected node.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param node
	 * 		Node to be drawn.
	 */
	public abstract void DrawSelectedNode(Player player, Node node);
	
	/**
	 * Draws a selected link.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param link
	 * 		Link to be drawn.
	 */
	public abstract void DrawSelectedLink(Player player, Link link);
	
	/**
	 * This function must draw the given message with the given graphics.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param mes
	 * 		A reference to the message to be drawn.
	 */
	public abstract void DrawMessage(Player player, LinkMessage mes);
	
	/**
	 * Draws a selected message.
	 * 
	 * @param player
	 * 		Player controlling the execution.
	 * @param mes
	 * 		A reference to the message to be drawn.
	 */
	public abstract void DrawSelectedMessage(Player player, LinkMessage mes);

	public Graphics GetGraphics() {
		return graphics;
	}
}
