/*
 * Builds and runs a Swing dialog that edits the display settings of one elevation glyph: color
 * contour type and its extras, tic interval, edge drawing, contour limits, brightness, saturation,
 * transparency, aspect shading, min/max clipping, and the map scale range. The full constructor
 * binds a map panel, glyph, data record and layer selection, then wires listeners.
 * setGlyphDataRecord clones the record into _data and pushes each value into the widgets through
 * the protected setters. The SymAction, SymChange and SymKey handlers write user edits back into
 * _data and repaint the color scale preview. Applying hands _data to the layer selection and
 * observers, copies the scale range onto the glyph, repaints the map, and keeps editing a fresh
 * clone.
 */
package hec.map;

import hec.appInterface.AppDaddy;
import hec.data.ParamDouble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.util.Clipping;
import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.RMAUtil;
import rma.util.contour.ColorContourJPanel;

public class ElevationGlyphOptionJDlg extends RmaJDialog implements
		ImageObserver, Observer
{
	MapPanel _mapPanel = null;
	ElevationGlyph _glyph = null;
	/**
	 * Working copy of the glyph's record. Every handler edits it, and it reaches the layer
	 * selection and observers only when jButtonApply_actionPerformed runs.
	 */
	protected ElevationGlyphDataRecord _data = null;
	/**
	 * May be null; apply then skips handing the record to a layer selection but still notifies the
	 * record's observers with a null argument.
	 */
	protected JLayerSelection _layerSel = null;
	Frame _parent = null;
	/**
	 * Makes addListeners idempotent, so a subclass or caller that calls it again does not register
	 * every handler twice.
	 */
	private boolean _listenersAdded = false;

	/**
	 * Preview of the color scale for _data. Nearly every edit calls paintScale on it so the
	 * preview tracks the working copy.
	 */
	ColorContourJPanel jPanelColorScale;

	JLabel jLabelName;

	JPanel jPanelOptions;

	/**
	 * Host for the type-specific controls that the current ColorContour adds through addExtras. It
	 * is emptied whenever the contour type changes.
	 */
	JPanel jPanelOptionExtras;

	RmaJComboBox _comboColorContour;

	protected RmaJCheckBox jCheckBoxDrawEdges;

	JPanel jPanelContourLimits;

	RmaJCheckBox jCheckBoxAutoContour;

	RmaJLabel jLabelContourLimitMax;

	RmaJDecimalField jTextFieldContourLimitMax;

	RmaJLabel jLabelContourLimitMin;

	RmaJDecimalField jTextFieldContourLimitMin;

	JPanel jPanelBody;

	JLabel jLabelBright;

	JSlider jSliderBright;

	RmaJDecimalField jTextFieldBright;

	JLabel jLabelSat;

	JSlider jSliderSat;

	RmaJDecimalField jTextFieldSat;

	RmaJCheckBox jCheckBoxAspect;

	JLabel jLabelAngle;

	JSlider jSliderAspect;

	RmaJDecimalField jTextFieldAspect;

	RmaJCheckBox jCheckBoxClippingMin;

	RmaJLabel jLabelClippingMin;

	JSlider jSliderClippingMin;

	RmaJDecimalField jTextFieldClippingMin;

	RmaJLabel jLabelClippingColorMin;

	ColorButton jButtonClippingColorMin;

	RmaJCheckBox jCheckBoxScaleToClip;

	RmaJCheckBox jCheckBoxClippingMax;

	RmaJLabel jLabelClippingMax;

	JSlider jSliderClippingMax;

	RmaJDecimalField jTextFieldClippingMax;

	RmaJLabel jLabelClippingColorMax;

	ColorButton jButtonClippingColorMax;

	JLabel jLabelTransparency;

	JSlider jSliderTransparency;

	RmaJDecimalField jTextFieldTransparency;

	JLabel jLabelTicInterval;

	RmaJDecimalField jTextFieldTicInterval;

	ButtonCmdPanel cmdPanel;

	/**
	 * Toggles visibility of jPanelBody. It is hidden at construction and is only shown through
	 * setAdvancedButtonVisible(true).
	 */
	JToggleButton jButtonAdvanced;

  /**
   * A single shared instance, so the removeActionListener/addActionListener pairs around
   * programmatic combo selection detach and reattach exactly this listener.
   */
  SymAction lSymAction = new SymAction();

  /**
   * Routes action events by comparing the event source to each control field by identity. A source
   * that matches none of them is ignored.
   */
  private class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object object = e.getSource();
			if (object == _comboColorContour)
			{
				colorContourChanged(e);
			}
			else if (object == jButtonClippingColorMin)
			{
				chooseMinClippingColor(e);
			}
			else if (object == jButtonClippingColorMax)
			{
				chooseMaxClippingColor(e);
			}
			else if (object == jCheckBoxClippingMin)
			{
				minClippingToggled(e);
			}
			else if (object == jCheckBoxClippingMax)
			{
				maxClippingToggled(e);
			}
			else if (object == jCheckBoxDrawEdges)
			{
				drawEdgesToggled(e);
			}
			else if (object == jCheckBoxAutoContour)
			{
				autoContourToggled(e);
			}
			else if (object == jButtonAdvanced)
			{
				toggleAdvanced(e);
			}
			else if (object == jCheckBoxScaleToClip)
			{
				scaleToClipToggled(e);
			}
			else if (object == jCheckBoxAspect)
			{
				aspectToggled(e);
			}

		}
  }
  
  /**
   * Second tab of the dialog. Its minimum and maximum scale are read back onto the glyph on apply.
   */
  MapScaleEditorPanel m_mapScalePanel = new MapScaleEditorPanel();
  SymChange lSymChange = new SymChange();

  /**
   * Routes slider change events to the matching handler. Every programmatic setValue on a
   * registered slider also lands here, which is why several handlers return early when the slider
   * already matches _data.
   */
  private class SymChange implements javax.swing.event.ChangeListener
	{
		public void stateChanged(javax.swing.event.ChangeEvent e)
		{
			Object object = e.getSource();
			if (object == ElevationGlyphOptionJDlg.this.jSliderBright)
			{
				brightnessChanged(e);
			}
			else if (object == jSliderTransparency)
			{
				transparencyChanged(e);
			}
			else if (object == jSliderSat)
			{
				saturationChanged(e);
			}
			else if (object == jSliderClippingMin)
			{
				minClippingSliderChanged(e);
			}
			else if (object == jSliderClippingMax)
			{
				maxClippingSliderChanged(e);
			}
			else if (object == jSliderAspect)
			{
				aspectSliderChanged(e);
			}
		}
	}

  // Used to adjust clipping max and min slider steps
  private double _clippingScale = 1;

	/**
	 * Only builds and lays out the widgets. It sets no data and adds no listeners, so the dialog
	 * is not usable until a glyph, a data record and addListeners are supplied, as the full
	 * constructor does.
	 */
	public ElevationGlyphOptionJDlg(Frame frame, boolean modal)
	{
		super(frame, modal);
		setTitle("Elevation Options");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		GridBagLayout gridbag = new GridBagLayout();
		getContentPane().setBackground(new javax.swing.JPanel().getBackground());
		getContentPane().setLayout(gridbag);
		setSize(300, 500);

		jLabelName = new JLabel("Glyph Name");
		jLabelName.setHorizontalAlignment(JLabel.CENTER);
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(jLabelName, c1);

		// Two tabs are used: Properties holds the option panels and the color scale preview, and
		// Scale holds the map scale editor.
		JTabbedPane tab = new JTabbedPane();
		c1 = new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0);
		getContentPane().add(tab, c1);

		JPanel propertyPage = new JPanel(new GridBagLayout());
		tab.add("Properties", propertyPage);
		tab.add("Scale", m_mapScalePanel);

		jPanelOptions = new JPanel(new GridBagLayout());
		c1 = new GridBagConstraints();
		c1.weightx = 2;
		c1.weighty = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.BOTH;
		c1.insets = new Insets(2, 2, 2, 2);
		propertyPage.add(jPanelOptions, c1);

		// Offers every ColorContour type. Selecting one fires colorContourChanged, which swaps in
		// a new contour instance.
		_comboColorContour = new RmaJComboBox(ColorContour.getTypes());
		_comboColorContour.setModifiable(true);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(_comboColorContour, c1);

		jPanelOptionExtras = new JPanel(new BorderLayout());
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jPanelOptionExtras, c1);

		jCheckBoxDrawEdges = new RmaJCheckBox("Draw Edges");
		jCheckBoxDrawEdges.setActionCommand("DrawEdges");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.NONE;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jCheckBoxDrawEdges, c1);

		jLabelTicInterval = new RmaJLabel("Tic Interval(%S)");
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.NONE;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jLabelTicInterval, c1);

		jTextFieldTicInterval = new RmaJDecimalField();
		jTextFieldTicInterval.setMinValue(0.0);
		jTextFieldTicInterval.setChangeColor(Color.red);
		jLabelTicInterval.setLabelFor(jTextFieldTicInterval);
		c1 = new GridBagConstraints();
		c1.weightx = 1.0;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.ipadx = 40;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jTextFieldTicInterval, c1);

		// Hidden by default. While hidden, isInAdvancedMode reports false and setInAdvancedMode
		// does nothing.
		jButtonAdvanced = new JToggleButton("Advanced");
		jButtonAdvanced.setHorizontalTextPosition(AbstractButton.LEADING);
		jButtonAdvanced.setIcon(RmaImage.getImageIcon("Images/forwardbutton.gif"));
		jButtonAdvanced.setSelectedIcon(RmaImage.getImageIcon("Images/backbutton.gif"));
		jButtonAdvanced.setVisible(false);
		c1 = new GridBagConstraints();
		c1.weightx = 1.0;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		c1.fill = GridBagConstraints.NONE;
		c1.anchor = GridBagConstraints.WEST;
		c1.insets = RmaInsets.insets(2, 2, 2, 2);
		jPanelOptions.add(jButtonAdvanced, c1);

		jPanelContourLimits = new JPanel(new GridBagLayout());
		EtchedBorder etchedBorder1 = new EtchedBorder();
		TitledBorder titledBorder1 = new TitledBorder(etchedBorder1,
				"Contour Limits");
		jPanelContourLimits.setBorder(titledBorder1);
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jPanelContourLimits, c1);

		jCheckBoxAutoContour = new RmaJCheckBox("System Specified Min/Max Values");
		jCheckBoxAutoContour.setActionCommand("Automatic");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelContourLimits.add(jCheckBoxAutoContour, c1);

		jLabelContourLimitMax = new RmaJLabel("Maximum(%S)", RmaJLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.NONE;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelContourLimits.add(jLabelContourLimitMax, c1);

		jTextFieldContourLimitMax = new RmaJDecimalField();
		jTextFieldContourLimitMax.setColumns(10);
		// The contour limit fields accept any finite double. They are not bounded by the glyph's
		// elevation range the way the clipping fields are in setMapGlyph.
		jTextFieldContourLimitMax.setMinValue(-Double.MAX_VALUE);
		jTextFieldContourLimitMax.setMaxValue(Double.MAX_VALUE);
		jLabelContourLimitMax.setLabelFor(jTextFieldContourLimitMax);
		jTextFieldContourLimitMax.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelContourLimits.add(jTextFieldContourLimitMax, c1);

		jLabelContourLimitMin = new RmaJLabel("Minimum(%S)", RmaJLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.NONE;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelContourLimits.add(jLabelContourLimitMin, c1);

		jTextFieldContourLimitMin = new RmaJDecimalField();
		jTextFieldContourLimitMin.setMinValue(-Double.MAX_VALUE);
		jTextFieldContourLimitMin.setMaxValue(Double.MAX_VALUE);
		jTextFieldContourLimitMin.setColumns(10);
		jLabelContourLimitMin.setLabelFor(jTextFieldContourLimitMin);
		jTextFieldContourLimitMin.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.weighty = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelContourLimits.add(jTextFieldContourLimitMin, c1);

		jPanelBody = new JPanel(new GridBagLayout());
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.weighty = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.BOTH;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelOptions.add(jPanelBody, c1);

		// Add the sliders
		// Bright
		jLabelBright = new JLabel();
		jLabelBright.setText("Brightness (0.0-1.0)");
		jLabelBright.setHorizontalAlignment(JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelBright, c1);

		// The no-argument JSlider has range 0 to 100. Brightness, saturation and transparency map
		// 0.0 to 1.0 onto it by multiplying by 100, so 0.37 becomes 37.
		jSliderBright = new javax.swing.JSlider();
		jSliderBright.setSnapToTicks(false);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderBright, c1);

		jTextFieldBright = new RmaJDecimalField();
		jTextFieldBright.setMinValue(0);
		jTextFieldBright.setMaxValue(1);
		jTextFieldBright.setChangeColor(Color.red);
		jTextFieldBright.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldBright, c1);

		// Sat
		jLabelSat = new JLabel("Saturation (0.0-1.0)", RmaJLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelSat, c1);

		jSliderSat = new javax.swing.JSlider();
		jSliderSat.setSnapToTicks(false);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderSat, c1);

		jTextFieldSat = new RmaJDecimalField();
		jTextFieldSat.setMaxValue(1);
		jTextFieldSat.setMinValue(0.0);
		jTextFieldSat.setChangeColor(Color.red);
		jTextFieldSat.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldSat, c1);

		// Transparency
		jLabelTransparency = new JLabel("Transparency (0.0-1.0)", RmaJLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelTransparency, c1);

		jSliderTransparency = new javax.swing.JSlider();
		jSliderTransparency.setSnapToTicks(false);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderTransparency, c1);

		jTextFieldTransparency = new RmaJDecimalField();
		jTextFieldTransparency.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jTextFieldTransparency.setMinValue(0);
		jTextFieldTransparency.setMaxValue(1);
		jTextFieldTransparency.setChangeColor(Color.red);
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldTransparency, c1);

		// Aspect
		jCheckBoxAspect = new RmaJCheckBox("Aspect Shading");
		jCheckBoxAspect.setActionCommand("Aspect Shading");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jCheckBoxAspect, c1);

		jLabelAngle = new JLabel("Angle (0-360 Degrees)", JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelAngle, c1);

		// Range becomes 0 to 360, so the slider holds whole degrees. setAspect truncates the
		// angle, so 45.9 shows as 45 while the text field keeps 45.9.
		jSliderAspect = new javax.swing.JSlider();
		jSliderAspect.setRequestFocusEnabled(false);
		jSliderAspect.setValue(100);
		jSliderAspect.setMaximum(360);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderAspect, c1);

		jTextFieldAspect = new RmaJDecimalField();
		jTextFieldAspect.setChangeColor(Color.red);
		jTextFieldAspect.setMinValue(0.0);
		jTextFieldAspect.setMaxValue(360.0);
		jTextFieldAspect.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldAspect, c1);

		// ScaleToClip checkbox
		jCheckBoxScaleToClip = new RmaJCheckBox("Adjust Color Scale to Clipping Area");
		jCheckBoxScaleToClip.setActionCommand("Scale to Clip");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jCheckBoxScaleToClip, c1);

		// Max Clipping
		jCheckBoxClippingMax = new RmaJCheckBox("Maximum Clipping");
		jCheckBoxClippingMax.setActionCommand("Maximum Clipping");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jCheckBoxClippingMax, c1);

		jLabelClippingMax = new RmaJLabel("Value", JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelClippingMax, c1);

		// Starts with the default 0 to 100 range. setAutoContour later resets both clipping
		// sliders to the contour limits multiplied by _clippingScale.
		jSliderClippingMax = new javax.swing.JSlider();
		jSliderClippingMax.setSnapToTicks(false);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderClippingMax, c1);

		jTextFieldClippingMax = new RmaJDecimalField();
		jTextFieldClippingMax.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldClippingMax, c1);

		jLabelClippingColorMax = new RmaJLabel("Color", JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelClippingColorMax, c1);

		jButtonClippingColorMax = new ColorButton();
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.VERTICAL;
		c1.insets = new Insets(0, 2, 0, 2);
		jPanelBody.add(jButtonClippingColorMax, c1);

		// Min Clipping
		jCheckBoxClippingMin = new RmaJCheckBox("Minimum Clipping");
		jCheckBoxClippingMin.setActionCommand("Minimum Clipping");
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jCheckBoxClippingMin, c1);

		jLabelClippingMin = new RmaJLabel("Value", JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelClippingMin, c1);

		jSliderClippingMin = new javax.swing.JSlider();
		jSliderClippingMin.setSnapToTicks(false);
		c1 = new GridBagConstraints();
		c1.weightx = 3.0;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jSliderClippingMin, c1);

		jTextFieldClippingMin = new RmaJDecimalField();
		jTextFieldClippingMin.setMargin(new java.awt.Insets(0, 0, 0, 0));
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(0, 0, 0, 0);
		jPanelBody.add(jTextFieldClippingMin, c1);

		jLabelClippingColorMin = new RmaJLabel("Color", JLabel.RIGHT);
		c1 = new GridBagConstraints();
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(2, 2, 2, 2);
		jPanelBody.add(jLabelClippingColorMin, c1);

		jButtonClippingColorMin = new ColorButton();
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.VERTICAL;
		c1.insets = new Insets(0, 2, 0, 2);
		jPanelBody.add(jButtonClippingColorMin, c1);

		jPanelColorScale = new ColorContourJPanel();
		c1 = new GridBagConstraints();
		c1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c1.weightx = 1;
		c1.weighty = 1;
		c1.anchor = GridBagConstraints.EAST;
		c1.fill = GridBagConstraints.BOTH;
		c1.insets = new Insets(2, 2, 2, 2);
		propertyPage.add(jPanelColorScale, c1);

		cmdPanel = new ButtonCmdPanel(14);
		c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 2;
		c1.gridwidth = 1;
		c1.anchor = GridBagConstraints.SOUTHEAST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(cmdPanel, c1);

		// The advanced button is still hidden here, so the body panel starts visible.
		jPanelBody.setVisible(!jButtonAdvanced.isVisible());

		pack();
		jTextFieldContourLimitMax.setChangeColor(Color.red);
		jTextFieldContourLimitMin.setChangeColor(Color.red);
		jTextFieldClippingMax.setChangeColor(Color.red);
		jTextFieldClippingMin.setChangeColor(Color.red);
	}

	/**
	 * setMapGlyph must run before setGlyphDataRecord, which reads the glyph's name and scale.
	 * Listeners are added last, so filling the widgets does not fire the handlers and mark the
	 * record modified.
	 */
	public ElevationGlyphOptionJDlg(Frame frame, boolean modal, MapPanel mapPanel, ElevationGlyph glyph,
			ElevationGlyphDataRecord dataRec, JLayerSelection layerSel)
	{
		this(frame, modal);
		_mapPanel = mapPanel;
		setMapGlyph(glyph);
		_layerSel = layerSel;
		m_mapScalePanel.setMapPanel(_mapPanel);
		setGlyphDataRecord(dataRec);
		addListeners();
	}

	/**
	 * Registers the action, change and key routers on their controls, a close handler on the
	 * window, and a listener built from this dialog on the command panel.
	 */
	protected void addListeners()
	{
		if (_listenersAdded)
			return;
		addWindowListener(new SymWindow());
		// Removing first keeps the combo from holding lSymAction twice if setColorContour had
		// already attached it.
		_comboColorContour.removeActionListener(lSymAction);
		_comboColorContour.addActionListener(lSymAction);
		jButtonClippingColorMin.addActionListener(lSymAction);
		jButtonClippingColorMax.addActionListener(lSymAction);
		jCheckBoxClippingMax.addActionListener(lSymAction);
		jCheckBoxDrawEdges.addActionListener(lSymAction);
		jCheckBoxAutoContour.addActionListener(lSymAction);
		jCheckBoxScaleToClip.addActionListener(lSymAction);
		jSliderBright.addChangeListener(lSymChange);
		jSliderTransparency.addChangeListener(lSymChange);
		jSliderSat.addChangeListener(lSymChange);
		jSliderClippingMin.addChangeListener(lSymChange);
		jSliderClippingMax.addChangeListener(lSymChange);
		jCheckBoxAspect.addActionListener(lSymAction);
		jCheckBoxClippingMin.addActionListener(lSymAction);
		jSliderAspect.addChangeListener(lSymChange);

		SymKey symKey = new SymKey();
		jTextFieldContourLimitMin.addKeyListener(symKey);
		jTextFieldContourLimitMax.addKeyListener(symKey);
		jTextFieldBright.addKeyListener(symKey);
		jTextFieldTransparency.addKeyListener(symKey);
		jTextFieldSat.addKeyListener(symKey);
		jTextFieldAspect.addKeyListener(symKey);
		jTextFieldClippingMin.addKeyListener(symKey);
		jTextFieldClippingMax.addKeyListener(symKey);
		jTextFieldContourLimitMin.addKeyListener(symKey);
		jTextFieldTicInterval.addKeyListener(symKey);

		jButtonAdvanced.addActionListener(lSymAction);
		_listenersAdded = true;

		cmdPanel.addCmdPanelListener(new ElevationGlyphOptionJDlgClosure(this));
	}

	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
	}

	/**
	 * Bounds both clipping text fields to the glyph's elevation range. A null glyph leaves the
	 * bounds as they were.
	 */
	public void setMapGlyph(ElevationGlyph glyph)
	{
		_glyph = glyph;
		if (_glyph != null)
		{
			jTextFieldClippingMin.setMaxValue(_glyph.getMaximumElevation());
			jTextFieldClippingMin.setMinValue(_glyph.getMinimumElevation());
			jTextFieldClippingMax.setMaxValue(_glyph.getMaximumElevation());
			jTextFieldClippingMax.setMinValue(_glyph.getMinimumElevation());
		}
	}

	/**
	 * Requires a non-null record and a non-null _glyph, whose name labels the dialog and whose
	 * scale range fills the Scale tab.
	 */
	public void setGlyphDataRecord(ElevationGlyphDataRecord dataRec)
	{
		// Cloned so edits never touch the caller's record until apply hands the working copy on.
		_data = (ElevationGlyphDataRecord) dataRec.clone();
		jPanelColorScale.setDataRecord(_data);
		String s = null;
		if (s == null)
		{
			s = _glyph.getName();
		}
		// The glyph name is reduced with RMAIO.trimToFilename before it is shown in the header
		// label.
		String name = RMAIO.trimToFilename(s);
		jLabelName.setText(name);
			// Contour

			setTicInterval(_data.getTicInterval());
			// The contour is set before setAutoContour, which reads its min and max. Those two
			// values size the clipping sliders before the clipping setters below move them.
			setColorContour(_data.getColorContour());
			setDrawEdges(_data.getDrawEdges());
			setAutoContour(_data.getAutoContour());
			setBrightness(_data.getBrightness());
			setAlpha(_data.getAlpha());
			setSaturation(_data.getSaturation());
		setAspect(_data.getAspectEnabled(), _data.getAspectAngle());
		setScaleToClip(_data.getScaleToClipping());
			// These must follow setAutoContour. Before that the clipping sliders still have their
			// 0 to 100 range, and setValue would clamp an elevation such as 350 to 100.
			setMaxClipping(_data.getMaxClipping());
			setMinClipping(_data.getMinClipping());
		m_mapScalePanel.setScale(_glyph.getMinimumScale(),_glyph.getMaximumScale());
		// The setters above mark nothing as a user change, so the freshly loaded dialog starts
		// with a clean title and unmodified state.
		setModified(false);

	}

	/**
	 * Showing the button collapses the body panel, and hiding it shows the body again, so exactly
	 * one of the two is visible.
	 */
	public void setAdvancedButtonVisible(boolean isVisible)
	{
		jButtonAdvanced.setVisible(isVisible);
		jPanelBody.setVisible(!isVisible);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
	}

	/**
	 * Image updates are ignored.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w,
			int h)
	{
		return false;
	}

	/**
	 * Called by an Observable. Only a ColorContour argument is handled: it replaces the working
	 * contour, refreshes the preview and stars the title. Any other argument is ignored.
	 */
	public void update(Observable o, Object arg)
	{
		if (arg instanceof ColorContour)
		{
			_data.setColorContour((ColorContour) arg);
			_data.setModified(true);
			jPanelColorScale.paintScale();
			setModified(true);
		}
	}

	/**
	 * Builds a 12 by 12 icon filled with one color from an in-memory pixel array. The scan size
	 * equals the width, so each row of 12 ints is one image row.
	 */
	protected ImageIcon getColorIcon(Color c)
	{
		int w = 12;
		int h = 12;
		int rgb = c.getRGB();
		int[] pix = new int[h * w];
		for (int i = 0; i < pix.length; i++)
		{
			pix[i] = rgb;
		}
		MemoryImageSource mis = new MemoryImageSource(w, h, pix, 0, w);
		Image image = Toolkit.getDefaultToolkit().createImage(mis);
		return new ImageIcon(image);
	}

	protected void setScaleToClip(boolean b)
	{
		jCheckBoxScaleToClip.setSelected(b);
	}
		
	/**
	 * Pushes one Clipping into the max clipping controls. The slider gets the value multiplied by
	 * _clippingScale, truncated to int, and the enabled flag gates the slider, field and color
	 * button together.
	 */
	protected void setMaxClipping(Clipping clip)
	{
		Color c = clip.getColor();
		double val = clip.getValue();
		boolean enabled = clip.getEnabled();
		// With _clippingScale 10, a value of 123.45 puts the slider at 1234, and
		// maxClippingSliderChanged turns 1234 back into 123.4.
		jSliderClippingMax.setValue((int)(val*_clippingScale));	
		jSliderClippingMax.invalidate();
		jSliderClippingMax.validate();
		jSliderClippingMax.repaint();
		// The text field is left alone while it has focus, so a value the user is typing is not
		// overwritten by a slider or key round-trip.
		if (!jTextFieldClippingMax.hasFocus())
		{	ParamDouble pd = new ParamDouble(val,_data.getParamId());
			pd.setUnitSystem(_data.getUnitSystem());
			pd.setPrecision(2);		
			jTextFieldClippingMax.setValue(pd);
	        jTextFieldClippingMax.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
			if (Boolean.getBoolean("DEBUG"))System.out.println("Setting text field value in setMaxClipping");
		}
		jButtonClippingColorMax.setIcon(getColorIcon(c));
		jButtonClippingColorMax.repaint();
		jCheckBoxClippingMax.setSelected(enabled);
		jSliderClippingMax.setEnabled(enabled);
		jButtonClippingColorMax.setEnabled(enabled);
		jTextFieldClippingMax.setEnabled(enabled);
	}
	
	/**
	 * Shows the tic interval in the record's parameter and unit system with three decimals. The
	 * display units follow the client's unit system.
	 */
	protected void setTicInterval(double value)
	{ParamDouble pd = new ParamDouble(value,_data.getParamId());
	  pd.setUnitSystem(_data.getUnitSystem());
	  pd.setPrecision(3);		
		jTextFieldTicInterval.setValue(pd);
        jTextFieldTicInterval.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
		if (Boolean.getBoolean("DEBUG")) System.out.println("Setting text field value in setTicInterval");
	}

	/**
	 * Mirror of setMaxClipping for the minimum side. This one does not reset the field's display
	 * unit system.
	 */
	protected void setMinClipping(Clipping clip)
	{
		Color c = clip.getColor();
		double val = clip.getValue();
		boolean enabled = clip.getEnabled();
		jSliderClippingMin.setValue((int) (val * _clippingScale));
		jSliderClippingMin.invalidate();
		jSliderClippingMin.validate();
		jSliderClippingMin.repaint();
		if(!jTextFieldClippingMin.hasFocus())
	{	 
		ParamDouble pd = new ParamDouble(val,_data.getParamId());
		pd.setUnitSystem(_data.getUnitSystem());
		pd.setPrecision(2);
		jTextFieldClippingMin.setValue(pd);
	   }			
		jButtonClippingColorMin.setIcon(getColorIcon(c));
		jButtonClippingColorMin.repaint();	
		jCheckBoxClippingMin.setSelected(enabled);
		jSliderClippingMin.setEnabled(enabled);
		jButtonClippingColorMin.setEnabled(enabled);		
		jTextFieldClippingMin.setEnabled(enabled);
	}

	/**
	 * Lets the contour add its own controls to the extras panel with this dialog passed along. The
	 * combo is then synced without firing colorContourChanged, which would otherwise replace the
	 * contour with a fresh instance.
	 */
	protected void setColorContour(ColorContour cc)
	{	
		cc.addExtras(jPanelOptionExtras, this);
		Object o = ColorContour.getType(cc);
		if (o != null)
		{	_comboColorContour.removeActionListener(lSymAction);
			_comboColorContour.setSelectedItem(o);
			_comboColorContour.addActionListener(lSymAction);
		}
	}

	protected void setDrawEdges(boolean b)
	{
		jCheckBoxDrawEdges.setSelected(b);
	}

	/**
	 * Reports the toggle's state only while the Advanced button is shown. Otherwise the dialog
	 * counts as not advanced.
	 */
	public boolean isInAdvancedMode()
	{
		if (jButtonAdvanced.isVisible())
			return jButtonAdvanced.isSelected();
		return false;
	}

	public void setInAdvancedMode(boolean isAdvancedMode)
	{
		if (jButtonAdvanced.isVisible())
		{
			if (jButtonAdvanced.isSelected() != isAdvancedMode)
			{
				// doClick fires the action event, so toggleAdvanced runs and the body panel
				// visibility flips with the button state.
				jButtonAdvanced.doClick();
			}
		}
	}

	/**
	 * In automatic mode the limit fields are disabled and show the contour's min and max with
	 * three decimals. In manual mode they are editable and show two decimals. In both modes
	 * focused fields are not overwritten.
	 */
	protected void setAutoContour(boolean b)
	{	
		jCheckBoxAutoContour.setSelected(b);
		jTextFieldContourLimitMax.setEnabled(!b);
		jTextFieldContourLimitMin.setEnabled(!b);
		double max = _data.getColorContour().getMaxValue();
		double min = _data.getColorContour().getMinValue();
		int paramId = _data.getParamId();
		if (b && !jTextFieldContourLimitMax.hasFocus())
		{	
			jTextFieldContourLimitMax.setValue(new ParamDouble(max, paramId, 
				ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(),3));	
			jTextFieldContourLimitMax.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
			if (Boolean.getBoolean("DEBUG"))System.out.println("Setting jTextFieldContourLimitMax  value in setAutoContour");
		}
		if (b && !jTextFieldContourLimitMin.hasFocus())
		{	
			jTextFieldContourLimitMin.setValue(new ParamDouble(min, paramId, 
				ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(),3));
			jTextFieldContourLimitMin.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
			if (Boolean.getBoolean("DEBUG"))System.out.println("Setting jTextFieldContourLimitMin value in setAutoContour");
		}
		if(!b&& !jTextFieldContourLimitMax.hasFocus())
		{	
			jTextFieldContourLimitMax.setValue(new ParamDouble(max, paramId, 
					ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(),2));	
            jTextFieldContourLimitMax.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		}
		if(!b&& !jTextFieldContourLimitMin.hasFocus())
		{
			jTextFieldContourLimitMin.setValue(new ParamDouble(min, paramId, 
					ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(),2));
            jTextFieldContourLimitMin.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		}
		jPanelColorScale.paintScale();
		// Clipping Sliders
		jSliderClippingMin.removeChangeListener(lSymChange);
		// With min 100, max 500 and _clippingScale 1, both clipping sliders span 100 to 500.
		jSliderClippingMin.setMinimum((int) (min * _clippingScale));
		jSliderClippingMin.setMaximum((int) (max * _clippingScale));
		jSliderClippingMin.addChangeListener(lSymChange);
		jSliderClippingMax.removeChangeListener(lSymChange);
		jSliderClippingMax.setMinimum((int) (min * _clippingScale));
		jSliderClippingMax.setMaximum((int) (max * _clippingScale));
		jSliderClippingMax.addChangeListener(lSymChange);
	}

	/**
	 * The checkbox gates both the slider and the text field. The slider takes the angle truncated
	 * to int.
	 */
	protected void setAspect(boolean enabled, double value)
	{
		jCheckBoxAspect.setSelected(enabled);
		jSliderAspect.setEnabled(enabled);
		jTextFieldAspect.setEnabled(enabled);
		jSliderAspect.setValue((int) value);
		if (!jTextFieldAspect.hasFocus())
			jTextFieldAspect.setText(RMAIO.toTable(value));
	}

	/**
	 * Values outside 0 to 1 are replaced by 1 before display. For example 0.42 puts the slider at
	 * 42 and the text at 0.42.
	 */
	protected void setBrightness(double value)
	{
		if (value < 0 || value > 1)
			value = 1;
		jSliderBright.setValue((int) (value * 100));
		if (!jTextFieldBright.hasFocus())
			jTextFieldBright.setText(RMAIO.toTable(value));
	}

	/**
	 * The record stores opacity, but the dialog shows transparency as 1 minus alpha. Alpha 0.75
	 * shows as 0.25 and puts the slider at 25, and an out-of-range alpha shows as fully opaque,
	 * transparency 0.
	 */
	protected void setAlpha(float alpha)
	{
		if (alpha < 0 || alpha > 1)
			alpha = 1.0f;
		float val = 1 - alpha;
		jSliderTransparency.setValue((int) (val * 100));
		if (!jTextFieldTransparency.hasFocus())
			jTextFieldTransparency.setText(RMAIO.toTable(val));
	}

	/**
	 * Takes a transparency directly, with no inversion. Out-of-range input becomes 1, which is
	 * fully transparent, the opposite default from setAlpha.
	 */
	protected void setTransparency(float value)
	{
		if (value < 0 || value > 1)
			value = 1f;
		jSliderTransparency.setValue((int) (value * 100));
		if (!jTextFieldTransparency.hasFocus())
			jTextFieldTransparency.setText(RMAIO.toTable(value));
	}

	protected void setSaturation(double value)
	{
		if (value < 0 || value > 1)
			value = 1;
		jSliderSat.setValue((int) (value * 100));
		if (!jTextFieldSat.hasFocus())
			jTextFieldSat.setText(RMAIO.toTable(value));
	}

	/**
	 * setVisible: Overridden to refresh the color scale and layout before showing
	 */
	public void setVisible(boolean b)
	{
		// Before showing, the preview is rebound to the current _data and painted, and the dialog
		// is packed to fit whichever panels are visible. The scale is painted again after the
		// dialog becomes visible.
		if (b)
		{
			setLocation();
			jPanelColorScale.setDataRecord(_data);
			jPanelColorScale.paintScale();
			pack();
			super.setVisible(b);
			repaint(10);
			jPanelColorScale.paintScale();
		}
		else
		{
			super.setVisible(b);
		}
	}

	/**
	 * Closing the window only hides the dialog through setVisible(false). It does not apply or
	 * discard edits.
	 */
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == ElevationGlyphOptionJDlg.this)
			{
				onWindowClosing(event);
			}
		}
	}

	void onWindowClosing(WindowEvent event)
	{
		setVisible(false);
	}

	/**
	 * Flips the body panel and repacks so the dialog grows or shrinks to fit.
	 */
	void toggleAdvanced(ActionEvent event)
	{
		jPanelBody.setVisible(!jPanelBody.isVisible());
		pack();
	}

	/**
	 * Creates a new contour instance for the selected type. The current contour is passed to
	 * copyInto with the new instance before it replaces the old one in _data. The extras panel is
	 * cleared even when the type yields no instance.
	 */
	void colorContourChanged(ActionEvent event)
	{
		ColorContour cc;
		Object obj;
		obj = _comboColorContour.getSelectedItem();
		cc = ColorContour.getInstanceForType(obj);
		jPanelOptionExtras.removeAll();
		if (cc != null)
		{
			_data.getColorContour().copyInto(cc);
			_data.setColorContour(cc);
			_data.setModified(true);
			cc.addExtras(jPanelOptionExtras, this);
			jPanelOptionExtras.invalidate();
			jPanelOptionExtras.validate();
			jPanelOptionExtras.repaint();
			jPanelColorScale.paintScale();

		}
	}

	/**
	 * Applies only when the dialog is marked modified, then hides in either case.
	 */
	void onOk(ActionEvent event)
	{
        if (isModified())
        {   // apply changes
            jButtonApply_actionPerformed(event);
        }
		setVisible(false);
	}

	/**
	 * Hands the working record to the layer selection if there is one, then notifies the record's
	 * observers with the layer selection as the argument. It copies the scale tab's range onto the
	 * glyph and repaints the map when a map panel is set.
	 */
	protected void jButtonApply_actionPerformed(ActionEvent event)
	{	
		if (_layerSel != null)
		{	_layerSel.setDataRecord(_data);
		}
		_data.setModified(true);
		_data.notifyObservers(_layerSel);
		_glyph.setMaximumScale(m_mapScalePanel.getMaximumScale());
		_glyph.setMinimumScale(m_mapScalePanel.getMinimumScale());
		if (_mapPanel != null)
	    _mapPanel.paintMap();
		// continue editing a fresh copy of the applied record
		_data = (ElevationGlyphDataRecord) _data.clone();
		jPanelColorScale.setDataRecord(_data);
		// Clears the title star, so a later Ok without further edits only hides the dialog.
		setModified(false);
	}

	/**
	 * Drops the working copy and unbinds the preview before hiding. The caller's record was never
	 * touched, because edits went to a clone.
	 */
	void onCancel(ActionEvent event)
	{
		_data = null;
		jPanelColorScale.setDataRecord(_data);
		setVisible(false);
	}

	/**
	 * Picks a new min clipping color starting from the current one, then refreshes the icon and
	 * controls through setMinClipping.
	 */
	void chooseMinClippingColor(ActionEvent event)
	{
		// Launch a new Color Chooser
		Color c = RMAUtil.colorChooser(this, _data.getMinClipping().getColor());
		_data.getMinClipping().setColor(c);
		_data.setModified(true);
		setModified(true);
		setMinClipping(_data.getMinClipping());
		jPanelColorScale.paintScale();

	}

	void chooseMaxClippingColor(ActionEvent event)
	{
		// Launch a new Color Chooser
		Color c = RMAUtil.colorChooser(this, _data.getMaxClipping().getColor());
		_data.getMaxClipping().setColor(c);
		_data.setModified(true);
		setModified(true);
		setMaxClipping(_data.getMaxClipping());
		jPanelColorScale.paintScale();
	}

	/**
	 * The checkbox state becomes the clipping's enabled flag. setMinClipping then enables or
	 * disables the slider, value field and color button to match.
	 */
	void minClippingToggled(ActionEvent event)
	{
		Clipping clip = _data.getMinClipping();
		clip.setEnabled(((AbstractButton) event.getSource()).isSelected());
		_data.setModified(true);
		setMinClipping(clip);
		jPanelColorScale.paintScale();
	}
	/**
	 * The flag is set on the working contour, not on the record. The preview is repainted.
	 */
	void scaleToClipToggled(ActionEvent event)
	{	boolean b;
		b = ((AbstractButton) event.getSource()).isSelected();
		_data.getColorContour().setScaleToClipping(b);
		jPanelColorScale.paintScale();		
	}
	
	void maxClippingToggled(ActionEvent event)
	{
		Clipping clip = _data.getMaxClipping();
		clip.setEnabled(((AbstractButton) event.getSource()).isSelected());
		_data.setModified(true);
		setMaxClipping(clip);
		jPanelColorScale.paintScale();
	}

	void drawEdgesToggled(ActionEvent event)
	{
		boolean val = ((AbstractButton) event.getSource()).isSelected();
	
		_data.setDrawEdges(val);
		_data.setModified(true);
	}

	/**
	 * Automatic mode resets the contour limits to the glyph's elevation range. Manual mode takes
	 * each limit field's value, skipping a field whose getValueUndefined returns negative
	 * infinity.
	 */
	void autoContourToggled(ActionEvent event)
	{
		boolean val = ((AbstractButton) event.getSource()).isSelected();
		
		_data.setAutoContour(val);
		_data.setModified(true);
		ColorContour cc = _data.getColorContour();
		if (val)
		{
			cc.setMaxValue(_glyph.getMaximumElevation());
			cc.setMinValue(_glyph.getMinimumElevation());
		}
		else
		{
			double d = jTextFieldContourLimitMax.getValueUndefined();
			if (d != Double.NEGATIVE_INFINITY)
			{
				cc.setMaxValue(d);
			}
			d = jTextFieldContourLimitMin.getValueUndefined();
			if (d != Double.NEGATIVE_INFINITY)
			{	
				cc.setMinValue(d);
			}
		}
		// Refreshes the limit fields and clipping slider ranges for the new mode. The clipping
		// controls are then reloaded from the contour's own clipping objects.
		setAutoContour(_data.getAutoContour());
		setMinClipping(cc.getMinClipping());
		setMaxClipping(cc.getMaxClipping());
		jPanelColorScale.paintScale();

	}

	void aspectToggled(ActionEvent event)
	{
		boolean val = ((AbstractButton) event.getSource()).isSelected();
		_data.setAspectEnabled(val);
		_data.setModified(true);
		setAspect(_data.getAspectEnabled(), _data.getAspectAngle());

	}

	/**
	 * Slider 0 to 100 maps to 0.0 to 1.0, so 65 becomes 0.65. When the user is typing in the
	 * field, its text is not overwritten.
	 */
	void brightnessChanged(javax.swing.event.ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		double val = slider.getValue();
		val /= 100; // val is between 0 - 1
		if (!jTextFieldBright.hasFocus())
		{
			jTextFieldBright.setText(RMAIO.toTable(val));
		}
		_data.setBrightness(val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * The slider shows transparency, but the record stores alpha as 1 minus it. A slider at 30
	 * stores alpha 0.7.
	 */
	void transparencyChanged(javax.swing.event.ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		float val = slider.getValue();
		val /= 100; // val is between 0 - 1
		if (!jTextFieldTransparency.hasFocus())
		{
			jTextFieldTransparency.setText(RMAIO.toTable(val));
		}
		_data.setAlpha(1 - val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * Same 0 to 100 mapping as brightness. A slider at 80 stores saturation 0.8.
	 */
	void saturationChanged(javax.swing.event.ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		double val = slider.getValue();
		val /= 100; // val is between 0 - 1
		if (!jTextFieldSat.hasFocus())
		{
			jTextFieldSat.setText(RMAIO.toTable(val));
		}

		_data.setSaturation(val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}

	void minClippingSliderChanged(ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		// Returns when the slider already matches the stored value. This is how the setValue call
		// inside setMinClipping avoids writing a truncated value back into the record.
		if (slider.getValue() == (int) (_data.getMinClipping().getValue() * _clippingScale)) return;
		double val = slider.getValue();
		// Dividing by _clippingScale converts the integer slider position back into a clipping
		// value. A slider at 2505 with scale 10 gives 250.5.
		val /= _clippingScale;

		if (!jTextFieldClippingMin.hasFocus())
		{
			jTextFieldClippingMin.setValue(new ParamDouble(val,_data.getParamId(), _data
					.getUnitSystem(),2));
			if (Boolean.getBoolean("DEBUG"))System.out.println("Setting text field value in jSliderMinVAl_StageChagned");
		}
		jTextFieldClippingMin.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
		_data.getMinClipping().setValue(val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}
	/**
	 * The multiplier is read only when slider ranges and positions are computed in setAutoContour
	 * and the clipping setters. A new scale shows up on the sliders after the next such call, for
	 * example setGlyphDataRecord.
	 */
	public void setSliderClippingScale(double display2StorageUnitMultiplier)
	{
		_clippingScale = display2StorageUnitMultiplier;
	}
	
	void maxClippingSliderChanged(ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		// Same early return as the min slider, for values pushed in by setMaxClipping.
		if (slider.getValue() == (int) (_data.getMaxClipping().getValue() * _clippingScale)) return;
		double val = slider.getValue();
		val /= _clippingScale;
		if (!jTextFieldClippingMax.hasFocus())
		{
			jTextFieldClippingMax.setValue(new ParamDouble(val,_data.getParamId(), _data
					.getUnitSystem(),2));
			if (Boolean.getBoolean("DEBUG"))System.out.println("Setting text field value in jSliderClippingMax_stateChanged");
		}
		jTextFieldClippingMax.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
		_data.getMaxClipping().setValue(val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}

	void aspectSliderChanged(ChangeEvent event)
	{
		javax.swing.JSlider slider = (javax.swing.JSlider) event.getSource();
		// Compares against the stored angle truncated to int, so setAspect moving the slider does
		// not re-store a truncated angle.
		if (slider.getValue() == (int) _data.getAspectAngle()) return;
		double val = slider.getValue();
		if (!jTextFieldAspect.hasFocus())
			jTextFieldAspect.setText(RMAIO.toTable(val));
		_data.setAspectAngle(val);
		_data.setModified(true);
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * Parses the field text and clamps it to min through max. Negative infinity means no usable
	 * number yet: the text is empty, "-", "." or "-.".
	 */
	protected double validateText(JTextField field, double min, double max)
	{
		String s = field.getText();
		double val = RMAIO.parseDouble(s);
		if (val == Double.NEGATIVE_INFINITY)
		{
			if (s.length() == 0)
				return Double.NEGATIVE_INFINITY;
			if (s.length() == 1 && (s.equals("-") || s.equals(".")))
				return Double.NEGATIVE_INFINITY;
			if (s.length() == 2 && s.equals("-."))
				return Double.NEGATIVE_INFINITY;
			// On unparsable text the last character is dropped from the field and parsing retries.
			// "0.5x" becomes "0.5", which returns 0.5, and "7" with max 1 returns 1.
			s = s.substring(0, s.length() - 1);
			field.setText(s);
			return validateText(field, min, max);
		}
		if (val > max)
			val = max;
		else if (val < min)
			val = min;
		return val;
	}

	/**
	 * A defined value becomes the record's tic interval. The title is starred even when the field
	 * holds no number.
	 */
	void ticIntervalKey(KeyEvent event)
	{
		RmaJDecimalField field = (RmaJDecimalField) event.getSource();
		ColorContour cc = _data.getColorContour();		
		double val = field.getValueUndefined();
		if(val!= Double.NEGATIVE_INFINITY)
		{	_data.setTicInterval(val);
			_data.setModified(true);
		}			
		jPanelColorScale.paintScale();
		setModified(true);
	}	
	
	/**
	 * Handles the minimum contour limit field, as routed by SymKey. A defined value becomes the
	 * contour minimum, and setAutoContour then resizes both clipping sliders to the new limits.
	 */
	void minClippingKey(KeyEvent event)
	{
		RmaJDecimalField field = (RmaJDecimalField)event.getSource();
		double val = field.getValueUndefined();
		if (val != Double.NEGATIVE_INFINITY)
		{
			ColorContour cc = _data.getColorContour();
			cc.setMinValue(val);
			setAutoContour(jCheckBoxAutoContour.isSelected());
			Clipping clip = cc.getMinClipping();
			_data.setModified(true);
			// Reloads the min clipping controls from the contour's own clipping object, so the
			// slider is positioned within the range just set.
			setMinClipping(clip);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * Maximum-limit counterpart of minClippingKey. A defined value becomes the contour maximum and
	 * resizes the clipping sliders.
	 */
	void maxClippingKey(KeyEvent event)
	{
		RmaJDecimalField field = (RmaJDecimalField)event.getSource();
		double val = field.getValueUndefined();
		if (val != Double.NEGATIVE_INFINITY)
		{
			ColorContour cc = _data.getColorContour();
			cc.setMaxValue(val);
			setAutoContour(jCheckBoxAutoContour.isSelected());
			Clipping clip = cc.getMaxClipping();
			_data.setModified(true);
			setMaxClipping(clip);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}	

	/**
	 * The clamped value goes to the record and, through setBrightness, to the slider. The slider's
	 * change event then finds the field focused and leaves the typed text in place.
	 */
	void brightnessKey(KeyEvent event)
	{
		JTextField field = (JTextField) event.getSource();
		double val = validateText(field, 0, 1);
		if (val != Double.NEGATIVE_INFINITY)
		{
			_data.setBrightness(val);
			_data.setModified(true);
			setBrightness(val);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * The typed transparency is clamped to 0 through 1. Negative infinity survives the float cast,
	 * so the undefined check still works.
	 */
	void transparencyKey(KeyEvent event)
	{
		JTextField field = (JTextField) event.getSource();
		float val = (float) validateText(field, 0, 1);
		if (val != Double.NEGATIVE_INFINITY)
		{
			// Converts the typed transparency to alpha. setAlpha converts it back, so typing 0.25
			// stores alpha 0.75 and puts the slider at 25.
			val = 1 - val;
			_data.setAlpha(val);
			_data.setModified(true);
			setAlpha(val);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}

	void saturationKey(KeyEvent event)
	{
		JTextField field = (JTextField) event.getSource();
		double val = validateText(field, 0, 1);
		if (val != Double.NEGATIVE_INFINITY)
		{
			_data.setSaturation(val);
			_data.setModified(true);
			setSaturation(val);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * Clamps the angle to 0 through 360 and stores it. The checkbox state is reapplied through
	 * setAspect. This handler does not repaint the color scale.
	 */
	void aspectKey(KeyEvent event)
	{
		JTextField field = (JTextField) event.getSource();
		double val = validateText(field, 0, 360);
		if (val != Double.NEGATIVE_INFINITY)
		{
			_data.setAspectAngle(val);
			_data.setModified(true);
			setAspect(jCheckBoxAspect.isSelected(), val);
		}
		setModified(true);
	}

	/**
	 * Handles the min clipping value field. A defined value is stored and the slider is moved to
	 * match; the field's own bounds come from setMapGlyph.
	 */
	void minClippingValueKey(KeyEvent event)
	{
		RmaJDecimalField field = (RmaJDecimalField) event.getSource();
		double val=field.getValueUndefined();
		if (val != Double.NEGATIVE_INFINITY)
		{
			Clipping clip = _data.getMinClipping();
			clip.setValue(val);
			_data.setModified(true);
			setMinClipping(clip);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}

	/**
	 * Max clipping counterpart of minClippingValueKey.
	 */
	void maxClippingValueKey(KeyEvent event)
	{
		RmaJDecimalField field = (RmaJDecimalField) event.getSource();
		double val=field.getValueUndefined();
		if (val != Double.NEGATIVE_INFINITY)
		{
			Clipping clip = _data.getMaxClipping();
			clip.setValue(val);
			_data.setModified(true);
			setMaxClipping(clip);
		}
		jPanelColorScale.paintScale();
		setModified(true);
	}
	
	/**
	 * Mirrors the modified flag in the title with a single trailing star. "Elevation Options"
	 * becomes "Elevation Options*", and clearing the flag strips it back off.
	 */
	public void setModified(boolean modified)
	{	super.setModified(modified);
		String s = getTitle();
		if (modified && !s.endsWith("*"))
		{	
			setTitle(s + '*');
		}
		else if (!modified && s.endsWith("*"))
		{
			setTitle(getTitle().substring(0, s.length() - 1));
		}
	}
	
	/**
	 * Listens on key release, so the field text already includes the key just typed. It routes by
	 * source field to the matching handler.
	 */
	class SymKey extends java.awt.event.KeyAdapter
	{
		public void keyReleased(KeyEvent event)
		{
		    Object object = event.getSource();
			if (object == jTextFieldTicInterval)
			{
				ticIntervalKey(event);
			}	
			else if (object == jTextFieldContourLimitMin)
			{
				minClippingKey(event);
			}
			else if (object == jTextFieldContourLimitMax)
			{
				maxClippingKey(event);
			}
			else if (object == jTextFieldBright)
			{
				brightnessKey(event);
			}
			else if (object == jTextFieldTransparency)
			{
				transparencyKey(event);
			}
			else if (object == jTextFieldSat)
			{
				saturationKey(event);
			}
			else if (object == jTextFieldAspect)
			{
				aspectKey(event);
			}
			else if (object == jTextFieldClippingMin)
			{
				minClippingValueKey(event);
			}
			else if (object == jTextFieldClippingMax)
			{
				maxClippingValueKey(event);
			}

		}
	}
}
