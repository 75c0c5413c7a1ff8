package hec.map;

import hec.event.MapGlyphListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The map view: a MapCanvas drawing three layer lists (background, maps and manager layers)
 * at the panel's MapScale, with the "1:N" map scale shown below it.
 */
public class MapPanel extends JPanel
{
	protected MapCanvas _canvas;
	protected MapScale _scale = new MapScale();
	protected JLabel _scaleLabel = new JLabel(" ");
	protected Vector _glyphList = new Vector();
	protected Vector _managerGlyphList = new Vector();
	protected Vector _backgroundGlyphList = new Vector();
	/** Where manager and background layers stand among the others; null keeps them at the ends. */
	protected Vector _managerOrder;
	protected final List<MapGlyphListener> _glyphListeners = new ArrayList<>();
	private boolean _painting = false;

	public MapPanel()
	{
		super(new BorderLayout());
		_canvas = new MapCanvas(this);
		add(_canvas, BorderLayout.CENTER);
		// the scale follows the canvas size at once, so the origin a paint starts from is current
		_canvas.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				LocalRect lr = new LocalRect();
				lr.init(0, 0, _canvas.getWidth(), _canvas.getHeight());
				_scale.setViewRect(lr);
				paintMap();
			}
		});
		_scaleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(_scaleLabel, BorderLayout.SOUTH);
	}

	/** The canvas the maps are drawn on. */
	public MapCanvas viewport()
	{
		return _canvas;
	}

	/** The live scale of the view. */
	public MapScale scale()
	{
		return _scale;
	}

	public Component getGlassPane()
	{
		JRootPane rp = getRootPane();
		return rp != null ? rp.getGlassPane() : this;
	}

	public List glyphList()
	{
		return _glyphList;
	}

	public List managerGlyphList()
	{
		return _managerGlyphList;
	}

	public List backGroundGlyphList()
	{
		return _backgroundGlyphList;
	}

	public void setGlyphList(Vector glyphs)
	{
		_glyphList = glyphs;
		fireMapGlyphsChanged();
	}

	public void setManagerGlyphList(Vector glyphs)
	{
		_managerGlyphList = glyphs;
		fireMapGlyphsChanged();
	}

	public void setBackgroundGlyphList(Vector glyphs)
	{
		_backgroundGlyphList = glyphs;
		fireMapGlyphsChanged();
	}

	/** Positions (MapPosition) of the manager and background layers in the combined list. */
	public void setManagerOrder(Vector order)
	{
		_managerOrder = order;
	}

	/**
	 * Every layer in paint order, bottom first.
	 */
	public List getCombinedGlyphList()
	{
		Vector all = new Vector(_glyphList);
		List others = new ArrayList(_backgroundGlyphList);
		others.addAll(_managerGlyphList);
		if (_managerOrder != null)
		{
			for (Object o : _managerOrder)
			{
				MapPosition pos = (MapPosition) o;
				for (int i = 0; i < others.size(); i++)
				{
					MapGlyph g = (MapGlyph) others.get(i);
					if (g.getClass().getName().equals(pos.className))
					{
						all.add(Math.max(0, Math.min(pos.position, all.size())), g);
						others.remove(i);
						break;
					}
				}
			}
		}
		for (Object o : others)
		{
			if (_backgroundGlyphList.contains(o))
			{
				all.add(0, o);
			}
			else
			{
				all.add(o);
			}
		}
		return all;
	}

	public List cloneCombinedGlyphList()
	{
		return new Vector(getCombinedGlyphList());
	}

	public int getGlyphLevel(MapGlyph glyph)
	{
		return getCombinedGlyphList().indexOf(glyph);
	}

	public MapGlyph findGlyphOfClass(String className)
	{
		for (Object o : getCombinedGlyphList())
		{
			if (o.getClass().getName().equals(className))
			{
				return (MapGlyph) o;
			}
		}
		return null;
	}

	/**
	 * Adds a layer for each map, with the glyph MapGlyphFactory finds for it.
	 */
	public void addMaps(List<MapObjectInterface> maps)
	{
		for (MapObjectInterface map : maps)
		{
			MapGlyph glyph = MapGlyphFactory.newMapGlyph(this, map);
			if (glyph == null)
			{
				continue;
			}
			MapIdentifier id = map.getMapIdentifier();
			if (id != null && id.isManager())
			{
				_managerGlyphList.add(glyph);
			}
			else if (id != null && id.isBackground())
			{
				_backgroundGlyphList.add(glyph);
			}
			else
			{
				_glyphList.add(glyph);
			}
		}
		fireMapGlyphsChanged();
	}

	/**
	 * Makes the region extents the union of the layers' bounds and shows all of it.
	 */
	public void updateExtents()
	{
		WorldRect ext = new WorldRect();
		for (Object o : getCombinedGlyphList())
		{
			ext.growToRect(((MapGlyph) o).getBounds());
		}
		if (ext.isValid())
		{
			_scale.setRegionExtents(ext);
			_scale.zoomIn(ext);
		}
		paintMap();
	}

	public void addMapGlyphListener(MapGlyphListener l)
	{
		if (!_glyphListeners.contains(l))
		{
			_glyphListeners.add(l);
		}
	}

	public void removeMapGlyphListener(MapGlyphListener l)
	{
		_glyphListeners.remove(l);
	}

	protected void fireMapGlyphsChanged()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(this::fireMapGlyphsChanged);
			return;
		}
		for (MapGlyphListener l : new ArrayList<>(_glyphListeners))
		{
			l.mapGlyphsChanged();
		}
	}

	/**
	 * Redraws every layer.
	 */
	public void paintMap()
	{
		synchronized (this)
		{
			_painting = true;
		}
		_canvas.redrawMaps();
		_canvas.repaint();
		// queued behind the repaint, so it runs once the canvas has painted
		SwingUtilities.invokeLater(this::paintComplete);
	}

	/** Called when a full paint is done; shows the canvas's map scale. */
	public void paintComplete()
	{
		synchronized (this)
		{
			_painting = false;
			notifyAll();
		}
		_scaleLabel.setText(_canvas.m_mapScaleInformation);
	}

	/**
	 * Waits, at most a second, for a requested paint to finish; returns at once on the event
	 * thread, where the paint itself runs.
	 */
	public void waitforPaintComplete()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			return;
		}
		synchronized (this)
		{
			long end = System.currentTimeMillis() + 1000;
			while (_painting && System.currentTimeMillis() < end)
			{
				try
				{
					wait(100);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
