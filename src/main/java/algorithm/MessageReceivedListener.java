/*
 * Callback run with each received message of a chosen type.
 */
package algorithm;

import network.Message;

public interface MessageReceivedListener
{
  public void OnMessageReceive(Message message);
}
