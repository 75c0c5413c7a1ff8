// Stand-in for the rma.swing.RmaJTable table (a JTable with an optional popup menu).
package rma.swing;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class RmaJTable extends JTable
{
	protected Container _parent;
	private JPopupMenu _popupMenu;
	private boolean _popupMenuEnabled = true;

	public RmaJTable()
	{
		this(null);
	}

	public RmaJTable(Container parent)
	{
		_parent = parent;
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
	}

	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() && _popupMenuEnabled && _popupMenu != null)
		{
			_popupMenu.show(this, e.getX(), e.getY());
		}
	}

	public void setPopupMenuEnabled(boolean enabled)
	{
		_popupMenuEnabled = enabled;
	}

	public void setPopupMenu(JPopupMenu popup)
	{
		_popupMenu = popup;
	}
}
