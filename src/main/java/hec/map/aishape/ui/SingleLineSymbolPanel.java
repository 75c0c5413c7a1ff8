/*
 * Edits one line style shared by every shape of a layer: its colour, dash pattern and weight,
 * shown as three labelled rows. setData loads the combo boxes from an AiShapeGlyphDataRecord and
 * keeps that record. saveData writes the selections back to the same record and switches it to
 * drawing with its default colour. setData must come first, or saveData does nothing.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.LinePatternRenderer;
import rma.swing.list.LineWidthRenderer;
import rma.util.RmaDrawConst;

/**
 * One-style line panel: the colour, dash style and weight of every line.
 */
@SuppressWarnings("serial")
public class SingleLineSymbolPanel extends JPanel implements AiShapePropertiesPanel
{
	RmaJColorComboBox mColorComboBox;
	RmaJComboBox mStyleComboBox;
	RmaJComboBox mWeightComboBox;
	AiShapeGlyphDataRecord mGlyphDataRecord = null;

	public SingleLineSymbolPanel()
	{
		super(new GridBagLayout());
		mColorComboBox = new RmaJColorComboBox();
		mColorComboBox.setModifiable(true);
		addRow(0, "Color", mColorComboBox);
		mStyleComboBox = new RmaJComboBox();
		mStyleComboBox.setModifiable(true);
		// Item 0 is the solid-line marker and the other items are float dash patterns; setData
		// matches the record's pattern against these by content.
		mStyleComboBox.setModel(new DefaultComboBoxModel(new Object[] { UniqueLineSymbolPanel.SOLID_LINE,
			RmaDrawConst.DASH_STYLE_PATTERN, RmaDrawConst.DOT_STYLE_PATTERN,
			RmaDrawConst.DASHDOT_STYLE_PATTERN, RmaDrawConst.DASHDOTDOT_STYLE_PATTERN }));
		mStyleComboBox.setRenderer(new LinePatternRenderer(Color.blue));
		addRow(1, "Style", mStyleComboBox);
		mWeightComboBox = new RmaJComboBox();
		mWeightComboBox.setModifiable(true);
		Float[] weights = new Float[10];
		// Weights 1 to 10 are stored as Float objects, so the Float built in setData can be
		// matched to an item by equals.
		for (int i = 0; i < weights.length; i++) weights[i] = new Float(i + 1);
		mWeightComboBox.setModel(new DefaultComboBoxModel(weights));
		mWeightComboBox.setRenderer(new LineWidthRenderer(Color.blue));
		addRow(2, "Weight", mWeightComboBox);
	}

	private void addRow(int row, String label, RmaJComboBox box)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHWEST;
		// Only the last row takes extra vertical space, which keeps the three rows packed at the
		// top of the panel.
		gc.weighty = row == 2 ? 1 : 0;
		gc.insets = RmaInsets.INSETS5500;
		add(new JLabel(label), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.ipady = 5;
		gc.insets = RmaInsets.INSETS5505;
		add(box, gc);
	}

	public String getTitle()
	{
		return AbstractAiShapeProperitesPanel.ONE_SYMBOL;
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphDataRecord = record;
		// A null record is still kept, so a later saveData does nothing.
		if (record == null) return;
		mColorComboBox.setSelectedColor(record.getDefaultColor());
		// Start at solid. The loop from index 1 then picks the dash pattern whose values equal the
		// record's, so a null or unmatched pattern shows as solid.
		mStyleComboBox.setSelectedIndex(0);
		float[] lp = record.getBorderLineStyle();
		for (int i = 1; lp != null && i < mStyleComboBox.getItemCount(); i++)
		{
			if (Arrays.equals(lp, (float[])mStyleComboBox.getItemAt(i))) mStyleComboBox.setSelectedIndex(i);
		}
		mWeightComboBox.setSelectedItem(new Float(record.getBorderWidth()));
	}

	public void saveData()
	{
		if (mGlyphDataRecord == null) return;
		mGlyphDataRecord.setDefaultColor(mColorComboBox.getSelectedColor());
		float[] lp = (float[])mStyleComboBox.getSelectedItem();
		// The solid marker is compared by identity and stored as null, the form that setData reads
		// back as solid.
		mGlyphDataRecord.setBorderLineStyle(lp == UniqueLineSymbolPanel.SOLID_LINE ? null : lp);
		// The weight is truncated to an int, so 3.0 is stored as 3.
		mGlyphDataRecord.setBorderWidth(((Float)mWeightComboBox.getSelectedItem()).intValue());
		mGlyphDataRecord.setDrawUsingDefaultColor(true);
	}
}
