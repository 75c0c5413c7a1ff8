// Stand-in for rma.swing.list.RmaListModel: a list and combo box model, kept in natural order when sorted.
package rma.swing.list;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import rma.util.NaturalOrderComparator;

public class RmaListModel extends DefaultComboBoxModel
{
	private final boolean _sorted;

	public RmaListModel(boolean sorted)
	{
		super();
		_sorted = sorted;
	}

	public RmaListModel(boolean sorted, Object[] items)
	{
		this(sorted);
		for (int i = 0; i < items.length; i++) addElement(items[i]);
	}

	public RmaListModel(boolean sorted, List items)
	{
		this(sorted, new Vector(items).toArray());
	}

	public void addElement(Object item)
	{
		if (!_sorted)
		{
			super.addElement(item);
			return;
		}
		NaturalOrderComparator c = new NaturalOrderComparator();
		int i = 0;
		while (i < getSize() && c.compare(getElementAt(i), item) <= 0) i++;
		insertElementAt(item, i);
	}

	public int size()
	{
		return getSize();
	}
}
