/*
 * Base for rules a link applies to each LinkMessage through IsSatisfied; its static hooks pass
 * player setup and message sent, received and destroyed events to NetworkConstraint, and
 * RunBeforeVisualization stores the player for subclasses.
 */
package network;

import java.io.Serializable;

import player.Player;

public abstract class Constraint implements Serializable
{

    protected Player player;

    public static void Initialize(Player player)
    {
        NetworkConstraint.Initialize(player);
    }

    public static void SentMessage(LinkMessage mes)
    {
        NetworkConstraint.SentMessage(mes);
    }

    public static void ReceivedMessage(LinkMessage mes)
    {
        NetworkConstraint.ReceivedMessage(mes);
    }

    public static void DestroyedMessage(LinkMessage mes)
    {
        NetworkConstraint.DestroyedMessage(mes);
    }

    public void RunBeforeVisualization(Player player)
    {
        this.player = player;
    }

    public abstract boolean IsSatisfied(LinkMessage mes);

}
