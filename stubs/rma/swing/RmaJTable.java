// Stand-in for rma.swing.RmaJTable: a JTable with an optional right-click popup menu.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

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

	private boolean _editable = true;
	private JScrollPane _scrollPane;

	public RmaJTable(Component parent, String[] headers)
	{
		this();
		setModel(new DefaultTableModel(headers, 0));
	}

	public void setAddRemoveEnabled(boolean enabled) {}
	public void removePopupMenuSumOptions() {}
	public void setIntegerCellEditor(int col) { getColumnModel().getColumn(col).setCellEditor(getDefaultEditor(Number.class)); }
	public void setDoubleCellEditor(int col, boolean allowBlank) { getColumnModel().getColumn(col).setCellEditor(getDefaultEditor(Number.class)); }

	/** Numbers are shown with this many decimals. */
	public void setPrecision(int decimals)
	{
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			protected void setValue(Object v)
			{
				super.setValue(v instanceof Double ? String.format("%." + decimals + "f", v) : v);
			}
		});
	}

	public void setEditable(boolean editable) { _editable = editable; }

	public boolean isCellEditable(int row, int col)
	{
		return _editable && super.isCellEditable(row, col);
	}

	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
			_scrollPane = new JScrollPane(this);
		return _scrollPane;
	}

	public void deleteCells()
	{
		((DefaultTableModel)getModel()).setRowCount(0);
	}

	public void appendRow(Vector row)
	{
		((DefaultTableModel)getModel()).addRow(row);
	}
}
