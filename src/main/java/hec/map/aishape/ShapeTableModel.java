/*
 * A table model listing attribute values of shapes for one glyph, with columns taken from the
 * query fields of the glyph's data record. Rows live in two parallel vectors, where _attributes[i]
 * is the attribute of _shapes[i], and addShapes appends to both while skipping shapes already
 * present. fireQueryFieldsChanged maps each column to an attribute field index in
 * _query2Attribute, which getValueAt reads. Selecting rows replaces _shapeHighlight with a new
 * ShapeHighlight of those shapes after clearing the old one. setGlyph has to be called before rows
 * are added or selected, since those steps read the glyph's data record.
 */
package hec.map.aishape;

import hec.map.MapPanel;

import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class ShapeTableModel extends AbstractRmaTableModel
{
  RmaJTable _table;
  AiShapeGlyph _glyph;
  Vector _attributes = new Vector();
  Vector _shapes = new Vector();
  /**
   * Column index to attribute field index. An entry is -1 where a query field is not among the
   * glyph's field descriptors.
   */
  int[] _query2Attribute;
  ShapeHighlight _shapeHighlight = null;

  public ShapeTableModel(RmaJTable table)
  {
    this._table = table;
    table.setModel(this);
    //
    //  This is the popup disabler. All ShapeTableModels will get
    //  popups disabled whether or not the user wants them or not.
    //
    table.setPopupMenuEnabled(false);
    // Whole rows are selected, not single cells, which matches the row indices that rowsSelected
    // takes.
    table.setCellSelectionEnabled(false);
    table.setRowSelectionAllowed(true);
  }

  private JPopupMenu createPopupMenu()
  {
    System.out.println ("createPopupMenu TODO implement me");
    return null;
  }

  /**
   * sets the glyph which attaches this table model
   */
  public void setGlyph(AiShapeGlyph glyph)
  {
    // Setting the glyph also rebuilds the column mapping and fires a structure change.
    this._glyph = glyph;
    this.fireQueryFieldsChanged();
  }

  /**
   * clears the table
   */
  public void clear()
  {
    // Both vectors are cleared together so they stay parallel. The current highlight is left as it
    // is.
    _attributes.clear();
    _shapes.clear();
    fireTableDataChanged();
  }

  public void rowSelected(int x)
  {
    // x is a model row index.
    AiShapeObject shape = (AiShapeObject) _shapes.get(x);
    if (_shapeHighlight != null)
      _shapeHighlight.clearHighlight();
    Vector v = new Vector(1);
    v.add(shape);
    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    int fieldIndex = dataRecord.getFieldIndex();
    MapPanel mapPanel = this._glyph.getMapPanel();

    _shapeHighlight = new ShapeHighlight(v, fieldIndex, dataRecord, mapPanel,
        0);

  }

  /**
   * highlights points in x
   */
  public void rowsSelected(int[] x)
  {
    // x holds model row indices that the caller has already converted from view rows.
    Vector v = new Vector(x.length);
    for (int i = 0; i < x.length; ++i)
    {
      v.add(_shapes.get(x[i]));
    }
    // The previous highlight is cleared before the new one replaces it, so only the current
    // selection stays highlighted.
    if (_shapeHighlight != null)
      _shapeHighlight.clearHighlight();

    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    int fieldIndex = dataRecord.getFieldIndex();
    MapPanel mapPanel = this._glyph.getMapPanel();

    _shapeHighlight = new ShapeHighlight(v, fieldIndex, dataRecord, mapPanel,
        0);

  }

  public AiShapeObject getShapeAt(int row)
  {
    return (AiShapeObject) _shapes.get(row);
  }

  /**
   * adds a set of shapes to the table
   */
  public void addShapes(List shapeObjects)
  {
    // lastIndex is the row count before adding. With 3 existing rows and 2 new shapes, rows 3
    // through 4 are reported as inserted.
    int lastIndex = _attributes.size();
    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    int fieldIndex = dataRecord.getFieldIndex();
    MapPanel mapPanel = this._glyph.getMapPanel();

    Vector v = new Vector(shapeObjects.size());
    for (int i = 0; i < shapeObjects.size(); ++i)
    {
      AiShapeObject shape = (AiShapeObject) shapeObjects.get(i);
      // Shapes already listed are skipped, so querying the same spot twice adds no duplicate rows.
      if (_shapes.contains(shape))
        continue;
      Attribute attribute = shape.getAttribute();
      _attributes.add(attribute);
      _shapes.add(shape);
      // Only shapes not already in the current selection highlight are passed to the new
      // highlight.
      if (_shapeHighlight == null || !_shapeHighlight.contains(shape))
        v.add(shape);
    }
    // This highlight runs on its own thread and is not stored in _shapeHighlight, so
    // clearHighlights and Zoom to Shapes do not see it.
    new Thread(new ShapeHighlight(v, fieldIndex, dataRecord, mapPanel, 0, 500L))
        .start();

    int newIndex = _attributes.size();
    // Inserted rows are reported only when at least one shape was new.
    if (newIndex > lastIndex)
      this.fireTableRowsInserted(lastIndex, newIndex - 1);
  }

  public void clearHighlights()
  {
    if (_shapeHighlight == null)
      return;
    // Both the table selection and the map highlight are cleared.
    _table.clearSelection();
    _shapeHighlight.clearHighlight();
  }

  public int getColumnCount()
  {
    // With no glyph or no query fields, the table has zero columns.
    if (_glyph == null)
      return 0;
    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    List queryFields = dataRecord.getQueryFields();
    if (queryFields == null)
      return 0;
    return queryFields.size();
  }

  public String getColumnName(int col)
  {
    if (_glyph == null)
      return null;
    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    List queryFields = dataRecord.getQueryFields();
    if (queryFields == null)
      return null;
    AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) queryFields.get(col);
    return fd.toString();
  }

  public void fireQueryFieldsChanged()
  {
    if (_glyph == null)
      return;
    AiShapeGlyphDataRecord dataRecord = (AiShapeGlyphDataRecord) _glyph
        .getDataRecord();
    List queryFields = dataRecord.getQueryFields();
    Vector fieldDescriptors = _glyph.getFieldDescriptors();
    // When no query fields have been chosen yet, all field descriptors are used and that list is
    // stored in the data record, so later calls reuse it.
    if (queryFields == null)
    {
      queryFields = new Vector(fieldDescriptors.size());
      queryFields.addAll(fieldDescriptors);
      dataRecord.setQueryFields(queryFields);
    }
    _query2Attribute = new int[queryFields.size()];
    for (int col = 0; col < queryFields.size(); ++col)
    {
      AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) queryFields.get(col);
      // indexOf gives -1 for a field that is not found, and getValueAt then returns null for that
      // column.
      _query2Attribute[col] = fieldDescriptors.indexOf(fd);
    }
    fireTableStructureChanged();
  }

  public Object getValueAt(int row, int col)
  {
    // Returns null for a row outside the list, or for a mapped field index outside the attribute's
    // field count.
    if (row < 0 || row >= _attributes.size())
      return null;
    Attribute a = (Attribute) _attributes.get(row);
    int j = _query2Attribute[col];
    if (j < 0 || j >= a.getNumberOfFields())
      return null;

    return a.getField(j);
  }

  /*
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount()
  {
     return _attributes.size();
  }

  public ShapeHighlight getShapeHighlight()
  {
    return _shapeHighlight;
  }

}
