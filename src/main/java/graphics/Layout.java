/*
 * Static helpers assign node positions for a Network inside a drawing area of the given size. The
 * usable area is inset on each side by half the size of a freshly created node plus a margin, so a
 * node centred on the edge of that area is still fully visible. The random, circular and grid
 * layouts place nodes and then call StretchToWindowLayout, which scales the bounding box to fill
 * the area at one common scale and then calls CenterLayout. The bipartite layout places two
 * columns and then centres them. SnapToGridLayout rounds the existing positions in place, and most
 * methods do nothing when given null arguments or no nodes.
 */
package graphics;

import java.awt.Point;

import network.Network;

/** toto je trieda pre metodu rozlozenia uzlov v grafe */
public class Layout
{
  /** zakladne hodnoty */
  static protected int   margin        = 10;
  static protected int   defaultMaxX   = 1024;
  static protected int   defaultMaxY   = 740;

  /** najmensie prisutpne horizontalne umiestnenie */
  public static int MinHorizontalPosition(Network network)
  {
    // CreateNode is used only to read the default node size; a node 30 px wide gives 15 + 10 = 25.
    return network.CreateNode().dimension.x / 2 + margin;
  }

  /** najvacsie pristupne horizontalne umiestnenie */
  public static int MaxHorizontalPosition(Network network, java.awt.Dimension dimension)
  {
    // The same inset taken from the right edge, so the usable band is symmetric.
    return dimension.width - MinHorizontalPosition(network);
  }

  /** najmensie pristupne vertikalne umiestnenie */
  public static int MinVerticalPosition(Network network)
  {
    return network.CreateNode().dimension.y / 2 + margin;
  }

  /** najvacsie pristupne vertikalne umiestnenie */
  public static int MaxVerticalPosition(Network network, java.awt.Dimension dimension)
  {
    return dimension.height - MinVerticalPosition(network);
  }

  /** random */
  public static void RandomLayout(Network network, java.awt.Dimension dimension)
  {
    // maxX - minX and maxY - minY must be positive, or nextInt throws IllegalArgumentException.
    if((dimension != null) && (network != null))
    {
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      java.util.Random rnd = new java.util.Random();

      // jednotlive uzly
      for(int i = 0; i < network.nodes.length; i++)
        network.nodes[i].SetPosition(new Point(rnd.nextInt(maxX - minX) + minX, rnd.nextInt(maxY - minY) + minY));

      // Random points rarely reach the edges, so they are stretched to fill the area.
      StretchToWindowLayout(network, dimension);
    }
  }

  /** minimalizacia krizenia hran */
  public static void MinimizeCrossingLayout(Network network, java.awt.Dimension dimension)
  {
  }

  /** do kruhu */
  public static void CyclicLayout(Network network, java.awt.Dimension dimension)
  {
    if((dimension != null) && (network != null) && (network.nodes.length > 0))
    {
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      // Equal angular spacing; four nodes are π/2 apart.
      double deltaAngle = 2 * Math.PI / network.nodes.length;
    
      // rozlozi uzly po kruznici
      for(int i = 0; i < network.nodes.length; i++)
      {
        double angle = i * deltaAngle;
        // The nodes lie on an ellipse inscribed in the usable area; with minX = 25 and maxX = 975,
        // node 0 at angle 0 gets x = 475 + 475 + 25 = 975, the right edge, and because screen y
        // points down, later nodes continue clockwise.
        int posX = (int)(Math.cos(angle) * (maxX - minX) / 2) + ((maxX - minX) / 2) + minX;
        int posY = (int)(Math.sin(angle) * (maxY - minY) / 2) + ((maxY - minY) / 2) + minY;
        network.nodes[i].SetPosition(new Point(posX, posY));
      }

      StretchToWindowLayout(network, dimension);
    }
  }

