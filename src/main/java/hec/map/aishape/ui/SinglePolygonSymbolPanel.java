/*
 * Edits the polygon look of one glyph record: a fill color, a fill style picked from a fixed list
 * of integer codes, and a transparency percentage. The constructor builds the controls once.
 * setData then copies a record's fill style, default color and alpha into them and keeps the
 * record, and saveData writes the controls back to that same record. setData must therefore come
 * first, or saveData does nothing. Transparency on screen is the complement of the stored alpha on
 * a 0–100 scale. Changing the color combo recolors the shared fill renderer, so every style
 * preview shows the chosen color.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.FillPatternRenderer;
import rma.swing.list.LinePatternRenderer;
import rma.util.RMAUtil;

@SuppressWarnings("serial")
public class SinglePolygonSymbolPanel extends AbstractAiShapeProperitesPanel {
  public static final float[] SOLID_LINE = new float[] { 50 };
  RmaJComboBox mStyleComboBox = null; // to set fill style
  RmaJColorComboBox mColorComboBox = null;
  LinePatternRenderer mBorderLinePatternRenderer = new LinePatternRenderer(
      Color.blue);
  /**
   * Draws each fill-style code in the style combo; its color is kept in step with the color combo
   * by the listener below and by setData.
   */
  FillPatternRenderer mFillPatternRenderer = new FillPatternRenderer();
  JTextField mAlphaTxt = null;
  JSlider mAlphaSlider;
  /**
   * Record last passed to setData; while it is null, saveData writes nothing.
   */
  AiShapeGlyphDataRecord mDataRecord = null;

  public SinglePolygonSymbolPanel() {
    super();
    buildLayout();
  }

  private void buildLayout() {
    // CREATE LAYOUT FOR SHAPE PANEL
    setLayout(new GridBagLayout());
    // Both start as default constraints; each component clones one and then sets the fields it
    // needs, so changes to one clone never reach another.
    GridBagConstraints leftCon20Weight = new GridBagConstraints();
    GridBagConstraints colNoInsets = new GridBagConstraints();

    // layout color label and combo box
    JLabel colorLabelForComboBox = new JLabel("Color");
    GridBagConstraints colorLabelConstraint = ((GridBagConstraints) colNoInsets
        .clone());
    colorLabelConstraint.gridx = 0;
    colorLabelConstraint.gridy = 0;
    colorLabelConstraint.gridwidth = 1;
    colorLabelConstraint.gridheight = 1;
    colorLabelConstraint.weightx = 0.0;
    colorLabelConstraint.weighty = 0;
    colorLabelConstraint.anchor = GridBagConstraints.NORTHWEST;
    colorLabelConstraint.fill = GridBagConstraints.NONE;
    colorLabelConstraint.insets = RmaInsets.INSETS5500;
    add(colorLabelForComboBox, colorLabelConstraint);

    // create combo box to hold colors
    mColorComboBox = new RmaJColorComboBox();
    GridBagConstraints colorComboConstraint = ((GridBagConstraints) leftCon20Weight
        .clone());
    colorComboConstraint.gridx = 1;
    colorComboConstraint.gridy = 0;
    colorComboConstraint.gridwidth = 1;
    colorComboConstraint.gridheight = 1;
    colorComboConstraint.weightx = 1.0;
    colorComboConstraint.weighty = 0;
    colorComboConstraint.anchor = GridBagConstraints.NORTHWEST;
    colorComboConstraint.fill = GridBagConstraints.HORIZONTAL;
    colorComboConstraint.insets = RmaInsets.INSETS5505;
    colorComboConstraint.ipady = 5;
    add(mColorComboBox, colorComboConstraint);
    mColorComboBox.setSelectedColor(Color.blue);
    mColorComboBox.setModifiable(true);
    // The listener reads mStyleComboBox, which is only assigned further down; this works because
    // the listener is added after setSelectedColor above and so first runs once the panel is fully
    // built.
    mColorComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Color selectedColor = mColorComboBox.getSelectedColor();
        if (selectedColor != null) {
          mFillPatternRenderer.setColor(selectedColor);
          mStyleComboBox.repaint();
        }
      }
    });

    // layout shape label and combo box
    JLabel shapeLabelForComboBox = new JLabel("Style");
    GridBagConstraints shapeLabelConstraint = ((GridBagConstraints) colNoInsets
        .clone());
    shapeLabelConstraint.gridx = 0;
    shapeLabelConstraint.gridy = 1;
    shapeLabelConstraint.gridwidth = 1;
    shapeLabelConstraint.gridheight = 1;
    shapeLabelConstraint.weightx = 0.0;
    shapeLabelConstraint.weighty = 0;
    shapeLabelConstraint.anchor = GridBagConstraints.NORTHWEST;
    shapeLabelConstraint.fill = GridBagConstraints.NONE;
    shapeLabelConstraint.insets = RmaInsets.INSETS5500;
    shapeLabelConstraint.ipady = 0;
    add(shapeLabelForComboBox, shapeLabelConstraint);

    // create shape combo box
    mStyleComboBox = new RmaJComboBox();
    mStyleComboBox.setModifiable(true);
    // Items are boxed fill-style codes shown in exactly this order, with 4 before 3; selecting by
    // value in setData and the Integer cast in saveData both rely on every item being an Integer.
    Integer[] styles = { new Integer(0), new Integer(1), new Integer(2),
        new Integer(4), new Integer(3), new Integer(5), new Integer(6) };
    DefaultComboBoxModel model = new DefaultComboBoxModel(
        styles);
    mStyleComboBox.setModel(model);
    mStyleComboBox.setModifiable(true);

    // Fill Style Renderer
    mFillPatternRenderer.setColor(Color.blue);
    mStyleComboBox.setRenderer(mFillPatternRenderer);

    // layout shape box
    GridBagConstraints shapeComboConstraint = ((GridBagConstraints) leftCon20Weight
        .clone());
    shapeComboConstraint.gridx = 1;
    shapeComboConstraint.gridy = 1;
    shapeComboConstraint.gridwidth = 1;
    shapeComboConstraint.gridheight = 1;
    shapeComboConstraint.weightx = 1.0;
    shapeComboConstraint.weighty = 0;
    shapeComboConstraint.anchor = GridBagConstraints.NORTHWEST;
    shapeComboConstraint.fill = GridBagConstraints.HORIZONTAL;
    shapeComboConstraint.insets = RmaInsets.INSETS5505;
    shapeComboConstraint.ipady = 5;
    add(mStyleComboBox, shapeComboConstraint);

    // Spans both columns under the color and style rows and takes the extra vertical space through
    // weighty 1.
    JPanel alphaPanel = new JPanel();
    alphaPanel.setBorder(new TitledBorder("Transparency"));
    alphaPanel.setLayout(new GridBagLayout());
    GridBagConstraints alphaPanelConstraints = ((GridBagConstraints) leftCon20Weight
        .clone());
    alphaPanelConstraints.gridx = 0;
    alphaPanelConstraints.gridy = 2;
    alphaPanelConstraints.gridwidth = 2;
    alphaPanelConstraints.gridheight = 1;
    alphaPanelConstraints.weightx = 1.0;
    alphaPanelConstraints.weighty = 1;
    alphaPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    alphaPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    alphaPanelConstraints.insets = RmaInsets.INSETS5555;
    alphaPanelConstraints.ipady = 5;
    add(alphaPanel, alphaPanelConstraints);

    // Read-only display of the slider value; it stays empty until the slider changes or setData
    // fills it.
    mAlphaTxt = new JTextField();
    mAlphaTxt.setEditable(false);
    GridBagConstraints colorComboConstraintAlpha = ((GridBagConstraints) leftCon20Weight
        .clone());
    colorComboConstraintAlpha.gridx = 1;
    colorComboConstraintAlpha.gridy = 0;
    colorComboConstraintAlpha.ipadx = 20;
    colorComboConstraintAlpha.weightx = 0;
    colorComboConstraintAlpha.weighty = 0;
    colorComboConstraintAlpha.gridwidth = 1;
    colorComboConstraintAlpha.gridheight = 1;
    colorComboConstraintAlpha.insets = new Insets(0, 0, 0, 0);
    colorComboConstraintAlpha.anchor = GridBagConstraints.NORTHWEST;
    colorComboConstraintAlpha.fill = GridBagConstraints.HORIZONTAL;
    alphaPanel.add(mAlphaTxt, colorComboConstraintAlpha);

    // The 5–40 range given here is replaced by 0–100 just below, so the slider reads transparency
    // in percent; the starting value 10 lies inside both ranges.
    mAlphaSlider = new JSlider(0, 5, 40, 10);
    GridBagConstraints alphaConstraints = ((GridBagConstraints) leftCon20Weight
        .clone());
    alphaConstraints.gridx = 0;
    alphaConstraints.gridy = 0;
    alphaConstraints.weightx = 1;
    alphaConstraints.weighty = 0;
    alphaConstraints.gridwidth = 1;
    alphaConstraints.gridheight = 1;
    alphaConstraints.insets = new Insets(0, 0, 0, 5);
    alphaConstraints.anchor = GridBagConstraints.NORTHWEST;
    alphaConstraints.fill = GridBagConstraints.HORIZONTAL;
    alphaPanel.add(mAlphaSlider, alphaConstraints);
    // Final local copy for the listener to capture; it shadows the field but holds the same
    // slider.
    final JSlider mAlphaSlider = this.mAlphaSlider;
    mAlphaSlider.setMinimum(0);
    mAlphaSlider.setMaximum(100);
    mAlphaSlider.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent arg0) {
        // Marks the enclosing editor as changed and mirrors the integer value into the text field,
        // so a slider at 30 shows 30.
        RMAUtil.setParentModified(mAlphaSlider);
        mAlphaTxt.setText("" + mAlphaSlider.getValue());
      }
    });
  }

  /**
   * Empty title; this panel gives no heading of its own.
   */
  public String getTitle() {
    return "";
  }

  public void setData(AiShapeGlyphDataRecord dataRecord,
      AiShapeMap aiShapeMap) {
    // Kept even when null, so a later saveData then skips writing.
    mDataRecord = dataRecord;
    if (mDataRecord == null)
      return;
    int fillStyle = mDataRecord.getFillStyle();
    mStyleComboBox.setSelectedItem(new Integer(fillStyle));
    Color dColor = mDataRecord.getDefaultColor();
    // A record without a default color shows as blue, matching the starting color of the combo and
    // the renderer.
    if (dColor == null)
      dColor = Color.BLUE;
    mFillPatternRenderer.setColor(dColor);
    mColorComboBox.setSelectedColor(dColor);
    // The UI shows the complement of the stored alpha, so alpha 70.0 gives text 30.0 and slider
    // 30. The cast truncates, so alpha 69.5 gives slider 30. If the slider value changes, its
    // listener then overwrites the text with the integer form.
    double alpha = mDataRecord.getAlpha();
    mAlphaTxt.setText(100.0 - alpha + "");
    mAlphaSlider.setValue((int) (100.0 - alpha));
  }

  public void saveData() {
    if (mDataRecord == null)
      return;
    Color selectedColor = mColorComboBox.getSelectedColor();
    mDataRecord.setDefaultColor(selectedColor);
    // Saving always switches the record to drawing with this single color.
    mDataRecord.setDrawUsingDefaultColor(true);
    int fillStyle = ((Integer) mStyleComboBox.getSelectedItem()).intValue();
    mDataRecord.setFillStyle(fillStyle);
    // Inverse of setData: slider 30 stores alpha 70.0. Because the slider holds whole numbers, any
    // fraction read in setData is lost on save.
    double transparency = mAlphaSlider.getValue();
    double alpha = 100.0 - transparency;
    mDataRecord.setAlpha(alpha);

  }

}
