package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A mouse mode of the map canvas; the canvas calls init when it is installed and abort when it
 * is replaced.
 */
public abstract class MapMouseAdapter extends MouseAdapter
{
	protected MapPanel _mapPanel;
	protected MapCanvas _mapCanvas;

	public MapMouseAdapter(MapPanel mapPanel, MapCanvas canvas)
	{
		_mapPanel = mapPanel;
		_mapCanvas = canvas;
	}

	public void init()
	{
	}

	public void abort()
	{
	}

	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	protected boolean pressedButton1(MouseEvent e)
	{
		return SwingUtilities.isLeftMouseButton(e);
	}

	protected boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e);
	}
}
