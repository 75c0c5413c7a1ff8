/*
 * A map tool that, on release of the first mouse button, asks each shown AiShapeGlyph on the map
 * panel, topmost first, for the shapes under the cursor. Hits go to one ShapeQueryDialog per
 * adapter, which is created lazily and is non-modal. Each glyph with hits is registered with
 * setGlyphs before its shapes are added, because addShapes ignores glyphs that have no panel. A
 * custom cursor image is loaded once and shared across instances.
 */
package hec.map.aishape;

import hec.appInterface.AppDaddy;
import hec.map.ButtonGifStrings;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.List;

import rma.swing.RmaImage;

//
//  Class definition for ShapeQueryMouseAdapter
//

public class ShapeQueryMouseAdapter extends MapMouseAdapter implements
    AiShapeConst
{
  public static final String CURSOR = "";
  /**
   * Shared by all instances and loaded by the first constructor. It stays null if the image fails
   * to load, and getCursor then falls back to the inherited cursor.
   */
  static Cursor cursor = null;
  
  ShapeQueryDialog dialog;
  public ShapeQueryMouseAdapter(MapPanel mapPanel, MapCanvas canvas)
  {
    super(mapPanel, canvas);
    if (cursor == null)
    {
      Image img = RmaImage.loadURLImage(canvas, "Images/ShapeQueryCursor.gif");
      if (img != null)
        cursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(14,14), "");
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    if (pressedButton1(e))
    {
      List glyphs = _mapPanel.glyphList();

      // go down MapPanel's glyph list in reverse order (z-index)
      for (int i = glyphs.size() - 1; i >= 0; --i)
      {
        Object glyph = glyphs.get(i);
        if (!(glyph instanceof AiShapeGlyph))
          continue;
        if (((AiShapeGlyph) glyph).isShown())
          queryGlyph(e.getX(), e.getY(), (AiShapeGlyph) glyph);
      }
    }
  }

  /**
   * Press and drag do nothing here; the query runs on release.
   */
  public void mousePressed(MouseEvent me)
  {}

  public void mouseDragged(MouseEvent me)
  {}

  private void queryGlyph(int xScreen, int yScreen, AiShapeGlyph glyph)
  {
    List vectAttributesToDisplay = glyph.getShapeObjects(xScreen, yScreen);

    // Only glyphs that return hits touch the dialog.
    if (vectAttributesToDisplay.size() > 0)
    {
      AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) glyph
          .getDataRecord();
      if (dialog == null)
      {
        // Created on the first hit, owned by the application frame and non-modal, so the map stays
        // usable while it is open.
        dialog = new ShapeQueryDialog((Frame) AppDaddy.getFrame(), false);
      }
        
      // setGlyphs skips glyphs already present, so repeated clicks reuse the same panel and append
      // rows to it.
      dialog.setGlyphs(new AiShapeGlyph[] { glyph });
      dialog.addShapes(glyph, vectAttributesToDisplay);

      if (!dialog.isVisible())
        dialog.setVisible(true);
    }
  }

  /**
   * Builds the ButtonStrings
   */
  public static ButtonGifStrings buildDefaultButtonGifStrings()
  {
    ButtonGifStrings bs = new ButtonGifStrings();
    bs.up = "Images/ShapeQueryTool2.gif";
    bs.down = "Images/ShapeQueryTool2.gif";
    bs.over = "Images/ShapeQueryTool2.gif";
    bs.on = "Images/ShapeQueryTool2.gif";
    bs.borderPainted = true;
    // The tool's adapter is identified by this class's name string.
    bs.adapter = ShapeQueryMouseAdapter.class.getName();
    bs.toolTipText = "Shapefile Query Tool";
    return bs;
  }

  public Cursor getCursor()
  {
    if(cursor==null)
      return super.getCursor();
    return cursor;
  }
}