  /** rozlozi graf na dva oddelene grafy */
  public static void BipartiteLayout(Network network, java.awt.Dimension dimension)
  {
    if((dimension != null) && (network != null))
    {
      // rozdelenie na spodnu a hornu mnozinu
      int[] set = network.MarkBipartite();
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      // Nodes whose MarkBipartite entry is 1 go to the left column at minX; every other node goes
      // to the right column at maxX.
      int firstCount = 0;
      int secondCount = 0;

      // zistenie vysky
      for(int i = 0; i < network.nodes.length; i++)
        if(set[i] == 1)
          firstCount++;
        else
          secondCount++;

      // vyska horneho a dolneho grafu
      int firstStep;
      // Spreads each column over the usable height; 600 px and 3 nodes give a step of 200, so y =
      // 100, 300 and 500, which CenterLayout then shifts into the area. An empty column's step is
      // never used.
      if(firstCount != 0)
        firstStep = (maxY - minY) / firstCount;
      else
        firstStep = dimension.getSize().height / 2;
      int secondStep;
      if(secondCount != 0)
        secondStep = (maxY - minY) / secondCount;
      else
        secondStep = dimension.getSize().height / 2;

      // pociatocny stav
      int firstY  = firstStep / 2;
      int secondY = secondStep / 2;

      // umiestnovanie uzlov
      for(int i = 0; i < network.nodes.length; i++)
        if(set[i] == 1)
        {
          network.nodes[i].SetPosition(new Point(minX, firstY));
          firstY += firstStep;
        }
        else
        {
          network.nodes[i].SetPosition(new Point(maxX, secondY));
          secondY += secondStep;
        }
    }

    // Runs even when the arguments are null, since CenterLayout checks them itself.
    CenterLayout(network, dimension);
  }

  /** vo forme mriezky */
  public static void GridLayout(Network network, java.awt.Dimension dimension, int width, int height)
  {
    // width * height must not exceed the node count, or indexing throws; any nodes past that count
    // keep their old positions.
    if((dimension != null) && (network != null) && (network.nodes.length > 0) && (width > 0) && (height > 0))
    {
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      int dx   = 0;
      // With a single column dx stays 0, so every node gets x = minX.
      if(width > 1)
        dx   = (maxX - minX) / (width - 1);
      int dy   = 0;
      if(height > 1)
        dy   = (maxY - minY) / (height - 1);

      for(int i = 0; i < height; i++)
        for(int j = 0; j < width; j++)
          network.nodes[i * width + j].SetPosition(new Point(minX + dx * j, minY + dy * i));

      StretchToWindowLayout(network, dimension);
    }
  }

  /** na pozicie prichytene k mriezke */
  public static void SnapToGridLayout(Network network, java.awt.Dimension dimension, int gridDistance)
  {
    if((dimension != null) && (network != null) && (network.nodes.length > 0) && (gridDistance > 0))
    {
      int minX = MinHorizontalPosition(network);
      int minY = MinVerticalPosition(network);

      for(int i = 0; i < network.nodes.length; i++)
      {
        Point p = network.nodes[i].position;
        // Rounds each offset from the origin to the nearest grid step; with minX = 25, step 20 and
        // x = 58, 33 / 20 = 1.65 rounds to 2, giving 65. The node's Point is changed in place and
        // SetPosition is not called.
        p.x = (int)Math.round((p.x - minX) / (double)gridDistance) * gridDistance + minX;
        p.y = (int)Math.round((p.y - minY) / (double)gridDistance) * gridDistance + minY;
      }
    }
  }

