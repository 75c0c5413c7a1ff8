// Stand-in for the host application's hec.appInterface.ToolBarButtonManager: keeps the layer buttons of a toolbar.
package hec.appInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

public class ToolBarButtonManager
{
	protected final JToolBar _toolBar;
	protected final List<IToolBarButtonItem> _items = new ArrayList<>();
	protected final List<IToolBarButtonItem> _defaults = new ArrayList<>();

	public ToolBarButtonManager(JToolBar toolBar)
	{
		_toolBar = toolBar;
	}

	public List<IToolBarButtonItem> getToolBarButtons()
	{
		return _items;
	}

	public void addToolBarButton(IToolBarButtonItem item)
	{
		if (!_items.contains(item))
		{
			_items.add(item);
		}
	}

	public void removeToolBarButton(IToolBarButtonItem item)
	{
		_items.remove(item);
	}

	public void resetDefaultToolbars()
	{
		_items.clear();
		_items.addAll(_defaults);
	}
}
