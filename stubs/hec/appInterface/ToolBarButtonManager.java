// Stand-in for the host application's hec.appInterface.ToolBarButtonManager: keeps the layer buttons of a toolbar.
package hec.appInterface;

import hec.io.Identifier;
import hec.map.MapGlyph;
import hec.map.appInterface.MapApplicationFrame;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import rma.util.RMAIO;

public class ToolBarButtonManager
{
	protected final JToolBar _toolBar;
	protected final List<IToolBarButtonItem> _items = new ArrayList<>();
	protected final List<IToolBarButtonItem> _defaults = new ArrayList<>();
	protected final Map<IToolBarButtonItem, AbstractButton> _buttons = new HashMap<>();

	public ToolBarButtonManager(JToolBar toolBar)
	{
		_toolBar = toolBar;
	}

	public boolean hasToolBarButton(IToolBarButtonItem item)
	{
		return _items.contains(item);
	}

	/** Adds a toggle button that shows or hides the item's layer, or switches its attribute. */
	public void addToolBarButton(IToolBarButtonItem item)
	{
		if (!_items.contains(item))
		{
			_items.add(item);
			ImageIcon off = icon(item.getUnselectedIconName());
			JToggleButton b = new JToggleButton(off == null ? item.getName() : null, off);
			b.setSelectedIcon(icon(item.getSelectedIconName()));
			b.setToolTipText(item.getToolTipText());
			b.setSelected(isOn(item));
			b.addActionListener(e -> setOn(item, b.isSelected()));
			_buttons.put(item, b);
			_toolBar.add(b);
			_toolBar.revalidate();
		}
	}

	public void removeToolBarButton(IToolBarButtonItem item)
	{
		int i = _items.indexOf(item);
		if (i >= 0)
		{
			_toolBar.remove(_buttons.remove(_items.remove(i)));
			_toolBar.revalidate();
			_toolBar.repaint();
		}
	}

	public void resetDefaultToolbars()
	{
		for (IToolBarButtonItem item : new ArrayList<>(_items))
		{
			removeToolBarButton(item);
		}
		for (IToolBarButtonItem item : _defaults)
		{
			addToolBarButton(item);
		}
	}

	private static ImageIcon icon(String name)
	{
		URL url = name == null || name.isEmpty() ? null : ToolBarButtonManager.class.getClassLoader().getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/** The layer the item names: its glyph class and its map's name. */
	private static MapGlyph findGlyph(IToolBarButtonItem item)
	{
		Identifier id = item.getGlyphId();
		if (id == null || !(AppDaddy.getFrame() instanceof MapApplicationFrame))
		{
			return null;
		}
		for (Object o : ((MapApplicationFrame) AppDaddy.getFrame()).getMapPanel().getCombinedGlyphList())
		{
			MapGlyph g = (MapGlyph) o;
			String name = g.getMap() == null ? g.getName() : g.getMap().getMapIdentifier().getName();
			if (g.getClass().getName().equals(id.getClassName()) && name != null
				&& RMAIO.trimToFilename(name).equals(RMAIO.trimToFilename(id.getName())))
			{
				return g;
			}
		}
		return null;
	}

	private static boolean isOn(IToolBarButtonItem item)
	{
		MapGlyph g = findGlyph(item);
		if (g == null)
		{
			return false;
		}
		if ("shown".equals(item.getAttributeName()))
		{
			return g.isShown();
		}
		return g.getAttributeSet() != null && g.getAttributeSet().isAttributeOn(item.getAttributeName());
	}

	private static void setOn(IToolBarButtonItem item, boolean on)
	{
		MapGlyph g = findGlyph(item);
		if (g == null)
		{
			return;
		}
		if ("shown".equals(item.getAttributeName()))
		{
			g.setShown(on);
		}
		else if (g.getAttributeSet() != null)
		{
			g.getAttributeSet().setAttribute(item.getAttributeName(), on);
		}
		((MapApplicationFrame) AppDaddy.getFrame()).getMapPanel().paintMap();
	}
}
