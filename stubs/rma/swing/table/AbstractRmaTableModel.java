// Stand-in for the rma.swing.table.AbstractRmaTableModel base of table models.
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractRmaTableModel extends AbstractTableModel
{
}
