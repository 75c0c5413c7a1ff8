// Stand-in for rma.swing.RmaJTable: a JTable with an optional right-click popup menu.
package rma.swing;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class RmaJTable extends JTable
{
	private JPopupMenu _popup;
	private boolean _popupEnabled = true;

	public RmaJTable()
	{
		super();
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) { popup(e); }
			public void mouseReleased(MouseEvent e) { popup(e); }
		});
	}

	public RmaJTable(Container parent)
	{
		this();
	}

	private void popup(MouseEvent e)
	{
		if (e.isPopupTrigger() && _popupEnabled && _popup != null)
			_popup.show(this, e.getX(), e.getY());
	}

	public void setPopupMenuEnabled(boolean enabled)
	{
		_popupEnabled = enabled;
	}

	public void setPopupMenu(JPopupMenu popup)
	{
		_popup = popup;
	}
}
