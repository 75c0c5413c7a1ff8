package hec.map;

import hec.io.Identifier;

/**
 * Identifies a map layer's file, with its display flags: shown, manager or background layer.
 */
public class MapIdentifier extends Identifier
{
	protected boolean _mapShown = true;
	protected boolean _isManager = false;
	protected boolean _isBackground = false;

	public MapIdentifier()
	{
	}

	public MapIdentifier(String path)
	{
		super(path);
	}

	public MapIdentifier(Identifier id)
	{
		setIdentifier(id);
	}

	public boolean isMapShown()
	{
		return _mapShown;
	}

	public void setMapShown(boolean shown)
	{
		_mapShown = shown;
	}

	public boolean isManager()
	{
		return _isManager;
	}

	public void setIsManager(boolean manager)
	{
		_isManager = manager;
	}

	public boolean isBackground()
	{
		return _isBackground;
	}

	/** A plain map layer: neither a manager nor a background layer. */
	public boolean isMap()
	{
		return !_isManager && !_isBackground;
	}
}
