package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import rma.util.NaturalOrderComparator;
import rma.util.TwoColorColorContour;

/**
 * The colour of each distinct value of a field (column 0 the colour, column 1 the value); with
 * gradations on and a numeric field, the rows are instead equal ranges of the values, coloured
 * from the contour's start to its end colour. commitData writes the colours into the record.
 */
public class FieldColorTableModel extends AbstractTableModel
{
	AiShapeMap _map;
	AiShapeGlyphDataRecord _record;
	int _fieldIndex;
	boolean _useGradations;
	int _numGradations = 5;
	TwoColorColorContour _contour;
	/** distinct values of the field, in natural order */
	List _values = new ArrayList();
	/** colour of each value */
	List _colors = new ArrayList();
	/** colours the user picked for gradation classes */
	Map _classColors = new HashMap();
	double _min;
	double _max;

	public FieldColorTableModel()
	{
	}

	public void setData(AiShapeMap map, AiShapeGlyphDataRecord record, int fieldIndex)
	{
		_map = map;
		_record = record;
		setFieldIndex(fieldIndex);
	}

	public void setFieldIndex(int fieldIndex)
	{
		_fieldIndex = fieldIndex;
		_values.clear();
		_colors.clear();
		_classColors.clear();
		if (_map != null && _record != null)
		{
			LinkedHashSet set = new LinkedHashSet();
			List attributes = _map.getAttributeVector();
			for (int i = 0; i < attributes.size(); i++)
			{
				Field f = ((Attribute)attributes.get(i)).getField(fieldIndex);
				if (f != null) set.add(f);
			}
			_values.addAll(set);
			final NaturalOrderComparator c = new NaturalOrderComparator();
			_values.sort((a, b) -> c.compare(((Field)a).getValue(), ((Field)b).getValue()));
			_min = Double.POSITIVE_INFINITY;
			_max = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < _values.size(); i++)
			{
				Field f = (Field)_values.get(i);
				_colors.add(_record.getDrawingAttribute(f).getColor());
				if (f.getValue() instanceof Number)
				{
					_min = Math.min(_min, ((Number)f.getValue()).doubleValue());
					_max = Math.max(_max, ((Number)f.getValue()).doubleValue());
				}
			}
		}
		fireTableDataChanged();
	}

	public void setUseGradations(boolean b)
	{
		_useGradations = b;
		fireTableDataChanged();
	}

	public void setNumGradations(int n)
	{
		_numGradations = Math.max(1, n);
		_classColors.clear();
		fireTableDataChanged();
	}

	public void setColorContour(TwoColorColorContour contour)
	{
		_contour = contour;
	}

	boolean graded()
	{
		return _useGradations && _min <= _max;
	}

	/** @return the gradation class of a value, or -1 for a value that is not a number */
	int classOf(Field f)
	{
		if (!(f.getValue() instanceof Number)) return -1;
		if (_max <= _min) return 0;
		double t = (((Number)f.getValue()).doubleValue() - _min) / (_max - _min);
		return Math.min(_numGradations - 1, (int)(t * _numGradations));
	}

	Color classColor(int k)
	{
		Color c = (Color)_classColors.get(Integer.valueOf(k));
		if (c != null) return c;
		if (_contour == null) return Color.gray;
		_contour.setMinValue(0);
		_contour.setMaxValue(_numGradations - 1);
		return new Color(_contour.getRGB(k, 1));
	}

	public int getRowCount()
	{
		return graded() ? _numGradations : _values.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int col)
	{
		return col == 0 ? "Color" : "Value";
	}

	public Class getColumnClass(int col)
	{
		return col == 0 ? Color.class : String.class;
	}

	public Object getValueAt(int row, int col)
	{
		if (graded())
		{
			if (col == 0) return classColor(row);
			double step = (_max - _min) / _numGradations;
			return (_min + row * step) + " - " + (_min + (row + 1) * step);
		}
		return col == 0 ? _colors.get(row) : ((Field)_values.get(row)).toString();
	}

	public void setValueAt(Object value, int row, int col)
	{
		if (col != 0 || !(value instanceof Color)) return;
		if (graded()) _classColors.put(Integer.valueOf(row), value);
		else _colors.set(row, value);
		fireTableCellUpdated(row, col);
	}

	/**
	 * Stores the colour of every value in the record.
	 */
	public void commitData()
	{
		if (_record == null) return;
		for (int i = 0; i < _values.size(); i++)
		{
			Field f = (Field)_values.get(i);
			int k = graded() ? classOf(f) : -1;
			_record.getDrawingAttribute(f).setColor(k >= 0 ? classColor(k) : (Color)_colors.get(i));
		}
	}
}
