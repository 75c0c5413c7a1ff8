package hec.map.aishape;

import hec.map.MapPanel;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Highlights shapes on the map by marking their indexes in the drawing attribute that draws them.
 * Built without a time the highlight holds until clearHighlight; built with one and run on a
 * thread it flashes: on, wait, off.
 */
public class ShapeHighlight implements Runnable
{
  List _shapes;
  int _fieldIndex;
  AiShapeGlyphDataRecord _dataRecord;
  MapPanel _mapPanel;
  long _millis;

  public ShapeHighlight(List shapes, int fieldIndex,
      AiShapeGlyphDataRecord dataRecord, MapPanel mapPanel, int style)
  {
    this(shapes, fieldIndex, dataRecord, mapPanel, style, 0L);
    highlight(true);
  }

  public ShapeHighlight(List shapes, int fieldIndex,
      AiShapeGlyphDataRecord dataRecord, MapPanel mapPanel, int style,
      long millis)
  {
    _shapes = shapes;
    _fieldIndex = fieldIndex;
    _dataRecord = dataRecord;
    _mapPanel = mapPanel;
    _millis = millis;
  }

  public void run()
  {
    if (_shapes.isEmpty())
      return;
    highlight(true);
    try
    {
      Thread.sleep(_millis);
    }
    catch (InterruptedException e)
    {
    }
    highlight(false);
  }

  public void clearHighlight()
  {
    highlight(false);
  }

  public boolean contains(Object shape)
  {
    return _shapes.contains(shape);
  }

  public List getShapes()
  {
    return _shapes;
  }

  private void highlight(boolean on)
  {
    for (int i = 0; i < _shapes.size(); ++i)
    {
      AiShapeObject shape = (AiShapeObject) _shapes.get(i);
      ShapeDrawingAttribute attr = _dataRecord.getDrawingAttribute(shape
          .getAttribute().getField(_fieldIndex));
      Integer index = Integer.valueOf(shape.getIndex());
      if (on)
        attr.addHighlightedIndex(index);
      else
        attr.clearHighlightedIndex(index);
    }
    if (_mapPanel != null)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          _mapPanel.paintMap();
        }
      });
    }
  }
}
