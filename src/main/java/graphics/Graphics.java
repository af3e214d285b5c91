/*
 * Wraps a Graphics2D together with outline, text and fill colours and fixed character metrics to
 * draw ellipses with centred labels, lines and strings. SetGraphics must be called with the
 * current AWT Graphics before any drawing or SetStroke call, since each uses g2d. The object is
 * Serializable but g2d is transient, so after deserialization only the colours and metrics remain
 * and g2d is null until set again. Colours persist between calls and apply to the next drawing.
 */
package graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;

/** trieda pre manipulaciu s grafikou */
public class Graphics implements Serializable
{
  protected Color             color;
  protected Color             textColor;
  protected Color             fillColor;
  protected transient Graphics2D g2d;
  /**
   * Approximate glyph width and height in pixels, used only to centre label text.
   */
  protected int               charWidth  = 7;
  protected int               charHeight = 10;

  /** zakladna instancia triedy */
  public Graphics()
  {
    color     = Color.RED;
    textColor = Color.BLACK;
    fillColor = Color.WHITE;
  }

  /** Vycisti grafiky */
  public void Clear()
  {
    // Draws the outline of a rectangle one pixel beyond the clip area in the current paint;
    // nothing is filled.
    g2d.drawRect(-1, -1, g2d.getClipBounds().width + 1, g2d.getClipBounds().height + 1);
  }

  /** vypise text */
  public void DrawString(Point position, String text)
  {
    // The paint is reset here because the ellipse and line methods leave it set to other colours.
    g2d.setPaint(textColor);
    g2d.drawString(text, position.x, position.y );
  }

  /** vykresli oznacenu ellipsu */
  public void DrawLabelledEllipse(Point position, Point dimension, String text)
  {
    DrawLabelledEllipse(position, dimension);

    int l = text.length();
    Point p = new Point(position.x, position.y);
    // Shifts left by half the estimated text width; "abc" moves 3*7/2 = 10 px left and 10/2 = 5 px
    // down so the text sits near the centre.
    p.x -= l * charWidth / 2;
    p.y += charHeight / 2;
    DrawString(p, text);
  }

  /** vykresli neoznacenu ellipsu */
  public void DrawLabelledEllipse(Point position, Point dimension)
  {
    // position is the centre and dimension the width and height; centre (100, 50) with size (40,
    // 20) gives a box at (80, 40), 40 wide and 20 high.
    Ellipse2D.Float oval = new Ellipse2D.Float(position.x - dimension.x / 2, position.y - dimension.y / 2,
                                               dimension.x, dimension.y);
    // Fill before outline so the border is drawn on top of the fill.
    g2d.setPaint(fillColor);
    g2d.fill(oval);
    g2d.setPaint(color);
    g2d.draw(oval);
  }

  /** vykresli neoznacenu ciaru */
  public void DrawLabelledLine(Point p1, Point p2)
  {
    g2d.setPaint(color);
    g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
  }

  /** vykresli oznacenu ciaru */
  public void DrawLabelledLine(Point p1, Point p2, String text)
  {
    // The text argument is not drawn; only the line appears.
    DrawLabelledLine(p1, p2);
   }

   /** Nastavi farbu */
  public void SetColor(Color color)
  {
    this.color = color;
   }

  /** Vrati farbu */
  public Color GetColor()
  {
    return color;
   }

  /** Nastavi farbu textu */
  public void SetTextColor(Color color)
  {
    this.textColor = color;
   }

  /** Vrati farbu textu */
  public Color GetTextColor()
  {
    return textColor;
   }

  /** Nastavi farba vyplne */
  public void SetFillColor(Color color)
  {
    this.fillColor = color;
   }

  /** Vrati farbu vyplne */
  public Color GetFillColor()
  {
    return fillColor;
   }

  /** Priradi atribut Graphics */
  public void SetGraphics(java.awt.Graphics graphics)
  {
    // The cast throws ClassCastException for a Graphics that is not a Graphics2D.
    this.g2d = (Graphics2D)graphics;
  }

  /** Vrati existujucu triedu atributu Graphics */
  public java.awt.Graphics GetGraphics()
  {
    return g2d;
  }
  
  /** Nastavi atribut Stroke */
  public void SetStroke(Stroke stroke)
  {
    // The stroke is set on the shared context, so it stays in force for later drawing on it.
    g2d.setStroke(stroke);
  }
  
}
