package hec.map.aishape;

import java.io.Serializable;

/**
 * One .dbf row: a Field per column, in descriptor order.
 */
public class Attribute implements Serializable
{
	Field[] _fields;

	public Attribute(Field[] fields)
	{
		_fields = fields;
	}

	/**
	 * @return the field of column i, or null when i is out of range
	 */
	public Field getField(int i)
	{
		if (i < 0 || i >= _fields.length) return null;
		return _fields[i];
	}

	public int getNumberOfFields()
	{
		return _fields.length;
	}
}
