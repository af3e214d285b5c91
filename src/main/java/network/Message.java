/*
 * Holds an integer type and a payload object, along with its creation time, a display background
 * colour that starts as white, and a link number set by callers. The type defaults to 0 and the
 * payload to an empty string. OpenPropertiesForm shows the type, payload, creation time and link
 * number as text in a non-modal TextDialog with no parent.
 */
package network;

import form.dialog.TextDialog;

import java.awt.Color;
import java.util.Date;

public class Message
{

    protected int type = 0;
    protected Object object = "";
    protected Date creationDate = new Date();
    protected Color backgroundColor = Color.WHITE;
    protected int linkNum;

    public Message()
    {
    }

    public Message(int type, Object object)
    {
        this.type = type;
        this.object = object;
    }

    public int GetType()
    {
        return this.type;
    }

    public Object GetObject()
    {
        return this.object;
    }

    public void SetLinkNum(int num)
    {
        this.linkNum = num;
    }

    public int GetLinkNum()
    {
        return this.linkNum;
    }

    public Date GetCreatedDate()
    {
        return creationDate;
    }

    public Color GetBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void SetBackgroundColor(Color c)
    {
        this.backgroundColor = c;
    }

    public void OpenPropertiesForm()
    {
        TextDialog dlg = new TextDialog("Type: " + type + "\nObject: " + object + "\nCreated: " + creationDate + "\nLink number: " + linkNum, null, false);
        dlg.setTitle("Message");
        dlg.setVisible(true);
    }
}
