package hec.map;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Draws one map layer on the map panel: its map object, drawing settings and the scale range
 * it is shown in.
 */
public abstract class MapGlyph
{
	/** False while painting is to stop. */
	protected static volatile boolean _paintOk = true;
	/** How often, in ms, long loops look at the paint flag. */
	protected static final long CHECK_INTERVAL = 100;

	protected MapObjectInterface _map;
	protected MapPanel _mapPanel;
	protected GlyphDataRecord _dataRecord;
	protected String _name;
	protected boolean _shown = true;
	protected int _minimumScale = Integer.MIN_VALUE;
	protected int _maximumScale = Integer.MAX_VALUE;
	protected int _glyphLevel;
	protected Vector _childGlyphs = new Vector();

	public MapGlyph()
	{
	}

	public MapGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		_mapPanel = mapPanel;
		setMap(map);
	}

	public static void setPaintOk(boolean ok)
	{
		_paintOk = ok;
	}

	public static boolean isPaintOk()
	{
		return _paintOk;
	}

	/**
	 * True when painting is to stop; looks at the flag at most every CHECK_INTERVAL ms.
	 * nextCheck[0] holds the time of the next look, -1 at first.
	 */
	public static boolean shouldReturn(long[] nextCheck)
	{
		long now = System.currentTimeMillis();
		if (nextCheck[0] < 0 || now >= nextCheck[0])
		{
			nextCheck[0] = now + CHECK_INTERVAL;
			return !_paintOk;
		}
		return false;
	}

	public abstract void draw(Graphics g, MapScale scale);

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public void setMap(MapObjectInterface map)
	{
		_map = map;
		if (map != null && map.getMapIdentifier() != null)
		{
			_shown = map.getMapIdentifier().isMapShown();
		}
		if (_dataRecord == null)
		{
			setDataRecord(getDefaultDataRecord());
		}
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
	}

	public GlyphDataRecord getDataRecord()
	{
		return _dataRecord;
	}

	public void setDataRecord(GlyphDataRecord record)
	{
		_dataRecord = record;
	}

	/** The settings a new glyph draws with. */
	public GlyphDataRecord getDefaultDataRecord()
	{
		return new GlyphDataRecord();
	}

	public String getName()
	{
		if (_name != null)
		{
			return _name;
		}
		return _map == null ? null : _map.getName();
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
	}

	public int getMinimumScale()
	{
		return _minimumScale;
	}

	public void setMinimumScale(int scale)
	{
		_minimumScale = scale;
	}

	public int getMaximumScale()
	{
		return _maximumScale;
	}

	public void setMaximumScale(int scale)
	{
		_maximumScale = scale;
	}

	public int getGlyphLevel()
	{
		return _glyphLevel;
	}

	public void setGlyphLevel(int level)
	{
		_glyphLevel = level;
	}

	/** The world extent of the layer, or null when unknown. */
	public WorldRect getBounds()
	{
		return _map == null ? null : _map.getExtent();
	}

	/** A tooltip for the world point, or null. */
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		return null;
	}

	public boolean hasChildGlyphs()
	{
		return !_childGlyphs.isEmpty();
	}

	public Vector glyphVector()
	{
		return _childGlyphs;
	}

	@Override
	public String toString()
	{
		return String.valueOf(getName());
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return null;
	}
}
