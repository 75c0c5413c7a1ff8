/*
 * Edits a stream alignment's scale bands through one PropsPanel per tab. Each panel keeps two
 * bands: _origProps, an entry of the glyph's property list, and _dp, a clone. Every control writes
 * into _dp, and the DrawPanel preview paints _dp with StreamAlignmentGlyph's static drawing
 * methods. Nothing reaches the list until applyChanges, which reads each tab's scale field into
 * its clone, copies the clone into _origProps and hands the bands to setDPDataList; that call
 * sorts them and may put a default in front. When a scale was edited or the tab count no longer
 * matches the list, the tabs are rebuilt from the sorted list; otherwise each panel stays bound to
 * the same band object.
 */
package hec.map.streamAlignment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFontButton;
import rma.swing.RmaJIntegerField;
import rma.util.RMAConst;
import rma.util.RMAIO;

/*
 * The drawing-properties dialog of a stream alignment layer: a PropsPanel tab per map scale band
 * (the default band first), with Add Scale, Remove Scale, Defaults, OK, Apply and Cancel. The
 * panels edit copies; Apply and OK copy them back, set the bands of the glyph's properties and
 * redraw the map.
 */
@SuppressWarnings("serial")
public class StreamAlignmentGlyphDialog extends RmaJDialog
{
	int state;
	JTabbedPane _scaleTabbedPanel = new JTabbedPane();
	/**
	 * Set by PropsPanel.updateMapScale when a tab's scale changes and cleared by fillPanels; it
	 * makes applyChanges rebuild the tabs so they come back in scale order.
	 */
	boolean _needToRebuildPanels;
	private final StreamAlignmentGlyph _glyph;