  /** do realnych rozmerov */
  public static void StretchToWindowLayout(Network network, java.awt.Dimension dimension)
  {
    if((dimension != null) && (network != null) && (network.nodes.length > 0))
    {
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      // The bounds start at the opposite extremes so the first node sets them.
      int actMinX = Integer.MAX_VALUE;
      int actMaxX = Integer.MIN_VALUE;
      int actMinY = Integer.MAX_VALUE;
      int actMaxY = Integer.MIN_VALUE;

      // najblizsie u spodku, na vrchu...
      for(int i = 0; i < network.nodes.length; i++)
        {
        if(network.nodes[i].position.x < actMinX)
          actMinX = network.nodes[i].position.x;
        if(network.nodes[i].position.x > actMaxX)
          actMaxX = network.nodes[i].position.x;
        if(network.nodes[i].position.y < actMinY)
          actMinY = network.nodes[i].position.y;
        if(network.nodes[i].position.y > actMaxY)
          actMaxY = network.nodes[i].position.y;
      }

      // dimenzie uzla :-)
      network.CreateNode();

      // aktualne rozmery
      int actWidth  = actMaxX - actMinX;
      // Extent of the current bounding box in each axis.
      int actHeight = actMaxY - actMinY;

      // rozsirenie o pomer
      if((double)(maxX - minX) / actWidth < (double)(maxY - minY) / actHeight)
        actHeight = (int)((maxY - minY) / ((double)(maxX - minX) / actWidth));
      else
        actWidth  = (int)((maxX - minX) / ((double)(maxY - minY) / actHeight));

      // umiestnovanie uzlov
      for(int i = 0; i < network.nodes.length; i++)
      {
        // rozuzlenie nekonzistencie
        int posX, posY;

        // Guards against dividing by a zero extent, as with a single node; that axis goes to the
        // middle of the area.
        if(actWidth != 0)
          posX = (int)(minX + (network.nodes[i].position.x - actMinX) * ((double)(maxX - minX) / actWidth));
        else
          posX = dimension.width / 2;

        if(actHeight != 0)
          posY = (int)(minY + (network.nodes[i].position.y - actMinY) * ((double)(maxY - minY) / actHeight));
        else
          posY = dimension.height / 2;

        // pridelenie polohy
        network.nodes[i].SetPosition(new Point(posX, posY));
      }

      // Scaling fills only one axis fully, so centring spreads the leftover space on the other
      // axis evenly.
      CenterLayout(network, dimension);
    }
  }

  /** posunie graf do stredu */
  public static void CenterLayout(Network network, java.awt.Dimension dimension)
  {
    if((dimension != null) && (network != null) && (network.nodes.length > 0))
    {
      int minX = MinHorizontalPosition(network);
      int maxX = MaxHorizontalPosition(network, dimension);
      int minY = MinVerticalPosition(network);
      int maxY = MaxVerticalPosition(network, dimension);
      int actMinX = Integer.MAX_VALUE;
      int actMaxX = Integer.MIN_VALUE;
      int actMinY = Integer.MAX_VALUE;
      int actMaxY = Integer.MIN_VALUE;

      // najblizsie u spodku, na vrchu...
      for(int i = 0; i < network.nodes.length; i++)
        {
        if(network.nodes[i].position.x < actMinX)
          actMinX = network.nodes[i].position.x;
        if(network.nodes[i].position.x > actMaxX)
          actMaxX = network.nodes[i].position.x;
        if(network.nodes[i].position.y < actMinY)
          actMinY = network.nodes[i].position.y;
        if(network.nodes[i].position.y > actMaxY)
          actMaxY = network.nodes[i].position.y;
      }

      // dimenzie uzla :-)
      network.CreateNode();

      // aktualne rozmery
      int actWidth  = actMaxX - actMinX;
      int actHeight = actMaxY - actMinY;

      // umiestnovanie uzlov
      for(int i = 0; i < network.nodes.length; i++)
      {
        // rozuzlenie nekonzistencie
        int posX, posY;

        // Moves the box so its left edge sits at minX plus half the unused width; with minX = 25,
        // usable width 950 and extent 500 the offset is 225, so the box spans 250 to 750 and its
        // shape is unchanged.
        if(actWidth != 0)
          posX = minX + network.nodes[i].position.x - actMinX + ((maxX - minX) - actWidth) / 2;
        else
          posX = dimension.width / 2;

        // A zero height, when all nodes share one y, puts them on the area's middle row.
        if(actHeight != 0)
          posY = minY + network.nodes[i].position.y - actMinY + ((maxY - minY) - actHeight) / 2;
        else
          posY = dimension.height / 2;

        // pridelenie polohy
        network.nodes[i].SetPosition(new Point(posX, posY));
      }
    }
  }
}
