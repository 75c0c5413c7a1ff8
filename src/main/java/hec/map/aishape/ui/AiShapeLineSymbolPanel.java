/*
 * Provides the Style tab for line layers. A combo box picks whether every feature shares one style
 * or styles follow attribute values, and a card layout shows the matching child panel. setData
 * reads the record's symbol draw type to pick the card and passes the record on to both child
 * panels. saveData saves only the visible child panel and writes the draw type back. The card
 * names and the combo box items are the same strings, so a selection maps straight onto a card.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * This class is designed to support a line drawer
 * 
 * The model supports a single flag that either a consistent style for all
 * features is used or if unique values based on some attribute is used.
 * 
 * 
 */
public class AiShapeLineSymbolPanel extends AbstractAiShapeProperitesPanel
{
	public AiShapeLineSymbolPanel() {
		buildComponents();
	}

	public void buildComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder("Draw Features using:"));
		p.setLayout(new GridBagLayout());

		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		add(p, gc);

		// The base class's enable and disable methods act on this field, and they do nothing until
		// it is created here.
		mDrawingFeatureComboBox = new RmaJComboBox();
		mDrawingFeatureComboBox.setModifiable(true);

		RmaListModel model = new RmaListModel(false, new String[] { ONE_SYMBOL, UNIQUE_SYMBOL });
		mDrawingFeatureComboBox.setModel(model);

		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS0000;
		p.add(mDrawingFeatureComboBox, gc);

		mPanelContainer = new JPanel(new CardLayout());
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS5555;
		add(mPanelContainer, gc);

		mSingleSymbolPanel = new SingleLineSymbolPanel();
		// The child panels are cast to JPanel to be added as cards, so they must be JPanel
		// subclasses.
		mPanelContainer.add((JPanel) mSingleSymbolPanel, ONE_SYMBOL);

		mUniqueSymbolPanel = new UniqueLineSymbolPanel();
		mPanelContainer.add((JPanel) mUniqueSymbolPanel, UNIQUE_SYMBOL);

		((CardLayout) mPanelContainer.getLayout()).show(mPanelContainer, UNIQUE_SYMBOL);
		mDrawingFeatureComboBox.setSelectedItem(UNIQUE_SYMBOL);

		mDrawingFeatureComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object obj = mDrawingFeatureComboBox.getSelectedItem();
				// A null selection leaves the current card in place.
				if (obj == null)
				{
					return;
				}
				((CardLayout) mPanelContainer.getLayout()).show(mPanelContainer,
						obj.toString());
			}
		});
	}

	@Override
	public void saveData()
	{
		// Without a record nothing is saved, not even the child panels.
		if (mGlyphDataRecord == null) {
			return;	
		}
		Object layoutType = mDrawingFeatureComboBox.getSelectedItem();
		int type = 0;  // default: single symbol
		// Any selection other than ONE_SYMBOL counts as attribute values. For example, "Attribute
		// Values" gives type 1 and saves only the unique panel, and the single-style panel's edits
		// are not saved.
		if (ONE_SYMBOL.equals(layoutType)) {
			type = 0;
			mSingleSymbolPanel.saveData();
		} else {
			type = 1;
			mUniqueSymbolPanel.saveData();
		}
		if (mGlyphDataRecord != null) {
			mGlyphDataRecord.setSymbolDrawType(type);
		}
	}
	
	/* (non-Javadoc)
	 * @see hec.map.aishape.ui.AiShapePropertiesPanel#getTitle()
	 */
	@Override
	public String getTitle()
	{
		// Used as the tab text when the properties dialog adds this panel.
		return "Style";
	}

	AiShapeGlyphDataRecord mGlyphDataRecord = null;
	JPanel mPanelContainer = null;
	AiShapePropertiesPanel mSingleSymbolPanel = null;
	AiShapePropertiesPanel mUniqueSymbolPanel = null;

	/* (non-Javadoc)
	 * @see hec.map.aishape.ui.AiShapePropertiesPanel#setData(hec.map.aishape.AiShapeGlyphDataRecord, hec.map.aishape.AiShapeMap)
	 */
	@Override
	public void setData(AiShapeGlyphDataRecord dataRecord, AiShapeMap aiShapeMap)
	{
		
		mGlyphDataRecord = dataRecord;
		if (mGlyphDataRecord != null) {
			mGlyphDataRecord = dataRecord;
			// Draw type 0 selects one style; every other value, such as 1 or 2, selects attribute
			// values.
			String LayoutType = (mGlyphDataRecord.getSymbolDrawType() == 0) ? ONE_SYMBOL
					: UNIQUE_SYMBOL;
			((CardLayout) mPanelContainer.getLayout()).show(mPanelContainer,
					LayoutType);
			// The card is switched directly as well as through the combo selection.
			mDrawingFeatureComboBox.setSelectedItem(LayoutType);
		}
		
		// Both child panels receive the record even when it is null, so each must accept null.
		mUniqueSymbolPanel.setData(mGlyphDataRecord, aiShapeMap);
		mSingleSymbolPanel.setData(mGlyphDataRecord, aiShapeMap);
	}
}
