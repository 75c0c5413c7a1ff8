/*
 * Keeps a glyph's drawing settings as a cloneable, serializable Observable whose fields can also
 * be read and written by reflection.
 */
package hec.map;

import java.io.Serializable;
import java.util.Observable;

/**
 * The drawing settings of a glyph. Observers hear of a change once it is marked modified.
 */
public class GlyphDataRecord extends Observable implements Cloneable, Serializable
{
	protected boolean _modified = false;
	protected boolean _showLegend = false;

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		// Only true marks the Observable changed; false leaves an earlier mark, and observers hear
		// nothing until notifyObservers is called.
		if (modified)
		{
			setChanged();
		}
	}

	public boolean getShowLegend()
	{
		return _showLegend;
	}

	public void setShowLegend(boolean showLegend)
	{
		_showLegend = showLegend;
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable, as the class is Cloneable; super.clone makes a shallow copy.
			throw new InternalError(e);
		}
	}

	public Object getFieldObject(java.lang.reflect.Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	public boolean setFieldObject(java.lang.reflect.Field fld, Object value)
	{
		try
		{
			fld.set(this, value);
			return true;
		}
		catch (IllegalAccessException | IllegalArgumentException e)
		{
			// Inaccessible field or value of the wrong type.
			return false;
		}
	}
}
