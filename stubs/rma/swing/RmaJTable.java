// Stand-in for rma.swing.RmaJTable: a JTable over a row model, in its own scroll pane.
package rma.swing;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaJTable extends JTable
{
	private boolean _editable = true;
	private JScrollPane _scrollPane;

	public RmaJTable(Component parent, String[] headers)
	{
		super(new DefaultTableModel(headers, 0));
	}

	public void setAddRemoveEnabled(boolean enabled) {}
	public void removePopupMenuSumOptions() {}
	public void setPrecision(int decimals) {}
	public void setIntegerCellEditor(int col) {}
	public void setDoubleCellEditor(int col, boolean allowBlank) {}
	public void setEditable(boolean editable) { _editable = editable; }

	@Override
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
