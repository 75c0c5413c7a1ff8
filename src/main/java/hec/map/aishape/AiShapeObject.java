package hec.map.aishape;

import hec.map.WorldRect;

import java.io.Serializable;

/**
 * One shape record of a shapefile: its type, bounding box, parts and points, and its .dbf row.
 * Parts hold the index of the first point of each ring or line; points and multipoints have one
 * part.
 */
public class AiShapeObject implements AiShapeConst, Serializable
{
	int _index;
	int _shapeType;
	WorldRect _extent;
	int[] _parts;
	double[] _x;
	double[] _y;
	Attribute _attribute;

	public AiShapeObject(int index, int shapeType, int[] parts, double[] x, double[] y)
	{
		_index = index;
		_shapeType = shapeType;
		_parts = parts;
		_x = x;
		_y = y;
		_extent = new WorldRect();
		for (int i = 0; i < x.length; i++)
		{
			if (i == 0)
			{
				_extent.w = _extent.e = x[0];
				_extent.s = _extent.n = y[0];
			}
			else
			{
				_extent.w = Math.min(_extent.w, x[i]);
				_extent.e = Math.max(_extent.e, x[i]);
				_extent.s = Math.min(_extent.s, y[i]);
				_extent.n = Math.max(_extent.n, y[i]);
			}
		}
	}

	/**
	 * @return the record index, 0 for the first shape of the file
	 */
	public int getIndex()
	{
		return _index;
	}

	public int getShapeType()
	{
		return _shapeType;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	void setAttribute(Attribute attribute)
	{
		_attribute = attribute;
	}

	public WorldRect getExtent()
	{
		return _extent;
	}

	public int getNumParts()
	{
		return _parts.length;
	}

	/**
	 * @return the index of the first point of part i
	 */
	public int getPartStart(int i)
	{
		return _parts[i];
	}

	/**
	 * @return the index after the last point of part i
	 */
	public int getPartEnd(int i)
	{
		return i + 1 < _parts.length ? _parts[i + 1] : _x.length;
	}

	public int getNumPoints()
	{
		return _x.length;
	}

	public double getX(int i)
	{
		return _x[i];
	}

	public double getY(int i)
	{
		return _y[i];
	}

	/**
	 * @return POINT, POLYLINE or POLYGON for the Z, M and multi forms of these types
	 */
	public static int baseType(int shapeType)
	{
		if (shapeType == MULTIPATCH) return POLYGON;
		switch (shapeType % 10)
		{
			case 1:
			case 8:
				return POINT;
			case 3:
				return POLYLINE;
			default:
				return POLYGON;
		}
	}
}
