/*
 * Edits how points are drawn when each value of one field gets its own colour: the field, one
 * symbol and size for all points, and a table with a colour per value. setData fills the field
 * list from the map's field descriptors, selects the record's field and loads the colour table
 * through FieldColorTableModel. Choosing another field passes the new index to the table model.
 * Double-clicking a row opens a colour chooser. saveData writes the field, symbol and size to the
 * record kept by setData, has the table model commit its colours, and turns off drawing with the
 * default colour.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJSpinner;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.list.RmaSymbolRenderer;
import rma.swing.table.RmaColorRenderer;
import rma.util.RMAIO;
import rma.util.RMAUtil;
import rma.util.RmaSymbol;

/**
 * Point card drawing each value of a field in its own colour: the field, the symbol and size
 * shared by all points, and the colour of each value (double-click a row to change it).
 */
@SuppressWarnings("serial")
public class UniqueSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJComboBox mFieldComboBox;
	RmaJComboBox mSymbolComboBox;
	/**
	 * The size starts at 6 and is limited to 1 through 72, in steps of 1.
	 */
	SpinnerNumberModel mSpinnerModel = new SpinnerNumberModel(6, 1, 72, 1);
	RmaJTable mColorTable;
	FieldColorTableModel mColorTableModel = new FieldColorTableModel();
	AiShapeGlyphDataRecord mGlyphDataRecord = null;

	public UniqueSymbolPanel()
	{
		super();
		mFieldComboBox = new RmaJComboBox();
		mFieldComboBox.setModifiable(true);
		mFieldComboBox.addActionListener(e -> {
			// Index -1, as when nothing is selected, is not passed to the table model.
			if (mFieldComboBox.getSelectedIndex() >= 0)
				mColorTableModel.setFieldIndex(mFieldComboBox.getSelectedIndex());
		});
		addRow(0, "Field for values", mFieldComboBox);
		mSymbolComboBox = new RmaJComboBox();
		// The items are the symbol indexes 0 to numSymbols()-1, so an item's position equals its
		// value and saveData can store the selected index.
		Integer[] choices = new Integer[RmaSymbol.numSymbols()];
		for (int i = 0; i < choices.length; i++) choices[i] = Integer.valueOf(i);
		mSymbolComboBox.setModel(new DefaultComboBoxModel(choices));
		mSymbolComboBox.setRenderer(new RmaSymbolRenderer(Color.blue, Color.blue));
		mSymbolComboBox.setModifiable(true);
		addRow(1, "Style", mSymbolComboBox);
		final RmaJSpinner spinner = new RmaJSpinner();
		spinner.setModel(mSpinnerModel);
		// Spinner changes are not made through a combo box, so the parent is marked modified here.
		mSpinnerModel.addChangeListener(e -> RMAUtil.setParentModified(spinner));
		addRow(2, "Size", spinner);

		mColorTable = new RmaJTable();
		mColorTable.setModel(mColorTableModel);
		mColorTable.getColumnModel().getColumn(0).setCellRenderer(new RmaColorRenderer());
		mColorTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = mColorTable.getSelectedRow();
				// Single clicks, and double clicks with no row selected, are ignored.
				if (e.getClickCount() < 2 || row < 0) return;
				Color c = JColorChooser.showDialog(mColorTable, "Select Color", (Color)mColorTableModel.getValueAt(row, 0));
				// A cancelled chooser returns null and leaves the colour as it was.
				if (c == null) return;
				mColorTableModel.setValueAt(c, row, 0);
				RMAUtil.setParentModified(mColorTable);
			}
		});
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 3;
		gc.gridwidth = 2;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS5555;
		add(new JScrollPane(mColorTable), gc);
	}

	private void addRow(int row, String label, java.awt.Component c)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = RmaInsets.INSETS5500;
		add(new JLabel(label), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		add(c, gc);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphDataRecord = record;
		if (record == null || map == null) return;
		List fields = map.getFieldDescriptors();
		mFieldComboBox.setModel(new RmaListModel(false, fields));
		int fi = record.getFieldIndex();
		// An out-of-range field index falls back to the first field, or to -1 when the map has no
		// fields; for example, index 5 with three fields becomes 0.
		if (fi < 0 || fi >= fields.size()) fi = fields.isEmpty() ? -1 : 0;
		mFieldComboBox.setSelectedIndex(fi);
		// Selecting the field above fires the action listener; after that the table model gets the
		// map, the record and the field index together.
		mColorTableModel.setData(map, record, fi);
		mSymbolComboBox.setSelectedItem(Integer.valueOf(record.getSymbolIndex()));
		mSpinnerModel.setValue(Integer.valueOf(record.getPointSize()));
	}

	public void saveData()
	{
		if (mGlyphDataRecord == null) return;
		mGlyphDataRecord.setDrawUsingDefaultColor(false);
		// The stored index is -1 when no field is selected.
		mGlyphDataRecord.setFieldIndex(mFieldComboBox.getSelectedIndex());
		mColorTableModel.commitData();
		// With no symbol selected, index -1 is stored as symbol 0.
		mGlyphDataRecord.setSymbolIndex(Math.max(0, mSymbolComboBox.getSelectedIndex()));
		mGlyphDataRecord.setPointSize(RMAIO.parseInt(mSpinnerModel.getValue()));
	}
}
