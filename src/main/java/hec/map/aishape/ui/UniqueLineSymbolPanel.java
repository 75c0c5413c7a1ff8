/*
 * Swing panel that edits how line glyphs are drawn with one color per distinct value of a chosen
 * attribute field. setData copies a glyph record and the map's field descriptors into the controls
 * and into a FieldColorTableModel, and saveData writes the control state back into the same
 * record. The start and end color combos write into one shared TwoColorColorContour that is handed
 * to the table model. The gradation checkbox and spinner are switched on only for field types F,
 * f, N or n by updateGradationControls. saveData does nothing until setData has been given a
 * non-null record.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.FillPatternRenderer;
import rma.swing.list.LinePatternRenderer;
import rma.swing.list.LineWidthRenderer;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaColorRenderer;
import rma.util.RMAIO;
import rma.util.RMAUtil;
import rma.util.RmaDrawConst;
import rma.util.TwoColorColorContour;

public class UniqueLineSymbolPanel extends AbstractAiShapeProperitesPanel {

  RmaJComboBox mFieldComboBox = null;
  RmaJComboBox mWeightComboBox;
  RmaJComboBox mStyleComboBox = null;

  FillPatternRenderer mFillPatternRenderer = new FillPatternRenderer();
  LineWidthRenderer mLineWidthRenderer = new LineWidthRenderer(Color.blue);
  LinePatternRenderer mLinePatternRenderer = new LinePatternRenderer(Color.blue);
  private JSpinner mSizeSpinBox;
  final JSpinner mNumGradationsSpinner = new JSpinner();
  final JCheckBox mUseGradationsCheck = new JCheckBox("Use Gradations");
  RmaJColorComboBox mStartColor = null;
  RmaJColorComboBox mEndColor = null;
  TwoColorColorContour mColorContour = null;
  RmaJTable mColorTable = null;
  FieldColorTableModel mColorTableModel = null;
  /**
   * Record being edited; it stays null until setData receives a non-null record, and saveData
   * returns at once while it is null.
   */
  AiShapeGlyphDataRecord mGlyphDataRecord = null;
  private static final Color START_COLOR = Color.BLUE;
  private static final Color END_COLOR = Color.RED;
  /**
   * This exact array instance serves as the marker for a solid line: saveData compares against it
   * by reference and stores null in its place, and setData selects it when the record's style is
   * null.
   */
  public static final float[] SOLID_LINE = new float[] { 50.0f };

  /**
   * Lets the user recolor one row of the value table by double-clicking it and choosing a color in
   * a JColorChooser dialog.
   */
  class TableClickListener implements MouseListener {
    JTable table = null;
    final UniqueLineSymbolPanel panel;

    public TableClickListener(UniqueLineSymbolPanel aPanel, JTable aTable) {
      super();
      panel = aPanel;
      table = aTable;
    }

    public void mouseClicked(MouseEvent e) {
      if (table == null)
        return;

      // Single clicks are ignored, so only a click count of two or more opens the chooser.
      if (e.getClickCount() < 2)
        return;

      // Uses the table's selected row rather than the mouse position; with no selection the row is
      // -1 and a warning is posted instead.
      int row = table.getSelectedRow();
      if (row >= 0 && row < table.getRowCount()) {
        // Column 0 of the model holds a Color for each row; it seeds the chooser with that color.
        Color c = (Color) table.getModel().getValueAt(row, 0);

        Color nc = JColorChooser.showDialog(table, "Select Color", c);
        // A cancelled dialog returns null, which leaves the row's color unchanged.
        if (nc == null)
          return;

        table.getModel().setValueAt(nc, row, 0);
        table.repaint();
        // Flags the enclosing component as modified through RMAUtil after the new color is written
        // into the model.
        RMAUtil.setParentModified(table);

      } else {
        RMAIO.postWarning(table, "Select a row first.");
      }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

  }

  /**
   * Builds every control up front; they stay empty until setData fills them.
   */
  public UniqueLineSymbolPanel() {
    super();
    buildLayout();

  }

  private void buildLayout() {

    // layout
    this.setLayout(new GridBagLayout());
    // One constraints object is reused for every component, so each field is reassigned before
    // each add; any field left unset carries over from the previous component.
    GridBagConstraints gbc = new GridBagConstraints();

    JLabel l = new JLabel("Field for values");
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5500;
    this.add(l, gbc);

    mFieldComboBox = new RmaJComboBox();
    mFieldComboBox.setModifiable(true);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    this.add(mFieldComboBox, gbc);

    // Combo boxes fire a DESELECTED event for the old item before SELECTED for the new one, so
    // only the selection is handled: the table model switches to the new field and the gradation
    // controls are re-evaluated for that field's type.
    mFieldComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.DESELECTED)
          return;
        int idx = mFieldComboBox.getSelectedIndex();
        mColorTableModel.setFieldIndex(idx);
        AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)mFieldComboBox.getSelectedItem();
        updateGradationControls(fd.getType());
      }

    });

    l = new JLabel("Style");
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5500;
    this.add(l, gbc);

    mStyleComboBox = new RmaJComboBox();
    mStyleComboBox.setModifiable(true);
    DefaultComboBoxModel dm;
    // Line style choices as dash patterns, with the solid marker first; LinePatternRenderer draws
    // each entry.
    dm = new DefaultComboBoxModel(new Object[] { SOLID_LINE, RmaDrawConst.DASH_STYLE_PATTERN,
        RmaDrawConst.DOT_STYLE_PATTERN, RmaDrawConst.DASHDOT_STYLE_PATTERN,
        RmaDrawConst.DASHDOTDOT_STYLE_PATTERN });
    mStyleComboBox.setModel(dm);
    mStyleComboBox.setRenderer(mLinePatternRenderer);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    // ipady stays at 5 in the shared constraints for the weight combo and the gradation panel as
    // well, until the color panel resets it to 0.
    gbc.ipady = 5;
    this.add(mStyleComboBox, gbc);

    l = new JLabel("Weight");
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550;
    this.add(l, gbc);

    mWeightComboBox = new RmaJComboBox();
    mWeightComboBox.setModifiable(true);
    // Widths 1 to 10 stored as Float objects; setData selects by wrapping the record's width in a
    // Float, so a width of 3 matches the 3.0f entry by equals.
    dm = new DefaultComboBoxModel(new Object[] { new Float(1f), new Float(2f), new Float(3f),
        new Float(4f), new Float(5f), new Float(6f), new Float(7f), new Float(8f), new Float(9f),
        new Float(10f) });
    mWeightComboBox.setModel(dm);
    mWeightComboBox.setRenderer(mLineWidthRenderer);

    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    gbc.ipady = 5;
    this.add(mWeightComboBox, gbc);


    // create a panel for the gradation controls
    JPanel pnl = new JPanel(new GridBagLayout());
    pnl.setLayout(new GridBagLayout());
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    this.add(pnl, gbc);

    // add the 'Use Gradation' checkbox
    mUseGradationsCheck.setMargin(RmaInsets.INSETS0000);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5000;
    pnl.add(mUseGradationsCheck, gbc);
    mUseGradationsCheck.setSelected(false);
    // The checkbox switches the spinner on or off and mirrors its state into the table model.
    mUseGradationsCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean b = mUseGradationsCheck.isSelected();
        mNumGradationsSpinner.setEnabled(b);
        if (b) {
          // The count is pushed before setUseGradations so the model already holds the spinner's
          // count when gradations are turned on.
          mColorTableModel.setNumGradations(RMAIO.parseInt(mNumGradationsSpinner.getValue()));
        }
        mColorTableModel.setUseGradations(mUseGradationsCheck.isSelected());
        RMAUtil.setParentModified(mUseGradationsCheck);
      }
    });


    // Gradation count runs from 1 to 25 in steps of 1, starting at 1.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 25, 1);
    mNumGradationsSpinner.setModel(model);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5500;
    pnl.add(mNumGradationsSpinner, gbc);
    mNumGradationsSpinner.setEnabled(false);
    // Every value change updates the table model's gradation count, including changes that setData
    // makes when it loads a record.
    mNumGradationsSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        RMAUtil.setParentModified(mUseGradationsCheck);
        mColorTableModel.setNumGradations(RMAIO.parseInt(mNumGradationsSpinner.getValue()));
      }
    });

    // Panel for Coloring
    pnl = new JPanel(new GridBagLayout());
    pnl.setBorder(BorderFactory.createTitledBorder("Color"));
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 10, 0, 10);
    gbc.ipady = 0;
    this.add(pnl, gbc);

    l = new JLabel("Start");
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.ipady = 3;
    pnl.add(l, gbc);

    mStartColor = new RmaJColorComboBox();
    // The contour's min and max colors are kept in step with the start and end combos by their
    // listeners, and the table model reads it once it is attached.
    mColorContour = new TwoColorColorContour();
    mColorContour.setMinColor(START_COLOR);
    mColorContour.setMaxColor(END_COLOR);

    mStartColor.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.DESELECTED)
          return;
        mColorContour.setMinColor(mStartColor.getSelectedColor());
        // The table is created later in this method, so it is still null when the combo selections
        // made during construction fire this listener.
        if (mColorTable != null) {
          mColorTable.invalidate();
          mColorTable.repaint();
        }
      }
    });
    // The selection is made after the listener is attached, so the contour and the combo start out
    // with the same color.
    mStartColor.setSelectedItem(START_COLOR);
    mStartColor.setModifiable(true);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    pnl.add(mStartColor, gbc);

    l = new JLabel("End");
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    pnl.add(l, gbc);

    mEndColor = new RmaJColorComboBox();
    mEndColor.setModifiable(true);
    mEndColor.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.DESELECTED)
          return;
        mColorContour.setMaxColor(mEndColor.getSelectedColor());
        if (mColorTable != null) {
          mColorTable.invalidate();
          mColorTable.repaint();
        }
      }
    });
    mEndColor.setSelectedItem(END_COLOR);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    pnl.add(mEndColor, gbc);

    mColorTableModel = new FieldColorTableModel();
    // The model gets the shared contour before the table is bound to it.
    mColorTableModel.setColorContour(mColorContour);
    mColorTable = new RmaJTable();

    TableClickListener cl = new TableClickListener(this, mColorTable);
    mColorTable.addMouseListener(cl);

    mColorTable.setModel(mColorTableModel);
    // Column 0 holds Color values and is drawn as color swatches.
    mColorTable.getColumnModel().getColumn(0).setCellRenderer(new RmaColorRenderer());

    JScrollPane sp = new JScrollPane(mColorTable);
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.ipady = 0;
    this.add(sp, gbc);

  } // build layout

  public String getTitle() {
    return "Unique";
  }

  /**
   * Loads the record into the controls; map must be non-null whenever record is non-null, because
   * its field descriptors are read right away.
   */
  public void setData(AiShapeGlyphDataRecord record, AiShapeMap map) {
    mGlyphDataRecord = record;
    if (mGlyphDataRecord == null)
      return;

    List fields = map.getFieldDescriptors();
    mFieldComboBox.setModel(new RmaListModel(false, fields));
    int idx = 0;
    char fieldType = 'c';
    if (fields.isEmpty() == false) {
      // Selecting index 0 first fires the field listener, so the table model and gradation
      // controls are set even when the stored index is out of range; for example, with 3 fields
      // and a stored index of 5, the field stays at 0.
      mFieldComboBox.setSelectedIndex(0);

      int fi = mGlyphDataRecord.getFieldIndex();
      if (fi >= 0 && fi < fields.size()) {
        idx = fi;
        mFieldComboBox.setSelectedIndex(idx);
        mColorTableModel.setFieldIndex(idx);
      }
      AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)mFieldComboBox.getSelectedItem();
      fieldType = fd.getType();

      // update the controls the use gradations 
      updateGradationControls(fieldType);
      
      // The table model is given the map, the record and the resolved field index to build its
      // rows.
      mColorTableModel.setData(map, mGlyphDataRecord, idx);
    }

    // Null colors in the record leave the current combo selections, and therefore the contour,
    // unchanged.
    Color cc = mGlyphDataRecord.getColorContourStart();
    Color ce = mGlyphDataRecord.getColorContourEnd();

    if (cc != null) {
      mStartColor.setSelectedColor(cc);
    }

    if (ce != null) {
      mEndColor.setSelectedColor(ce);
    }

    // Line style
    float[] lp = mGlyphDataRecord.getBorderLineStyle();
    // The stored array is a different instance from the combo entries, so it is matched by
    // content; a pattern not in the list leaves the previous selection.
    if (lp != null) {
      ComboBoxModel dm = mStyleComboBox.getModel();
      for (int i = 0; i < dm.getSize(); i++) {
        Object o = dm.getElementAt(i);
        if (Arrays.equals(lp, (float[]) o)) {
          mStyleComboBox.setSelectedIndex(i);
          break;
        }
      }
    } else {
      // A null style in the record means a solid line.
      mStyleComboBox.setSelectedItem(SOLID_LINE);
    }

    // line width
    Float f = new Float(mGlyphDataRecord.getBorderWidth());
    mWeightComboBox.setSelectedItem(f);

    // use gradation check state
    boolean b = mGlyphDataRecord.getUseGradations();
    mUseGradationsCheck.setSelected(b);
    
    // number of gradations
    mNumGradationsSpinner.setValue(mGlyphDataRecord.getNumGradations());

    // enabled state of the number of gradation controls; a field that takes no gradations
    // keeps them off
    b = b && mUseGradationsCheck.isEnabled();
    // If the map has no fields, updateGradationControls was not called above, so the checkbox
    // keeps whatever enabled state it had before.
    mNumGradationsSpinner.setEnabled(b);
    
    // The count is set before the flag, just as the checkbox listener orders it.
    mColorTableModel.setNumGradations(mGlyphDataRecord.getNumGradations());
    mColorTableModel.setUseGradations(b);
  }

  /**
   * Writes the control state back into the record that setData loaded.
   */
  public void saveData() {
    if (mGlyphDataRecord == null)
      return;

    // With no fields loaded, the selected index is -1 and is stored as is.
    int fi = mFieldComboBox.getSelectedIndex();
    mGlyphDataRecord.setFieldIndex(fi);

    Color cc = mStartColor.getSelectedColor();
    Color ce = mEndColor.getSelectedColor();
    mGlyphDataRecord.setColorContourEnd(ce);
    mGlyphDataRecord.setColorContourStart(cc);
    // Clears the record's default-color flag whenever this panel saves.
    mGlyphDataRecord.setDrawUsingDefaultColor(false);

    // Lets the table model write its own per-row edits before the remaining settings are stored.
    mColorTableModel.commitData();

    Float f = (Float) mWeightComboBox.getSelectedItem();
    // intValue truncates the width, but every entry in the list is a whole number.
    mGlyphDataRecord.setBorderWidth(f.intValue());

    // Just set the line style to what is in the combobox. 
    float[] lp = (float[]) mStyleComboBox.getSelectedItem();
    // Reference comparison, so only the marker instance is turned into null; every dashed pattern
    // is stored as its array.
    if (lp == SOLID_LINE) {
      lp = null;
    }
    mGlyphDataRecord.setBorderLineStyle(lp);

    // set the use gradations record
    mGlyphDataRecord.setUseGradations(mUseGradationsCheck.isSelected());
    
    // set the number of gradations
    mGlyphDataRecord.setNumGradations(RMAIO.parseInt(mNumGradationsSpinner.getValue().toString(), 5));
  }

  /**
   * Updates the state of the gradation controls
   */
  final void updateGradationControls(char fieldType) {
    //  turn the UseGradations checkbox on/off 
    boolean b = true & (fieldType == 'F' || fieldType == 'f'
                      || fieldType == 'N' || fieldType == 'n');
    mUseGradationsCheck.setEnabled(b);
    if (b) {
      mNumGradationsSpinner.setEnabled(mUseGradationsCheck.isSelected());
      mColorTableModel.setUseGradations(mUseGradationsCheck.isSelected());
    }
    else {
      mNumGradationsSpinner.setEnabled(false);
      mColorTableModel.setUseGradations(false);
    }
  }

}
