package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.map.vrt.SimpleFileOpeners;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base of the map layer types read from files: identifier, extent, loaded flag and the file
 * opener the files are read through.
 */
public abstract class MapObject implements MapObjectInterface, Serializable
{
	protected static boolean _debug = hec.lang.Logger.canDebug("maps");
	protected MapIdentifier _mapId;
	protected transient FileOpener _fileOpener;
	protected WorldRect _extent = new WorldRect();
	protected boolean _loaded = false;
	/** The well-known text of the map's .prj, when it has one. */
	protected String _projection;

	public MapObject()
	{
		_fileOpener = AppDaddy.getWorkspace() != null ? AppDaddy.getWorkspace() : new SimpleFileOpeners();
	}

	public MapObject(String pathName)
	{
		this(new MapIdentifier(pathName));
	}

	public MapObject(MapIdentifier mapId)
	{
		this();
		_mapId = mapId;
	}

	public void load() throws IOException
	{
		_loaded = true;
	}

	public void unload()
	{
		_loaded = false;
	}

	public List getFilenames()
	{
		List l = new ArrayList();
		if (_mapId != null)
		{
			l.add(_mapId.getPath());
		}
		return l;
	}

	/** The live extent: changes made to it are the map's. */
	public WorldRect getExtent()
	{
		return _extent;
	}

	public void setExtent(WorldRect extent)
	{
		_extent = extent;
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		_mapId = mapId;
	}

	public boolean mapIdentifierEquals(MapIdentifier mapId)
	{
		return _mapId != null && _mapId.equals(mapId);
	}

	public String getName()
	{
		return _mapId == null ? null : _mapId.getName();
	}

	/**
	 * Reads the projection (.prj) file named by the identifier; false when there is none.
	 */
	public boolean readProjection(Identifier prjId)
	{
		Identifier id = _fileOpener.openFile(prjId, true);
		if (id == null || id.getFile() == null || !id.getFile().exists())
		{
			return false;
		}
		try (BufferedReader in = id.getFile().getBufferedReader())
		{
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null)
			{
				sb.append(line.trim());
			}
			_projection = sb.toString();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("readProjection: " + e);
			return false;
		}
	}

	@Override
	public String toString()
	{
		return String.valueOf(getName());
	}
}
