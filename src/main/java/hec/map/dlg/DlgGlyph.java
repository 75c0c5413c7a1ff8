/*
 * Draws a DlgMap at the panel's scale: each area (but the first, the outside of the map) filled
 * from the rings its line references make, then the lines, then the nodes as small squares.
 */
package hec.map.dlg;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

public class DlgGlyph extends MapGlyph
{
  static final Color AREA_COLOR = new Color(255, 255, 192);
  static final Color LINE_COLOR = Color.blue;
  static final Color NODE_COLOR = Color.red;

  public DlgGlyph(MapPanel mapPanel, DlgMap dlgMap)
  {
	super(mapPanel, dlgMap);
  }

  public void draw(Graphics g, MapScale scl)
  {
	DlgMap map = (DlgMap)_map;
	if (map == null)
	{
	  return;
	}
	LocalPt lp = new LocalPt();
	if (g instanceof Graphics2D)
	{
	  g.setColor(AREA_COLOR);
	  for (int i = 1; i < map._numAreas; i++)
	  {
		((Graphics2D)g).fill(getAreaPath(map, (DlgArea)map._areaVec.elementAt(i), scl, lp));
	  }
	}

	WorldRect view = scl.getWorldRect();
	int[] xs = new int[16], ys = new int[16];
	g.setColor(LINE_COLOR);
	for (int i = 0; i < map._numLines; i++)
	{
	  DlgLine line = (DlgLine)map._lineVec.elementAt(i);
	  if (line.numPts < 2 || line.rc.e < view.w || line.rc.w > view.e
		  || line.rc.n < view.s || line.rc.s > view.n)
	  {
		continue;
	  }
	  if (xs.length < line.numPts)
	  {
		xs = new int[line.numPts];
		ys = new int[line.numPts];
	  }
	  for (int j = 0; j < line.numPts; j++)
	  {
		scl.wp2lp((WorldPt)map._ptVec.elementAt(line.pt0 + j), lp);
		xs[j] = lp.x;
		ys[j] = lp.y;
	  }
	  g.drawPolyline(xs, ys, line.numPts);
	}

	g.setColor(NODE_COLOR);
	for (int i = 0; i < map._numNodes; i++)
	{
	  scl.wp2lp(((DlgNode)map._nodeVec.elementAt(i)).pt, lp);
	  g.fillRect(lp.x - 2, lp.y - 2, 5, 5);
	}
  }

  /**
   * Follows the area's line references in screen units: a line with a negative id backwards, and
   * a zero id closes the ring so far and starts the next one (an island).
   */
  Path2D getAreaPath(DlgMap map, DlgArea area, MapScale scl, LocalPt lp)
  {
	Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	boolean newRing = true;
	for (int i = area.line0; i < area.line0 + area.numLines; i++)
	{
	  int id = ((DlgILine)map._ilineVec.elementAt(i)).lineId;
	  if (id == 0 || Math.abs(id) > map._numLines)
	  {
		if (!newRing)
		{
		  path.closePath();
		}
		newRing = true;
		continue;
	  }
	  DlgLine line = (DlgLine)map._lineVec.elementAt(Math.abs(id) - 1);
	  for (int j = 0; j < line.numPts; j++)
	  {
		int k = id > 0 ? line.pt0 + j : line.pt0 + line.numPts - 1 - j;
		scl.wp2lp((WorldPt)map._ptVec.elementAt(k), lp);
		if (newRing)
		{
		  path.moveTo(lp.x, lp.y);
		  newRing = false;
		}
		else
		{
		  path.lineTo(lp.x, lp.y);
		}
	  }
	}
	if (!newRing)
	{
	  path.closePath();
	}
	return path;
  }
}
