// Stand-in for hec.lang.NamedType: a named, described object with a modified flag.
package hec.lang;

import java.lang.reflect.Field;

public class NamedType
{
	private String _name = "";
	private String _description = "";
	private transient boolean _modified;

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getDescription() { return _description; }
	public void setDescription(String description) { _description = description; }
	public boolean isModified() { return _modified; }
	public void setModified(boolean modified) { _modified = modified; }

	public Object getFieldObject(Field field)
	{
		try
		{
			field.setAccessible(true);
			return field.get(this);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object obj)
	{
		try
		{
			field.setAccessible(true);
			field.set(this, obj);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public String toString() { return _name; }
}
