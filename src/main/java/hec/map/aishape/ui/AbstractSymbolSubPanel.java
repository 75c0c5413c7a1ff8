package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A card of the point Style tab, laid out with GridBagConstraints.
 */
public abstract class AbstractSymbolSubPanel extends JPanel
{
	public AbstractSymbolSubPanel()
	{
		super(new GridBagLayout());
	}

	public abstract void setData(AiShapeGlyphDataRecord record, AiShapeMap map);

	public abstract void saveData();
}
