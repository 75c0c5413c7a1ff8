/*
 * Provides the Style tab for point layers, built like the line version but with SingleSymbolPanel
 * and UniqueSymbolPanel as the two cards. The combo box choice picks the card. setData turns the
 * record's draw type into a choice and forwards the record to both children. saveData saves the
 * visible child and writes the draw type: 0 for one style and 1 for attribute values. Unlike the
 * line panel, saveData still runs without a record and then only skips storing the type.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class AiShapePointSymbolPanel extends AbstractAiShapeProperitesPanel
{	
	public AiShapePointSymbolPanel() {
		buildComponents();
	}
	
	JPanel mPanelContainer = null;
	UniqueSymbolPanel mUniqueSymbolPanel = null;
	SingleSymbolPanel mSingleSymbolPanel = null;

	
	private void buildComponents() {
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

		mSingleSymbolPanel = new SingleSymbolPanel();
		// Added without a cast, so these panel classes are Components themselves; each card is
		// keyed by the same string the combo box shows.
		mPanelContainer.add(mSingleSymbolPanel, ONE_SYMBOL);

		mUniqueSymbolPanel = new UniqueSymbolPanel();
		mPanelContainer.add(mUniqueSymbolPanel, UNIQUE_SYMBOL);

		((CardLayout) mPanelContainer.getLayout()).show(mPanelContainer,
				UNIQUE_SYMBOL);
		// Before any data arrives, the attribute-values card and item are shown.
		mDrawingFeatureComboBox.setSelectedItem(UNIQUE_SYMBOL);

		mDrawingFeatureComboBox.addActionListener(new ActionListener()
		{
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

	private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
	}

	@Override
	public String getTitle()
	{
		// Used as the tab text when the properties dialog adds this panel.
		return "Style";
	}

	/**
	 * Replaced by every setData, a null record included; saveData writes the draw type into it.
	 */
	AiShapeGlyphDataRecord mRecord = null;

	@Override
	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mRecord = record;
		if(record != null) {
			// Draw type 0 selects one style; any other value, for example 1, selects attribute
			// values.
			String LayoutType = (record.getSymbolDrawType() == 0) ? ONE_SYMBOL
					: UNIQUE_SYMBOL;
			((CardLayout) mPanelContainer.getLayout()).show(mPanelContainer,
					LayoutType);
			mDrawingFeatureComboBox.setSelectedItem(LayoutType);
		}
		
		// Both child panels receive the record even when it is null, so each must accept null.
		mUniqueSymbolPanel.setData(record, map);
		mSingleSymbolPanel.setData(record, map);
	}

	@Override
	public void saveData() 
	{
		Object layoutType = mDrawingFeatureComboBox.getSelectedItem();
		int type = 0;  // default: single symbol
		// With attribute values selected, type becomes 1 and only the unique panel saves; the
		// single-style panel's edits are not saved.
		if (ONE_SYMBOL.equals(layoutType)) {
			type = 0;
			mSingleSymbolPanel.saveData();
		} else {
			type = 1;
			mUniqueSymbolPanel.saveData();
		}
		// Without a record, the chosen child panel has still saved and only the draw type is not
		// stored.
		if (mRecord != null) {
			mRecord.setSymbolDrawType(type);
		}
	}
	
    public static void main(String[] args)
    {
    	// Shows the panel on its own in a frame with no record loaded, so the default
    	// attribute-values card is visible.
    	JFrame dialog = new JFrame();
    	
    	dialog.getContentPane().add(new AiShapePointSymbolPanel(), BorderLayout.CENTER);
    	dialog.setLocation(500, 500);
    	dialog.pack();
    	dialog.setVisible(true);
    }
}
