// Stand-in for the host application's hec.io.Identifier: a file path with a name, a class name and an open file.
package hec.io;

import java.io.File;

public class Identifier
{
	protected String _path;
	protected String _name;
	protected String _className;
	protected HecFile _file;

	public Identifier()
	{
	}

	public Identifier(String path)
	{
		setPath(path);
	}

	public Identifier(String path, HecFile file)
	{
		this(path);
		_file = file;
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
		if (_name == null && path != null)
		{
			_name = new File(path).getName();
		}
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getClassName()
	{
		return _className;
	}

	public void setClassName(String className)
	{
		_className = className;
	}

	public HecFile getFile()
	{
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	/** Points this identifier at another's path, name and file. */
	public void setIdentifier(Identifier id)
	{
		_path = id._path;
		_name = id._name;
		_className = id._className;
		_file = id._file;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Identifier))
		{
			return false;
		}
		Identifier id = (Identifier) o;
		return _path == null ? id._path == null : _path.equals(id._path);
	}

	@Override
	public int hashCode()
	{
		return _path == null ? 0 : _path.hashCode();
	}

	@Override
	public String toString()
	{
		return _name != null ? _name : String.valueOf(_path);
	}
}
