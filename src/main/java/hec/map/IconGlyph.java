package hec.map;

import hec.model.IconNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A layer of model nodes drawn as icons at their locations, with a selection that
 * IconMouseAdapter works on. The model decides what creating a node, a node's popup menu and
 * its default action do.
 */
public abstract class IconGlyph extends MapGlyph
{
	protected static final int DEFAULT_ICON_SIZE = 16;

	protected List<IconNode> _nodes = new ArrayList<>();
	protected List<IconNode> _selected = new ArrayList<>();
	/** True while this client holds the model's write lock, so nodes may be made and moved. */
	protected boolean _writeLocked = false;
	/** Icon size in pixels for every node, or 0 for each icon's own size. */
	protected int _iconOverrideSize = 0;

	public IconGlyph()
	{
	}

	public IconGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	/** Makes a node at the screen point; null when none is made. */
	public abstract IconNode createNode(LocalPt pt);

	public abstract void nodePopupMenu(LocalPt where, IconNode node);

	public abstract void defaultMouseAction(IconNode node);

	public boolean isWriteLocked()
	{
		return _writeLocked;
	}

	public int getIconOverrideSize()
	{
		return _iconOverrideSize;
	}

	/** {width, height} of the named icon, or of the override size when it is above 0. */
	public int[] getIconWidthAndHeight(String iconName, int overrideSize)
	{
		if (overrideSize > 0)
		{
			return new int[] {overrideSize, overrideSize};
		}
		Image img = getIcon(iconName);
		if (img == null)
		{
			return new int[] {DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE};
		}
		return new int[] {img.getWidth(null), img.getHeight(null)};
	}

	/** The icon image from the class path, or null. */
	protected Image getIcon(String iconName)
	{
		URL url = iconName == null ? null : getClass().getClassLoader().getResource(iconName);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	public List<IconNode> getSelectedObjects()
	{
		return _selected;
	}

	public void clearSelection()
	{
		_selected.clear();
	}

	/** The topmost node whose icon covers the screen point, or null. */
	public IconNode findNode(LocalPt pt)
	{
		MapScale scale = _mapPanel.scale();
		for (int i = _nodes.size() - 1; i >= 0; i--)
		{
			IconNode node = _nodes.get(i);
			LocalPt lp = scale.wp2lp(node.getLocation());
			int[] size = getIconWidthAndHeight(node.getIconName(), _iconOverrideSize);
			if (Math.abs(pt.x - lp.x) <= size[0] / 2 && Math.abs(pt.y - lp.y) <= size[1] / 2)
			{
				return node;
			}
		}
		return null;
	}

	public IconNode selectNode(LocalPt pt, boolean add, boolean editing)
	{
		return selectNode(findNode(pt), add, editing);
	}

	public IconNode selectNode(String nodeName, boolean add, boolean editing)
	{
		for (IconNode node : _nodes)
		{
			if (node.toString().equals(nodeName))
			{
				return selectNode(node, add, editing);
			}
		}
		return null;
	}

	/**
	 * Selects the node, added to the selection or in its place, and repaints; a null node
	 * without add clears the selection.
	 */
	public IconNode selectNode(IconNode node, boolean add, boolean editing)
	{
		if (!add)
		{
			_selected.clear();
		}
		if (node != null && !_selected.contains(node))
		{
			_selected.add(node);
		}
		_mapPanel.paintMap();
		return node;
	}

	/**
	 * Frames the node's icon; in XOR mode a second call erases the frame.
	 */
	public void drawSelectedNode(Graphics g, MapScale scale, IconNode node, boolean xorMode, boolean editing)
	{
		LocalPt lp = scale.wp2lp(node.getLocation());
		int[] size = getIconWidthAndHeight(node.getIconName(), _iconOverrideSize);
		g.setColor(editing ? Color.red : Color.yellow);
		if (xorMode)
		{
			g.setXORMode(Color.white);
		}
		g.drawRect(lp.x - size[0] / 2 - 2, lp.y - size[1] / 2 - 2, size[0] + 3, size[1] + 3);
		g.setPaintMode();
	}
}