	public StreamAlignmentGlyphDialog(Frame parent, StreamAlignmentGlyph glyph)
	{
		super(parent, "Stream Alignment Properties", false);
		_glyph = glyph;
		getContentPane().add(_scaleTabbedPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		String[] names = { "Add Scale...", "Remove Scale", "Defaults", "OK", "Apply", "Cancel" };
		for (String name : names)
		{
			JButton b = new JButton(name);
			// Every button is dispatched by its label, so a label changed here must also change in
			// buttonAction.
			b.addActionListener(e -> buttonAction(name));
			buttons.add(b);
			// OK becomes the root pane's default button, pressed by Enter.
			if (name.equals("OK"))
				getRootPane().setDefaultButton(b);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// The tabs start from the live band objects of the glyph's properties; each PropsPanel
		// clones its band, so editing does not touch them yet.
		fillPanels(glyph.getDrawProp().getDPDataList());
		pack();
		setLocationRelativeTo(parent);
	}

	private void fillPanels(List<StreamAlignmentDPData> list)
	{
		// Removing the old panels discards any edits in them that were not applied.
		_scaleTabbedPanel.removeAll();
		for (StreamAlignmentDPData dp : list)
			addPanel(dp);
		_needToRebuildPanels = false;
	}

	private void addPanel(StreamAlignmentDPData dp)
	{
		// A band below 1 is the default and gets the Default title; any other band is titled by
		// its scale number.
		_scaleTabbedPanel.addTab(dp.getMapScale() < 1 ? "Default" : String.valueOf(dp.getMapScale()),
			new PropsPanel(this, dp));
	}

	private PropsPanel getPanel(int i)
	{
		// Every tab component is a PropsPanel, since addPanel is where tabs are added.
		return (PropsPanel)_scaleTabbedPanel.getComponentAt(i);
	}

	void buttonAction(String name)
	{
		// The selected tab is read once here and used by Remove Scale and Defaults.
		int sel = _scaleTabbedPanel.getSelectedIndex();
		if (name.equals("Add Scale..."))
		{
			String s = JOptionPane.showInputDialog(this, "Use Below Scale 1:", "Add Scale",
				JOptionPane.QUESTION_MESSAGE);
			// Cancelling the input dialog returns null, which becomes Integer.MIN_VALUE so that
			// addScale ignores it.
			addScale(s == null ? Integer.MIN_VALUE : RMAIO.parseInt(s.trim()));
		}
		else if (name.equals("Remove Scale"))
		{
			// The default band cannot be removed; the check uses the scale in the tab's edited
			// copy, not unapplied text in its scale field.
			if (getPanel(sel).getMapScale() >= 1)
			{
				// Only the tab goes away; the band stays in the glyph's properties until Apply,
				// when the shorter tab count also forces a rebuild.
				_scaleTabbedPanel.remove(sel);
				setModified(true);
			}
		}
		else if (name.equals("Defaults"))
			getPanel(sel).setToDefaults();
		else if (name.equals("Apply"))
			applyChanges();
		else if (name.equals("OK"))
		{
			// OK commits and closes; Cancel closes without copying the tabs' edits back, though
			// anything applied earlier stays.
			applyChanges();
			dispose();
		}
		else if (name.equals("Cancel"))
			dispose();
	}

	/** Adds a tab for a new band below 1:scale, starting from the selected tab's values. */
	void addScale(int scale)
	{
		// Scales below 1 are refused, which keeps a second default band from being added here; a
		// scale equal to an existing band is not checked.
		if (scale < 1)
			return;
		int sel = _scaleTabbedPanel.getSelectedIndex();
		// Starts from the selected tab's edited copy, unapplied edits included. PropsPanel clones
		// it again, so this clone becomes the tab's _origProps and reaches the properties only on
		// Apply.
		StreamAlignmentDPData dp = (StreamAlignmentDPData)getPanel(sel).getProperties().clone();
		dp.setMapScale(scale);
		addPanel(dp);
		// The new tab goes last whatever its scale, and stays there until Apply sees the changed
		// count and rebuilds the tabs sorted.
		_scaleTabbedPanel.setSelectedIndex(_scaleTabbedPanel.getTabCount() - 1);
		setModified(true);
	}

	/** Saves every tab into the glyph's properties and redraws the map. */
	public void applyChanges()
	{
		List<StreamAlignmentDPData> list = new ArrayList<StreamAlignmentDPData>();
		for (int i = 0; i < _scaleTabbedPanel.getTabCount(); i++)
		{
			PropsPanel panel = getPanel(i);
			// updateMapScale must run first so that a new scale typed in the field is in the clone
			// before saveForm copies it into _origProps.
			panel.updateMapScale();
			panel.saveForm();
			// Existing tabs hand back the band objects they were built from, so bands keep their
			// identity across an Apply.
			list.add(panel._origProps);
		}
		StreamAlignmentProps props = _glyph.getDrawProp();
		// Measured before setDPDataList, which can add a default band. With 3 tabs over a 2-band
		// list the tabs are rebuilt; with 2 over 2 and no scale edit they are kept.
		boolean rebuild = _needToRebuildPanels || list.size() != props.getDPDataList().size();
		props.setDPDataList(list);
		// Rebuilding reads the sorted list back, so tabs follow scale order and a tab edited to a
		// new scale moves to its place.
		if (rebuild)
			fillPanels(props.getDPDataList());
		setModified(false);
		// The map is repainted at once with the new bands.
		_glyph.redraw();
	}

@SuppressWarnings("serial")
static class PropsPanel extends JPanel implements ActionListener
{
	/**
	 * PropsPanel is the panel for chaning stream alignment drawing properties at various
	 * scales of the data.
	 * 
	 */
	private StreamAlignmentDPData _dp;
	/**
	 * _origProps is the band in the glyph's list that Apply writes into; _dp is the clone that the
	 * controls and the preview work on.
	 */
	private StreamAlignmentDPData _origProps;
	/**
	 * Each color combo item pairs a color with its label; this first stream color entry is the
	 * same orange as setDefaults.
	 */
	Object[] defaultColor = {new Color(255,128,0), "Default"};
	Object[] lineCustomColor = {Color.white, "Custom"};
	private RmaJIntegerField _mapScaleFld = null;
	private JLabel _mapScaleLabel = null;
	private javax.swing.JPanel _propertiesPanel = null;	
    private RmaJComboBox _streamWidthCB = null;
    private RmaJColorComboBox _streamColorCB = null;
    private RmaJComboBox _majorTicLengthCB = null;
    private RmaJComboBox _ticLengthCB = null;
    private RmaJCheckBox _showStreamNameCHK = null;
    private RmaJCheckBox _drawStationTicsCHK = null;
    private JButton _streamNameButton = null;
    private javax.swing.JButton _ticFontButton = null;
    private javax.swing.JLabel _ticLengthLabel = null;
    private javax.swing.JLabel _majorTicLengthLabel = null;
    private RmaJCheckBox _drawTicLabelsCHK = null;
    private RmaJCheckBox _drawNodesCHK = null;
    private RmaJColorComboBox _nodeColorCB = null;
    private RmaJColorComboBox _nodeOuterColorCB = null;
    private RmaJComboBox _nodeWidthCB = null;
    private RmaJCheckBox _drawJunctionsCHK = null;
    private RmaJColorComboBox _junctionColorCB = null;
    private RmaJComboBox _junctionWidthCB = null;
    private DrawPanel _previewPanel = null;
    private javax.swing.JPanel ButtonPanel = null;  
	private JDialog _chooserDlg = null;
	private JColorChooser _chooserPane = null;
	private JLabel _nodeColorLabel = null;
	private JLabel _nodeOutlineColorLabel = null;
	private JLabel _nodeWidthLabel = null;
	private JLabel _junctionColorLabel = null;
	private JLabel _junctionWidthLabel = null;
	/**
	 * The owning dialog, whose tab pane, rebuild flag and modified state the panel updates.
	 */
	final StreamAlignmentGlyphDialog _dialog;
	
	/**
	 * Construct a properties panel editing a copy of the given drawing properties.
	 * 
	 */
	PropsPanel(StreamAlignmentGlyphDialog dialog, StreamAlignmentDPData dp)
	{
		// The panel's grid has the scale label and field in row 0, the properties box in row 1
		// spanning two columns, and the preview in column 2 of row 1.
		super( new GridBagLayout() );
		_dialog = dialog;
		_origProps = dp;
		// Controls edit this clone, so the band in the list changes only when saveProperties runs.
		_dp = (StreamAlignmentDPData)dp.clone();
		buildControls( dp.getMapScale() );
	}
	
	/**
	 * Cause the form to update the underlying properties with the
	 * data in the form.
	 *
	 */
	public void saveForm()
	{
		saveProperties();
	}
	
	/**
	 * Builds controls for the panel.
	 * 
	 * @param mapScale the initial value of the map scale field
	 */
	protected void buildControls(int mapScale)
	{	
		//Create the main selection controls.
		
		//Label for map scale setting.
		_mapScaleLabel = new JLabel("Use Below Scale 1:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0; 
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		
	    gbc.anchor =  GridBagConstraints.NORTH;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.insets = RmaInsets.insets(5, 5, 0, 5); 
	    this.add(_mapScaleLabel,gbc);
	    // Shows the band's scale, 10 columns wide; for a default band fillForm hides it together
	    // with its label.
	    _mapScaleFld = new RmaJIntegerField(mapScale, 10);
	    _mapScaleLabel.setLabelFor(_mapScaleFld);
	    gbc.gridx = 1;
	    gbc.gridy = 0;
	    gbc.weightx = 1;
	    gbc.weighty = 0.0;	    
	    gbc.anchor =  GridBagConstraints.NORTH;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
	    this.add(_mapScaleFld,gbc);
	    
	    //Create the properties pane panel.
		_propertiesPanel = new JPanel(new GridBagLayout() );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1; 
		gbc.weightx = 1;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
	    gbc.anchor =  GridBagConstraints.NORTH;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets = RmaInsets.insets(0, 5, 0, 5);  //top, left, bottom, right
	    // ipadx and ipady are added to the properties box's minimum size.
	    gbc.ipadx = 20;gbc.ipady = 5;	
	    this.add(_propertiesPanel,gbc);
	    
		//Create the components of the stream properties section.
	    JLabel streamLabel = new JLabel("Stream Width:");
	    
	    gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_propertiesPanel.add(streamLabel, gbc);
		
		_streamWidthCB = new RmaJComboBox();
		_streamWidthCB.setEditable(true);
		_streamWidthCB.setModifiable(true);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 5, 5);
		_propertiesPanel.add(_streamWidthCB, gbc);
		
		JLabel streamColorLabel = new JLabel("Stream Color:");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 10, 0, 5);
		_propertiesPanel.add(streamColorLabel, gbc);
		
		_streamColorCB = new RmaJColorComboBox();
		_streamColorCB.addItem(defaultColor);
		_streamColorCB.setAllowsCustomColor(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 5, 5);
		_propertiesPanel.add(_streamColorCB, gbc);
		

		// Rows in the properties box: 0 and 1 stream width and color, 2 the name check box and
		// font, 4 to 7 the tic controls, 8 to 11 the node controls and 12 to 14 the junction
		// controls; row 3 is empty.
		_majorTicLengthLabel = new JLabel("Major Tic Length:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_majorTicLengthLabel, gbc);
		
		_majorTicLengthCB = new RmaJComboBox();
		_majorTicLengthCB.setEditable(true);
		_majorTicLengthCB.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 5, 5);
		_propertiesPanel.add(_majorTicLengthCB, gbc);
		
		_ticLengthLabel = new JLabel("Tic Length:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_ticLengthLabel, gbc);
		
		_ticLengthCB = new RmaJComboBox();
		_ticLengthCB.setEditable(true);
		_ticLengthCB.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 5, 5);
		_propertiesPanel.add(_ticLengthCB, gbc);
		
		_showStreamNameCHK = new RmaJCheckBox("Show Stream Name");
		_showStreamNameCHK.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_showStreamNameCHK, gbc);
		
		_drawStationTicsCHK = new RmaJCheckBox("Draw Station Tics");
		_drawStationTicsCHK.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_drawStationTicsCHK, gbc);
		
		_drawTicLabelsCHK = new RmaJCheckBox("Draw Tic Labels");
		_drawTicLabelsCHK.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 8, 0, 0);
		_propertiesPanel.add(_drawTicLabelsCHK, gbc);
		
