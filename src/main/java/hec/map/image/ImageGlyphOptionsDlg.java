/*
 * Dialog that edits one image glyph and its display record. The glyph's scale range goes on a
 * second tab, and its map's boundary, rotation, transparency, outline and drag flags go on a
 * properties tab. The constructor builds the widgets, stores the glyph and record, and calls
 * fillForm to copy their values into the widgets. Apply copies the values back: the scale goes to
 * the glyph, and the extent and rotation go to its ImageMap, which is then written. The
 * transparency and the two flags go to the data record, which is handed to the layer selection and
 * its observers are notified. OK applies and then hides the dialog only if the write succeeded,
 * while Cancel hides it without applying.
 */
package hec.map.image;

import hec.map.MapScaleEditorPanel;
import hec.map.WorldRect;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.util.RMAUtil;

/**
 * Dialog that is used to edit default properties of an ImageGlyph
 * @see hec.map.image.IImageGlyph
 * @see hec.map.image.ImageGlyphDataRecord
 **/
public class ImageGlyphOptionsDlg
    extends RmaJDialog
{
  /**
   * Created in initComponents; the constructor points it at the glyph's map panel before the form
   * is filled.
   */
  MapScaleEditorPanel _mapScalePanel = null;
  /**
   * Glyph being edited; when null, fillForm and apply skip the scale, extent and rotation and
   * handle only the data record.
   */
  IImageGlyph _imageGlyph = null;
  /**
   * Record whose alpha and flags are shown and updated; after each apply this field holds the
   * object returned by clone, not the one given to the layer selection.
   */
  ImageGlyphDataRecord _glyphDataRecord = null;
  /**
   * Receives the data record on every apply that has a non-null record.
   */
  ImageLayerSelection _imageLayerSelection = null;
  /**
   * Boundary fields holding the w, e, n and s edges of the image map's WorldRect.
   */
  RmaJDecimalField _westTextField;
  RmaJDecimalField _eastTextField;
  RmaJDecimalField _northTextField;
  RmaJDecimalField _southTextField;
  /**
   * Rotation in degrees, kept between 0 and 360 by the field; the ImageMap stores it in radians.
   */
  RmaJDecimalField _rotation;
  RmaJCheckBox _drawImageOutline;
  RmaJCheckBox _showImageWhileDragging;
  /**
   * Read-only mirror of the slider, showing the transparency percentage as text.
   */
  RmaJDecimalField _alphaTxt;
  /**
   * Shows transparency in percent, i.e. 100 minus alpha times 100, so an alpha of 1.0 reads 0 and
   * an alpha of 0.0 reads 100.
   */
  JSlider _alphaSlider;

  /**
   * Used by apply to turn the entered degrees into radians, e.g. 90 * PI/180 ≈ 1.5708.
   */
  private static final double DEGREES_TO_RADIANS = Math.PI / 180.0;
  /**
   * Used by fillForm to show the map's radians as degrees, e.g. PI/2 gives 90.
   */
  private static final double RADIANS_TO_DEGREES = 180.0 / Math.PI;

  /**
  * Main Constructor
  * @param frame parent frame the dialog is relative to
  * @param modal should the dialog behave as a modal dialog?
  * @param imageGlyph ImageGlyph whos properties are to be displayed
  * @param dataRecord the ImageGlyphDataRecord attribute associated with the ImageGlyph
  * @param imageLayerSelection ImageLayerSelection object that receives the applied data record
  **/
  public ImageGlyphOptionsDlg(JFrame frame, boolean modal,IImageGlyph imageGlyph, ImageGlyphDataRecord dataRecord, ImageLayerSelection imageLayerSelection)
  {
    // initComponents must run before fillForm, because every field that fillForm writes to is
    // created there.
    super(frame, modal);
    setTitle(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Title.label"));
    initComponents();
    _imageGlyph = imageGlyph;
    _glyphDataRecord = dataRecord;
    // make sure map panel is set
    _mapScalePanel.setMapPanel(imageGlyph.getMapPanel());
    _imageLayerSelection = imageLayerSelection;
    // Copies the current glyph, map and record values into the widgets just built.
    fillForm();
  }

  /**
   * Constructs the components of the dialog
   */
  private void initComponents()
  {
    int upperLeft = GridBagConstraints.NORTHWEST;
    int lowerLeft = GridBagConstraints.SOUTHWEST;
    int both = GridBagConstraints.BOTH;
    int horizontal = GridBagConstraints.HORIZONTAL;
    getContentPane().setLayout(new GridBagLayout());
    _mapScalePanel = new MapScaleEditorPanel();
    JPanel propertiesPanel = new JPanel(new GridBagLayout());
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.add(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Properties"),  propertiesPanel);
    tabbedPane.add(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Scale.label"), _mapScalePanel);

    // setup position panel
    JPanel extentPanel = new JPanel(new GridBagLayout());
    // The boundary panel takes row 0 of the properties tab and spans both columns; its four label
    // and field pairs sit in rows 2 to 5 of its own grid.
    extentPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Boundary")));
    GridBagConstraints gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 0;
    gridBagConst.gridwidth = 2;
    gridBagConst.gridheight = 1;
    gridBagConst.weightx = 1.0;
    gridBagConst.weighty = 0.0;
    gridBagConst.anchor = upperLeft;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.insets = RmaInsets.INSETS5505;
    propertiesPanel.add(extentPanel, gridBagConst);

    JLabel label = new JLabel(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.West.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 2;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(label, gridBagConst);

    _westTextField = new RmaJDecimalField();
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 1;
    gridBagConst.gridy = 2;
    gridBagConst.weightx = 1.0;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(_westTextField, gridBagConst);

    label = new JLabel(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.North.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 3;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(label, gridBagConst);

    _northTextField = new RmaJDecimalField();
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 1;
    gridBagConst.gridy = 3;
    gridBagConst.weightx = 1.0;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(_northTextField, gridBagConst);

    label = new JLabel(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.East.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 4;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(label, gridBagConst);

    _eastTextField = new RmaJDecimalField();
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 1;
    gridBagConst.gridy = 4;
    gridBagConst.weightx = 1.0;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(_eastTextField, gridBagConst);

    label = new JLabel(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.South.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 5;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(label, gridBagConst);

    _southTextField = new RmaJDecimalField();
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 1;
    gridBagConst.gridy = 5;
    gridBagConst.weightx = 1.0;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    extentPanel.add(_southTextField, gridBagConst);



    // The transparency group goes in row 1 of the properties tab, under the boundary panel; the
    // constraint object left over from the south field is reused, and only the listed fields are
    // reset.
    JPanel transparencyPanel = new JPanel();
    transparencyPanel.setBorder(new TitledBorder(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Transparency")));
    transparencyPanel.setLayout(new GridBagLayout());
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 1;
    gridBagConst.gridwidth = 2;
    gridBagConst.gridheight = 1;
    gridBagConst.weightx = 1.0;
    gridBagConst.weighty = 0.0;
    gridBagConst.anchor = upperLeft;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.insets = RmaInsets.INSETS5505;
    propertiesPanel.add(transparencyPanel, gridBagConst);

    // percentage field
    _alphaTxt = new RmaJDecimalField();
    // Not editable, because its text is set only by the slider's listener and by fillForm.
    _alphaTxt.setEditable(false);
    // Final local copies so the anonymous change listener can refer to them.
    final RmaJDecimalField alphaField = _alphaTxt;
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 3;
    gridBagConst.gridy = 0;
    gridBagConst.ipadx = 20;
    gridBagConst.weightx = 0.0;
    gridBagConst.weighty = 0.0;
    gridBagConst.gridwidth = 1;
    gridBagConst.gridheight = 1;
    gridBagConst.insets = new Insets(0, 0, 0, 0);
    gridBagConst.anchor = upperLeft;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    transparencyPanel.add(_alphaTxt, gridBagConst);

    // slider
    _alphaSlider = new JSlider(JSlider.HORIZONTAL, 5, 40, 10);
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 2;
    gridBagConst.gridy = 0;
    gridBagConst.weightx = 1.0;
    gridBagConst.weighty = 0.0;
    gridBagConst.gridwidth = 1;
    gridBagConst.gridheight = 1;
    gridBagConst.insets = new Insets(0, 0, 0, 5);
    gridBagConst.anchor = upperLeft;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.ipadx = 10;
    transparencyPanel.add(_alphaSlider, gridBagConst);

    // setup alpha slider

    final JSlider alphaSlider = _alphaSlider;
    // The slider's final range is 0 to 100 percent, replacing the range given to the constructor;
    // its initial value of 10 lies inside both ranges.
    _alphaSlider.setMinimum(0);
    _alphaSlider.setMaximum(100);

    _alphaSlider.addChangeListener(new ChangeListener()
                                  {
                                   public void stateChanged(ChangeEvent e)
                                   {
                                     // Each slider move marks the parent as modified through
                                     // RMAUtil.setParentModified and copies the integer value into
                                     // the percentage field.
                                     RMAUtil.setParentModified(alphaSlider);
                                     int val = alphaSlider.getValue();
                                     alphaField.setText("" + val);
                                   }
                                  });


    // Rotation label and field form row 2 of the properties tab, below the transparency group.
    label = new JLabel(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.Rotation.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 2;
    gridBagConst.fill = GridBagConstraints.NONE;
    gridBagConst.anchor = GridBagConstraints.WEST;
    gridBagConst.insets = RmaInsets.INSETS5505;
    propertiesPanel.add(label, gridBagConst);

    _rotation = new RmaJDecimalField();
    _rotation.setMinValue(0.0D);
    _rotation.setMaxValue(360.0D);
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 1;
    gridBagConst.gridy = 2;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    propertiesPanel.add(_rotation, gridBagConst);

    _showImageWhileDragging = new RmaJCheckBox(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.ShowImageWhileDragging.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 3;
    gridBagConst.gridwidth = 2;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5505;
    propertiesPanel.add(_showImageWhileDragging, gridBagConst);

    _drawImageOutline = new RmaJCheckBox(ResourceBundle.getBundle("hec/map/image/ImageMap").getString("ImageMap.Properties.Editor.DrawImageBorder.label"));
    gridBagConst = new GridBagConstraints();
    gridBagConst.gridx = 0;
    gridBagConst.gridy = 4;
    gridBagConst.gridwidth = 2;
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = upperLeft;
    gridBagConst.insets = RmaInsets.INSETS5555;
    // Only this last row has vertical weight, so extra height collects below the checkbox and the
    // rows above stay at the top.
    gridBagConst.weighty = 1.0;
    propertiesPanel.add(_drawImageOutline, gridBagConst);

    // lastly add the components

    getContentPane().add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.1D, 1.0D, upperLeft, both,
                                                            new Insets(5, 5, 0, 5), 0, 0));

    // add ok, cancel and apply buttons
    ButtonCmdPanel okCancelButtonPanel = new ButtonCmdPanel(14);
    // Buttons sit in row 1 of the content pane under the tabs, stretch only horizontally and get
    // no vertical weight.
    getContentPane().add(okCancelButtonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, lowerLeft,
                                                                     horizontal, new Insets(5, 5, 5, 5), 0, 0));
    okCancelButtonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        // The event ID tells which button was pressed; any other ID is ignored.
        int buttonType = e.getID();
        switch (buttonType)
        {
          // OK applies first and closes only if the image map write succeeded.
          case 8:
            // OK: save changes
            saveAndHide();
            break;
          // Apply keeps the dialog open.
          case 2:
            // Apply
            apply();
            break;
          // Cancel hides the dialog without reading the widgets.
          case 4:
            // Cancel: close without applying
            cancel();
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Sets the ImageGlyphDataRecord that contains the preferences to be displayed.  It is also the record used
   * to apply the preferences to the selected ImageGlyphs
   * @param dataRec ImageGlyphDataRecord with the preferences to display
   **/
  public void setDataRecord(ImageGlyphDataRecord dataRec)
  {
    // The form is refilled in full, so the boundary and rotation are reloaded from the glyph's map
    // along with the record's values.
    _glyphDataRecord = dataRec;
    fillForm();
  }

  /**
   * This method initializes the form.
   */
  public void fillForm()
  {
    // The scale is loaded whenever a glyph is set, even if its map is null.
    if (_imageGlyph != null)
    {
      _mapScalePanel.setScale(_imageGlyph.getMinimumScale(), _imageGlyph.getMaximumScale());
      ImageMap imageMap = (ImageMap) _imageGlyph.getMap();
      // The getMap result is cast to ImageMap; the boundary fields are set only when the extent
      // exists, and the rotation whenever the map exists, so otherwise the widgets keep their
      // previous contents.
      if (imageMap != null)
      {
        if (imageMap.getExtent() != null)
        {
          WorldRect wr =  imageMap.getExtent();
          _westTextField.setValue(wr.w);
          _northTextField.setValue(wr.n);
          _eastTextField.setValue(wr.e);
          _southTextField.setValue(wr.s);
        }
        // get rotation
        _rotation.setValue(imageMap.getRotation() * RADIANS_TO_DEGREES);
      }
    }

    if (_glyphDataRecord != null)
    {
      // Alpha is stored as an opacity fraction; e.g. 0.75 gives round(100 - 75) = 25 percent
      // transparency for both the text and the slider.
      double alpha = _glyphDataRecord.getAlpha();
      _alphaTxt.setText("" + Math.round(100.0 - alpha * 100.0));
      _alphaSlider.setValue((int) Math.round(100.0 - alpha * 100.0));
      _drawImageOutline.setSelected(_glyphDataRecord.getDrawImageOutline());
      _showImageWhileDragging.setSelected(_glyphDataRecord.getShowImageWhileDragging());
    }

  }

  /**
  * This method performs the apply and hides the dialog once the image map is written.
  */
  final void saveAndHide()
  {
    // apply returns false only when ImageMap.write threw, which leaves the dialog visible so the
    // user can correct the values.
    if (apply())
    {
      setVisible(false);
    }
  }

  /**
   * Method that gets the values entered in the form and applies them to the ImageGlyph;
   * returns false when the image map could not be written.
   */
  final boolean apply()
  {
    // Stays true when there is no glyph or map, so applying only a data record counts as success.
    boolean written = true;
    // get the latest extents
    if (_imageGlyph != null)
    {
      // The scale range goes to the glyph directly and is not part of the written map.
      _imageGlyph.setMaximumScale(_mapScalePanel.getMaximumScale());
      _imageGlyph.setMinimumScale(_mapScalePanel.getMinimumScale());

      ImageMap imageMap = (ImageMap ) _imageGlyph.getMap();
      if (imageMap != null)
      {
        // The edges are stored in the rect returned by getExtent; when there is none, a new
        // WorldRect is passed to setExtent first and then filled in.
        WorldRect wr =  imageMap.getExtent();
        if (wr == null)
        {
          wr = new WorldRect();
          imageMap.setExtent(wr);
        }
        wr.w = _westTextField.getValue();
        wr.n = _northTextField.getValue();
        wr.e = _eastTextField.getValue();
        wr.s = _southTextField.getValue();
        // An undefined rotation falls back to 0.0 degrees before conversion, e.g. 180 becomes PI
        // radians.
        double rotation = _rotation.getValueUndefined(0.0) * DEGREES_TO_RADIANS;
        imageMap.setRotation(rotation);
        try
        {
          // Any exception from the write is printed, shown to the user in an error box with the
          // dialog's title, and turns the result to false, but the record update below still runs.
          imageMap.write();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          written = false;
          JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
      }

    }

    // take the values on the form and update the data record
    if (_glyphDataRecord != null)
    {
      // Reverses the fillForm conversion: a slider value of 25 gives (float)(100 - 25) / 100 =
      // 0.75 alpha.
      double transparency = _alphaSlider.getValue();
      _glyphDataRecord.setAlpha((float) (100.0 - transparency) / 100);
      _glyphDataRecord.setShowImageWhileDragging(_showImageWhileDragging.isSelected());
      _glyphDataRecord.setDrawImageOutline(_drawImageOutline.isSelected());
      // The record is passed to the layer selection, marked modified and its observers told, in
      // that order.
      _imageLayerSelection.setDataRecord(_glyphDataRecord);
      _glyphDataRecord.setModified(true);
      _glyphDataRecord.notifyObservers();
      // The dialog keeps the object returned by clone, so later edits are made on that object and
      // not on the one just handed out.
      _glyphDataRecord = (ImageGlyphDataRecord) _glyphDataRecord.clone();
    }
    // The dialog is left marked modified only when the write failed, so unsaved changes remain
    // flagged.
    setModified(!written);
    return written;
  }

  /**
   * Cancel button handler. Closes the dialog
   */
  final void cancel()
  {
    // Clears the modified flag and hides the dialog; values from an earlier Apply are kept.
    setModified(false);
    setVisible(false);
  }


}
