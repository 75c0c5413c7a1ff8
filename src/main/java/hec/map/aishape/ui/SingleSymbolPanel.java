/*
 * Edits the point-symbol look of one glyph record: which symbol to draw, its color, and its size
 * in a 1–72 spinner. buildLayout places three label-and-control rows on the panel. setData loads
 * the record's symbol index, default color and point size and keeps the record. saveData writes
 * these values back, with fallbacks for undefined values. setData must run first, since saveData
 * returns without a stored record.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJSpinner;
import rma.swing.list.RmaSymbolRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;
import rma.util.RmaSymbol;

@SuppressWarnings("serial")
public class SingleSymbolPanel extends AbstractSymbolSubPanel {
  RmaJComboBox mSymbolComboBox;
  RmaJColorComboBox mColorComboBox;
  SpinnerNumberModel mSpinnerModel;

  AiShapeGlyphDataRecord mGlyphDataRecord;

  // Constructors
  public SingleSymbolPanel() {
    super();
    mSymbolComboBox = null;
    mColorComboBox = null;

    mSpinnerModel = null;

    mGlyphDataRecord = null;
    buildLayout();
  }

  private void buildLayout() {
    // One constraints object is reused for every cell, and each block resets the fields it cares
    // about. However, ipady set to 5 for the color combo is never reset, so the size label and
    // spinner also get that padding.
    GridBagConstraints con = new GridBagConstraints();

    JLabel styleLabel = new JLabel("Style");
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 0;
    con.weighty = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.NONE;
    con.insets = RmaInsets.insets(5, 15, 0, 0);
    add(styleLabel, con);

    mSymbolComboBox = new RmaJComboBox();
    // Choices are the symbol indices 0 to numSymbols()-1, boxed so setData can select by Integer
    // equality; every preview draws in blue.
    Integer[] choices = new Integer[RmaSymbol.numSymbols()];
    for (int i = 0; i < RmaSymbol.numSymbols(); i++)
      choices[i] = new Integer(i);
    DefaultComboBoxModel model = new DefaultComboBoxModel(choices);
    mSymbolComboBox.setModel(model);
    mSymbolComboBox.setRenderer(new RmaSymbolRenderer(Color.blue, Color.blue));
    mSymbolComboBox.setModifiable(true);
    con.gridx = 1;
    con.gridy = 0;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 1;
    con.weighty = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.insets = RmaInsets.insets(5, 5, 0, 15);
    add(mSymbolComboBox, con);

    JLabel colorLabel = new JLabel("Color");
    con.gridx = 0;
    con.gridy = 1;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 0;
    con.weighty = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.NONE;
    con.insets = RmaInsets.insets(5, 15, 0, 0);
    add(colorLabel, con);

    mColorComboBox = new RmaJColorComboBox();
    mColorComboBox.setModifiable(true);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 1;
    con.weighty = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.insets = RmaInsets.insets(5, 5, 0, 15);
    con.ipady = 5;
    add(mColorComboBox, con);

    JLabel pointSizeLabel = new JLabel("Size");
    con.gridx = 0;
    con.gridy = 2;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 0;
    // The size row takes all extra vertical height, and with the north-west anchors this keeps the
    // rows packed at the top.
    con.weighty = 1;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.NONE;
    con.insets = RmaInsets.insets(5, 15, 0, 0);

    add(pointSizeLabel, con);

    final RmaJSpinner spinner = new RmaJSpinner();
    // Default 6, range 1 to 72, step 1; any change marks the enclosing editor as modified.
    mSpinnerModel = new SpinnerNumberModel(6, 1, 72, 1);
    spinner.setModel(mSpinnerModel);
    mSpinnerModel.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent arg0) {
        RMAUtil.setParentModified(spinner);
      }
    });
    con.gridx = 1;
    con.gridy = 2;
    con.gridwidth = 1;
    con.gridheight = 1;
    con.weightx = 1;
    con.weighty = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.NONE;
    con.insets = RmaInsets.insets(5, 5, 0, 15);
    add(spinner, con);
  }

  /**
   * Shows the panel alone in a frame for a quick look at the layout.
   */
  public static void main(String[] args) {
    JFrame testFrame = new JFrame();
    SingleSymbolPanel testPanel = new SingleSymbolPanel();
    testFrame.getContentPane().add(testPanel, BorderLayout.CENTER);
    testFrame.setLocation(100, 100);
    testFrame.setSize(250, 250);
    testFrame.setVisible(true);
  }

  public void setData(AiShapeGlyphDataRecord glyphDataRecord,
      AiShapeMap aiShapeMap) {
    mGlyphDataRecord = glyphDataRecord;
    if (mGlyphDataRecord == null)
      return;
    int symbolIndex = mGlyphDataRecord.getSymbolIndex();
    mSymbolComboBox.setSelectedItem(new Integer(symbolIndex));
    Color dColor = mGlyphDataRecord.getDefaultColor();
    // The color is selected as an item here, but saveData reads it back through getSelectedColor.
    mColorComboBox.setSelectedItem(dColor);
    mSpinnerModel.setValue(new Integer(mGlyphDataRecord.getPointSize()));
  }

  public void saveData() {
    if (mGlyphDataRecord == null)
      return;
    // The spinner value is parsed to an int, and an undefined result falls back to size 5; an
    // undefined symbol index below likewise falls back to 0, the first choice.
    int size = RMAIO.parseInt(mSpinnerModel.getValue());
    if (RMAConst.isUndefinedValue(size))
      size = 5;
    mGlyphDataRecord.setPointSize(size);
    Color selectedColor = mColorComboBox.getSelectedColor();
    mGlyphDataRecord.setDefaultColor(selectedColor);
    mGlyphDataRecord.setDrawUsingDefaultColor(true);
    int index = RMAIO.parseInt(mSymbolComboBox.getSelectedItem());
    if (RMAConst.isUndefinedValue(index))
      index = 0;
    if (mGlyphDataRecord != null)
      mGlyphDataRecord.setSymbolIndex(index);
  }
}