		_streamNameButton = new RmaJFontButton("Choose Font...");
		_streamNameButton.setActionCommand("Choose Font...");
		_streamNameButton.setMnemonic('F');
		gbc = new GridBagConstraints();
		// With no gridx set, GridBagConstraints.RELATIVE places the name font button right after
		// the Show Stream Name check box in row 2.
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_propertiesPanel.add(_streamNameButton, gbc);
		
		_ticFontButton = new RmaJFontButton("Choose Font...");
		_ticFontButton.setActionCommand("Choose Font...");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.weightx = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_propertiesPanel.add(_ticFontButton, gbc);
	    
		_drawNodesCHK = new RmaJCheckBox("Draw Stream Nodes");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_drawNodesCHK, gbc);
		
		_nodeColorLabel = new JLabel("Node Color:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_nodeColorLabel, gbc);
		
		_nodeColorCB = new RmaJColorComboBox();
		_nodeColorCB.setAllowsCustomColor(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 9;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_nodeColorCB, gbc);
		
		_nodeOutlineColorLabel = new JLabel("Node Outline Color:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_nodeOutlineColorLabel, gbc);
		
		_nodeOuterColorCB = new RmaJColorComboBox();
		_nodeOuterColorCB.setAllowsCustomColor(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_nodeOuterColorCB, gbc);
		
		
		_nodeWidthLabel = new JLabel("Node Width:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 11;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_nodeWidthLabel, gbc);
		
		_nodeWidthCB = new RmaJComboBox();
		_nodeWidthCB.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 11;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_nodeWidthCB, gbc);
		
		_drawJunctionsCHK = new RmaJCheckBox("Draw Junctions");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 12;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_drawJunctionsCHK, gbc);
		
		_junctionColorLabel = new JLabel("Junction Color:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 13;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_junctionColorLabel, gbc);
		
		_junctionColorCB = new RmaJColorComboBox();
		_junctionColorCB.setAllowsCustomColor(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 13;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_junctionColorCB, gbc);
		
		_junctionWidthLabel = new JLabel("Junction Width:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 14;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 20, 0, 0);
		_propertiesPanel.add(_junctionWidthLabel, gbc);
		
		_junctionWidthCB = new RmaJComboBox();
		_junctionWidthCB.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 14;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_propertiesPanel.add(_junctionWidthCB, gbc);
		
		_previewPanel = new DrawPanel(_dialog);
		// The preview gets _dp itself, not a copy, so each control change shows on its next
		// repaint.
		_previewPanel.setDrawingProperties(_dp);
		_previewPanel.setLayout( new FlowLayout( FlowLayout.CENTER,5,5) );
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1.0;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
	    gbc.ipadx = 150;gbc.ipady = 100;
	    this.add(_previewPanel,gbc);
		
	    ButtonPanel = new javax.swing.JPanel();
	    ButtonPanel.setLayout( new FlowLayout( FlowLayout.CENTER,5,5) );
		
		_dialog.registerEnterKey(true);
	    _dialog.registerEscapeKey(true);

		streamLabel.setDisplayedMnemonic('W');
		streamLabel.setLabelFor(_streamWidthCB);
		streamColorLabel.setDisplayedMnemonic('C');
	    streamColorLabel.setLabelFor(_streamColorCB);
	    _showStreamNameCHK.setMnemonic('S');
	    _ticFontButton.setMnemonic('o');
	    _drawStationTicsCHK.setMnemonic('D');
	    _ticLengthLabel.setDisplayedMnemonic('L');
	    _ticLengthLabel.setLabelFor(_ticLengthCB);
	    _majorTicLengthLabel.setDisplayedMnemonic('M');
	    _majorTicLengthLabel.setLabelFor(_majorTicLengthCB);
	    _drawTicLabelsCHK.setMnemonic('T');

		TitledBorder border = new TitledBorder("Edit Properties");
		border.setTitleColor(Color.black);
		_propertiesPanel.setBorder(border);
		border = new TitledBorder("Preview");
		border.setTitleColor(Color.black);
		_previewPanel.setBorder(border);
		
		_dialog.state = 1;
		
		int i = 0;
		// Choices: 0 to 11 for all five combo boxes, even values 12 to 26 for all but node width,
		// and 36, 48 and 72 only for stream width and the two tic lengths.
		for (i = 0; i < 12; i++) {
			String strVal = String.valueOf(i);
			_streamWidthCB.addItem(strVal);
			_ticLengthCB.addItem(strVal);
			_majorTicLengthCB.addItem(strVal);
			_nodeWidthCB.addItem(strVal);
			_junctionWidthCB.addItem(strVal);			
		}
		for (i = 12; i < 28; i+=2) {
			String strVal = String.valueOf(i);
			_streamWidthCB.addItem(strVal);
			_ticLengthCB.addItem(strVal);
			_majorTicLengthCB.addItem(strVal);
			_junctionWidthCB.addItem(strVal);			
		}
		String strVal = "36";		
		_streamWidthCB.addItem(strVal);
		_ticLengthCB.addItem(strVal);
		_majorTicLengthCB.addItem(strVal);

		strVal = "48";		
		_streamWidthCB.addItem(strVal);
		_ticLengthCB.addItem(strVal);
		_majorTicLengthCB.addItem(strVal);
		
		strVal = "72";		
		_streamWidthCB.addItem(strVal);
		_ticLengthCB.addItem(strVal);
		_majorTicLengthCB.addItem(strVal);
		// The form is filled before any listener is attached, so setting the first selections does
		// not run the change handlers or mark the dialog modified.
		fillForm();
		
		// register listeners
		SymItem lSymItem = new SymItem();
		// Combo boxes report through SymItem and check boxes through SymChange; the stream color
		// combo and tic label check box also go through actionPerformed. The station tics check
		// box is on both SymItem and SymChange, so its handler can run twice per toggle.
		_streamWidthCB.addItemListener(lSymItem);
		_streamColorCB.addActionListener(this);
		_majorTicLengthCB.addItemListener(lSymItem);
		_ticLengthCB.addItemListener(lSymItem);
		_nodeWidthCB.addItemListener(lSymItem);
		_junctionWidthCB.addItemListener(lSymItem);
		_nodeColorCB.addItemListener(lSymItem);
		_nodeOuterColorCB.addItemListener(lSymItem);
		_junctionColorCB.addItemListener(lSymItem);
		SymChange lSymChange = new SymChange();
		_showStreamNameCHK.addChangeListener(lSymChange);
		_drawJunctionsCHK.addChangeListener(lSymChange);
		_drawNodesCHK.addChangeListener(lSymChange);
		_drawStationTicsCHK.addItemListener(lSymItem);
		// Font changes of the two font buttons arrive as font property change events, each handled
		// by an object built with this panel.
		_streamNameButton.addPropertyChangeListener("font",
				new StreamAlignmentGlyphDialogPropsPanelClosure(this));
		_ticFontButton.addPropertyChangeListener("font",
				new StreamAlignmentGlyphDialogPropsPanelClosure2(this));
		_drawTicLabelsCHK.addActionListener(this);
		_drawTicLabelsCHK.addChangeListener(lSymChange);
		_drawStationTicsCHK.addChangeListener(lSymChange);
	}
	/**
	 * Retrieve the map scale of the edited properties.
	 * 
	 * @return the map scale.
	 */
	public int getMapScale()
	{
		// Reads the edited copy, so after updateMapScale it gives the new scale even before Apply.
		return _dp._mapScale;
	}
	
	/**
	 * Fill all the forms values based on the current values in another instance.
	 */
	public void fillFormFrom(PropsPanel panel)
	{
		//fill the internal data with the other options.
		StreamAlignmentDPData dpSrc = panel._dp;
		// set also copies the source's map scale into this panel's copy; fillForm refreshes only
		// the property controls, not the scale field or the tab title.
		_dp.set(dpSrc);
		fillForm();
		
		repaint();
		_previewPanel.repaint();
	}
	
	/**
	 * Set all values to their defaults.
	 * 
	 */
	public void setToDefaults()
	{
		// setDefaults keeps the map scale, so the tab stays on its band.
		_dp.setDefaults();
		fillForm();
	}
	
	/**
	 * Save the properties to the properties object.
	 * 
	 */
	public void saveProperties()
	{
		// Writes into the same object that sits in the glyph's band list, so holders of that list
		// see the values at once.
		_origProps.set( _dp );
	}

	/**
	 * Get the properties object that has been updated.
	 */
	public StreamAlignmentDPData getProperties()
	{
		return _dp;
	}

	void updateMapScale()
	{
		// An undefined value puts the current scale back into the field and changes nothing else.
		int newScale = _mapScaleFld.getValueUndefined();
		if (RMAConst.isUndefinedValue( newScale ) )
		{
			_mapScaleFld.setValue(_dp.getMapScale());
			return;
		}
		// An unchanged scale neither renames the tab nor asks for a rebuild.
		if (newScale == _dp.getMapScale())
			return;
		
		//Update the name of the tab.
		int ii = _dialog._scaleTabbedPanel.indexOfComponent(this);
		// The title changes now, but the tab keeps its position until applyChanges rebuilds the
		// panels in scale order.
		_dialog._scaleTabbedPanel.setTitleAt(ii,String.valueOf(newScale));
		
		_dp.setMapScale(newScale);
		
		// Forces applyChanges to rebuild even when the number of bands is unchanged.
		_dialog._needToRebuildPanels = true;
		
		
	}
	
    /**
     *  Fill out the form from the current drawing properties.
     */
    public void fillForm()
    {
		// The default band has no scale to edit, so its field and label are hidden.
		if (_dp.getMapScale() <1) {
	    	_mapScaleFld.setVisible(false);
	    	_mapScaleLabel.setVisible(false);
		}

	    // Combo items are strings, so values are selected through their text form.
	    _streamWidthCB.setSelectedItem("" + _dp.getStreamWidth());
	    _majorTicLengthCB.setSelectedItem("" + _dp.getMajorTicLength());
	    _ticLengthCB.setSelectedItem("" + _dp.getTicLength());
	    Color color = _dp.getStreamColor();
	    _streamNameButton.setFont(_dp.getNameFont());
	    _ticFontButton.setFont(_dp.getTicLabelFont());

   		setComboColor(_streamColorCB, color);
   		
   		_drawTicLabelsCHK.setSelected(_dp.isDrawTicLabels());
   		
		_showStreamNameCHK.setSelected(_dp.isShowStreamName());
		
		_drawStationTicsCHK.setSelected(_dp.isDrawTics());
		_drawNodesCHK.setSelected(_dp.isDrawNodes());
		setComboColor(_nodeColorCB, _dp.getNodeColor());
		setComboColor(_nodeOuterColorCB, _dp.getNodeOutlineColor());
		_nodeWidthCB.setSelectedItem(String.valueOf(_dp.getNodeWidth()));
		
		
		_drawJunctionsCHK.setSelected(_dp.isDrawJunctions());
		setComboColor(_junctionColorCB, _dp.getJunctionColor());
		_junctionWidthCB.setSelectedItem(String.valueOf(_dp.getJunctionWidth()));
		
		// set the enabled options
		drawStationTicsChanged(null);
		drawTicLabelsChanged( null );

		// Each of these copies its check box into _dp and enables or disables the controls under
		// it.
		updateJunctionControls();
		updateNodeControls();


    }

	public void actionPerformed(ActionEvent e)
    {
    	Object obj = e.getSource();
    	
    	// Routes the two action sources. The tic label check box reaches
    	// drawTicLabelsActionPerformed here and drawTicLabelsChanged through SymChange, and both
    	// store the same flag.
    	if (obj == _streamColorCB)
    		streamColorChanged( e );
    	else if (obj == _drawTicLabelsCHK) {
    		drawTicLabelsActionPerformed( e );
    	}
	
    }

	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			// The handler is chosen only by which control fired the event.
			if (object == _streamWidthCB)
				streamWidthChanged( event );
			else if (object == _majorTicLengthCB)
				majorTicLengthChanged( event );
			else if (object == _ticLengthCB)
				ticLengthChanged( event );
			else if (object == _nodeWidthCB)
				nodeWidthChanged();
			else if (object == _junctionWidthCB)
				junctionWidthChanged();
			else if (object == _nodeOuterColorCB)
				nodeOuterColorChanged();
			else if (object == _junctionColorCB)
				junctionColorChanged();
			else if (object == _nodeColorCB)
				nodeColorChanged();
			else if (object == _drawStationTicsCHK)
				drawStationTicsChanged( null );
			else if (object == _drawNodesCHK)
				updateNodeControls();
			else if (object == _drawJunctionsCHK)
				updateJunctionControls();
		}
	}

    class SymChange implements javax.swing.event.ChangeListener
	{
		public void stateChanged(javax.swing.event.ChangeEvent event)
		{
			Object object = event.getSource();
			// A button's change listener fires on every change of its model, not just on clicks;
			// each handler only re-reads its check box, so repeated calls give the same result.
			if (object == _showStreamNameCHK)
				showStreamNameChanged( event );
			else if (object == _drawJunctionsCHK)
				updateJunctionControls();
			else if (object == _drawNodesCHK)
				updateNodeControls();
			else if (object == _drawStationTicsCHK)
				drawStationTicsChanged( event );
			else if (object == _drawTicLabelsCHK)
				drawTicLabelsChanged( event );
		}
	}


   
    void streamWidthChanged(java.awt.event.ItemEvent event)
    {
		String tempStrVal = (String)_streamWidthCB.getSelectedItem();
		// The width is parsed from the selected or typed text with RMAIO.parseInt.
		_dp.setStreamWidth(RMAIO.parseInt(tempStrVal));
		repaint();
		_previewPanel.repaint();		
    }
    
    void streamColorChanged(final ActionEvent event)
    {
		
		// The combo's selected color replaces the stream color in the copy, and the preview shows
		// it on the next paint.
		_dp.setStreamColor(_streamColorCB.getSelectedColor());
		_dialog.setModified(true);
		repaint();
    }
    
    void majorTicLengthChanged(java.awt.event.ItemEvent event)
    {
		String tempStrVal = (String)_majorTicLengthCB.getSelectedItem();
		_dp.setMajorTicLength(RMAIO.parseInt(tempStrVal));
		repaint();  	
    }
    
    void ticLengthChanged(java.awt.event.ItemEvent event)
    {
		String tempStrVal = (String)_ticLengthCB.getSelectedItem();
		_dp.setTicLength(RMAIO.parseInt(tempStrVal));
		_dialog.setModified(true);
		repaint();  	
    }


    private void junctionColorChanged()
    {
		_dp.setJunctionColor(_junctionColorCB.getSelectedColor());
		_dialog.setModified(true);
		repaint();     	
    }
    
    private void junctionWidthChanged()
    {
		_dp.setJunctionWidth(RMAIO.parseInt(_junctionWidthCB.getSelectedItem() ) );
		_dialog.setModified(true);
		repaint();     	
    }
    
    private void nodeOuterColorChanged()
    {
		_dp.setNodeOutlineColor(_nodeOuterColorCB.getSelectedColor());
		_dialog.setModified(true);
		repaint();     	
    }

    private void nodeColorChanged()
    {
		_dp.setNodeColor(_nodeColorCB.getSelectedColor());
		_dialog.setModified(true);
		repaint();     	
    }
    
    private void nodeWidthChanged()
    {
		_dp.setNodeWidth(RMAIO.parseInt(_nodeWidthCB.getSelectedItem()));
		_dialog.setModified(true);
		repaint();     	
    }
    
    void showStreamNameChanged(javax.swing.event.ChangeEvent event)
    {
		_dp.setShowStreamName(_showStreamNameCHK.isSelected());
		// The name font button is enabled only while names are shown.
		if (_showStreamNameCHK.isSelected() == true) {
			_streamNameButton.setEnabled(true);
		}
		else {
			_streamNameButton.setEnabled(false);
		}
		repaint();
	}
	
    void drawTicLabelsChanged(javax.swing.event.ChangeEvent event)
	{
		_dp.setDrawTicLabels(_drawTicLabelsCHK.isSelected());
		if (_drawTicLabelsCHK.isSelected() == true) {
			_ticFontButton.setForeground(Color.black);
			_ticFontButton.setEnabled(true);
		}
		else {
			// A disabled tic font button also gets a darker cyan foreground.
			_ticFontButton.setForeground(Color.cyan.darker());
			_ticFontButton.setEnabled(false);
		}
		repaint();
	}
	
    void drawStationTicsChanged(javax.swing.event.ChangeEvent event)
	{
		_dp.setDrawTics(_drawStationTicsCHK.isSelected());
		if (_drawStationTicsCHK.isSelected() == true) {
			_drawTicLabelsCHK.setEnabled(true);
			_majorTicLengthCB.setEnabled(true);
			_ticLengthCB.setEnabled(true);
			_ticLengthLabel.setEnabled(true);
			_majorTicLengthLabel.setEnabled(true);
			// When tics come back on, the tic font button follows the Draw Tic Labels check box
			// instead of simply turning on.
			_ticFontButton.setForeground(_drawTicLabelsCHK.isSelected() ? Color.black : Color.cyan.darker());
			_ticFontButton.setEnabled(_drawTicLabelsCHK.isSelected());
		}
		else {
			_drawTicLabelsCHK.setEnabled(false);
			_majorTicLengthCB.setEnabled(false);
			_ticLengthCB.setEnabled(false);
			_ticFontButton.setForeground(Color.cyan.darker());
			_ticLengthLabel.setEnabled(false);
			_majorTicLengthLabel.setEnabled(false);
			_ticFontButton.setEnabled(false);
			// Turning tics off also clears Draw Tic Labels, whose change listener then stores
			// false for tic labels in _dp.
			_drawTicLabelsCHK.setSelected(false);
		}
		repaint();
	}

	void drawTicLabelsActionPerformed(java.awt.event.ActionEvent event)
	{
		_dp.setDrawTicLabels(_drawTicLabelsCHK.isSelected());
		repaint();
	}

	/**
	 * Copies the font the button now holds into the copy.
	 */
	void streamNameFontChanged()
	{
		_dp.setNameFont(_streamNameButton.getFont());
		repaint();
	}

	void ticFontChanged()
	{
		_dp.setTicLabelFont(_ticFontButton.getFont());
		repaint();
	}

    private JColorChooser getColorChooser()
    {
		if (_chooserPane == null) {
			_chooserPane = new JColorChooser();
		} 
		// The chooser is created once and set to the current stream color each time it is fetched.
		_chooserPane.setColor(_streamColorCB.getSelectedColor());
		return _chooserPane;
    }
 
	private void setComboColor(RmaJColorComboBox cb, Color color)
    {
	    cb.setSelectedColor(color);
    }
	private void updateJunctionControls()
	{
		boolean selected = _drawJunctionsCHK.isSelected();
		// Stores the check box in _dp and enables the junction color and width controls only while
		// junctions are drawn.
		_dp.setDrawJunctions(selected);
		_junctionColorCB.setEnabled(selected);
		_junctionColorLabel.setEnabled(selected);
		_junctionWidthCB.setEnabled(selected);
		_junctionWidthLabel.setEnabled(selected);
		repaint();
	}
	
	private void updateNodeControls()
	{
		boolean selected = _drawNodesCHK.isSelected();
		// Stores the check box in _dp and enables the node color, outline and width controls only
		// while nodes are drawn.
		_dp.setDrawNodes(selected);
		_nodeColorCB.setEnabled(selected);
		_nodeColorLabel.setEnabled(selected);
		_nodeOuterColorCB.setEnabled(selected);
		_nodeOutlineColorLabel.setEnabled(selected);
		_nodeWidthCB.setEnabled(selected);
		_nodeWidthLabel.setEnabled(selected);
	}

}

	/**
	 * The preview: a sample reach with a tributary, drawn with the edited properties.
	 */
	static class DrawPanel extends JPanel
	{
		/**
		 * The same object as the owning PropsPanel's _dp, set through setDrawingProperties.
		 */
		private StreamAlignmentDPData _dp;

		DrawPanel(StreamAlignmentGlyphDialog dialog)
		{
			setBackground(Color.white);
		}

		void setDrawingProperties(StreamAlignmentDPData dp)
		{
			_dp = dp;
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (_dp == null)
				return;
			Graphics2D g2 = (Graphics2D)g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth(), h = getHeight();
			// The sample is laid out in fractions of the panel size, so it scales with the dialog.
			// A 400 by 200 panel puts the main reach at (40,140), (240,120), (360,60) and the
			// tributary from (240,120) to (160,40).
			int[] xs = { w / 10, w * 6 / 10, w * 9 / 10 };
			int[] ys = { h * 7 / 10, h * 6 / 10, h * 3 / 10 };
			int[] txs = { xs[1], w * 4 / 10 };
			int[] tys = { ys[1], h * 2 / 10 };
			// Stations 0 to 1000 on the main reach and 0 to 400 on the tributary give tics and
			// labels to preview; the tributary's empty name makes drawReach skip its label.
			StreamAlignmentGlyph.drawReach(g2, xs, ys, 3, 0.0, 1000.0, "Sample Stream", _dp);
			StreamAlignmentGlyph.drawReach(g2, txs, tys, 2, 0.0, 400.0, "", _dp);
			// Nodes mark the three free ends; the junction marks the shared point where the
			// tributary meets the main reach.
			StreamAlignmentGlyph.drawNode(g2, xs[0], ys[0], _dp);
			StreamAlignmentGlyph.drawNode(g2, xs[2], ys[2], _dp);
			StreamAlignmentGlyph.drawNode(g2, txs[1], tys[1], _dp);
			StreamAlignmentGlyph.drawJunction(g2, xs[1], ys[1], _dp);
			// g2 is a copy made by create, so disposing it leaves the state of g untouched for the
			// rest of the paint.
			g2.dispose();
		}
	}
}
