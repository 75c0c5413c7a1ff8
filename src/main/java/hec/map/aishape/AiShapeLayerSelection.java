/*
 * Shows a map layer's legend in the layer selection panel, along with a properties dialog and an
 * "Attributes Table..." popup action. The legend is a list of color swatches: one default-color
 * swatch, or one swatch per distinct value of the chosen attribute field, sorted in natural order.
 * The constructor builds the list, renderer and popup, and both refresh and setDataRecord rebuild
 * the list through updateList. colorImage caches swatches by color and getColorImageIcon caches
 * icons by image, but updateList clears both caches after every rebuild, so the caching only helps
 * within a single rebuild.
 */
package hec.map.aishape;

import hec.lang.Logger;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.aishape.ui.AiShapeLinePropertiesDialog;
import hec.map.aishape.ui.AiShapePointPropertiesDialog;
import hec.map.aishape.ui.AiShapePolygonPropertiesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.NaturalOrderComparator;
import rma.util.RMASort;

public class AiShapeLayerSelection extends JLayerSelection
{
	JDialog _optionsDialog = null;
	RmaJList _list;
	private Map _color2ImageMap = new HashMap();
	private Map _imageToImageIconMap = new HashMap();
	
	public AiShapeLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
		MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
		_list = new RmaJList();
		_list.setCellRenderer(new AiShapeListCellRenderer(this));
		updateList();
		_extraPanel.add(_list, BorderLayout.WEST);
		_extraPanel.revalidate();
		addOptionsPopupMenu();
		refresh();
	}
	
	protected void addActionsToPopup(JPopupMenu popup)
	{
		super.addActionsToPopup(_popupMenu);
		AttributesAction ba = new AttributesAction();
		ba.setJLayerSelection(this);
		popup.add(ba);
	}  	

	protected boolean allowScaleAdjustment()
	{
		return true;
	}

	public void refresh()
	{
		super.refresh();
		updateList();
	}

	private void updateList()
	{
		// The null check covers refresh calls that arrive before the constructor has assigned
		// _list.
		if (_list != null)
		{
			Object object = null;
			AiShapeGlyph attributeGlyph = (AiShapeGlyph)_glyph;
			AiShapeGlyphDataRecord attributeDataRecord =
				(AiShapeGlyphDataRecord)getDataRecord();
			Vector fieldDescriptors = attributeGlyph.getFieldDescriptors();
			RmaListModel model = new RmaListModel(false);
			
			// In default-color mode the list holds a text row "Default Color" followed by one
			// swatch whose label is the empty string from the two-argument ColorImageIcon
			// constructor.
			if (attributeDataRecord.drawUsingDefaultColor())
			{
				ColorImageIcon ico = getColorImageIcon(colorImage(attributeDataRecord.getDefaultColor()));
				model.addElement("Default Color");
				model.addElement(ico);
			}
			else
			{
				int fieldIndex = attributeDataRecord.getFieldIndex();
				// The header row naming the field is added only when the index is within the
				// descriptor vector.
				if (fieldIndex >= 0 && fieldIndex < fieldDescriptors.size())
				{
					model.addElement(((AiShapeFieldDescriptor)fieldDescriptors.elementAt(fieldIndex))._value);
				}
				List attributes = attributeGlyph.getAttributeVector();
				HashSet x = new HashSet();
				
				List uniqueValues = new ArrayList(attributes.size());
				List sortedAttributes = new ArrayList(attributes.size());
				// Attributes that have no value for the field are skipped, so uniqueValues and
				// sortedAttributes stay parallel, index for index.
				for (int u=0; u < attributes.size(); u++)
				{
					Attribute attr = (Attribute) attributes.get(u);
					Field field = attr.getField(fieldIndex);
					if (field != null)
					{
						uniqueValues.add(field.getValue());
						sortedAttributes.add(attr);
					}
				}
				// Both parallel lists are passed so that the attributes are ordered by their field
				// values, with numbers inside values compared naturally (e.g. "a2" before "a10").
				RMASort.mergeSort(new NaturalOrderComparator(), uniqueValues, sortedAttributes);
				
				for (int i = 0; i < sortedAttributes.size(); i++)
				{
					Attribute attribute = (Attribute) sortedAttributes.get(i);
					if (attribute != null)
					{
						
						Field field = attribute.getField(fieldIndex);
						// Only the first attribute carrying a given field (as judged by the set's
						// equality) adds a row, so ten shapes sharing one value produce one
						// swatch.
						if (!x.contains(field))
						{
							// We have a new field
							
							// Get the color used in the drawing
							Color color = attributeDataRecord.getDrawingAttribute(field).getColor();
							Image image = colorImage(color);
							// The icon's label comes from the field's toString.
							model.addElement(new ColorImageIcon(this, image, field));
							x.add(field);
						}
					}
				}

			}
			_list.setModel(model);
			// Clearing the caches here means the next rebuild creates fresh images and icons.
			_color2ImageMap.clear();
			_imageToImageIconMap.clear();
		}
	}

	/**
	 * If true, the <name>Edit Properties</name> item on the popup menu will appear
	 * If true, showOptionDialog() will be called when the user selects
	 * the Options menu item. Sub-classes should return true if they support
	 * an option dialog.
	 */
	public boolean hasOptionDialog()
	{
		return true;
	}

	/**
	 * Shows the option dialog, if supported.
	 */
	public void showOptionDialog()
	{
		if(!(_glyph instanceof AiShapeGlyph))
		{
			return;
		}
		AiShapeGlyph attributeGlyph = (AiShapeGlyph)_glyph;
		AiShapeGlyphDataRecord attributeDataRecord =
			(AiShapeGlyphDataRecord)_copyOfData;
		if(Logger.canDebug("maps"))
		{
		}
		// The map type selects the dialog: points get the point dialog, POLYLINE and POLYLINEZ get
		// the line dialog, and every other type gets the polygon dialog.
		if(attributeGlyph.getMapType() == AiShapeConst.POINT)
		{
			AiShapePointPropertiesDialog pointprops = new AiShapePointPropertiesDialog(
				_parentFrame, false, "Edit Point Properties");
			_optionsDialog = pointprops;
			pointprops.setData(attributeDataRecord, (AiShapeMap)_glyph.getMap());
			pointprops.setLayerSelection(this);
			pointprops.setSize(300, 450);
			pointprops.setLocationRelativeTo(_parentFrame);
			pointprops.setVisible(true);
		}
		else if(attributeGlyph.getMapType() == AiShapeConst.POLYLINE ||
				attributeGlyph.getMapType() == AiShapeConst.POLYLINEZ)
		{
			AiShapeLinePropertiesDialog lineprops = new AiShapeLinePropertiesDialog(
				_parentFrame, false, "Edit Line Properties");
			lineprops.setData(attributeDataRecord, (AiShapeMap)_glyph.getMap());
			lineprops.setLayerSelection(this);
			_optionsDialog = lineprops;
			lineprops.setSize(300, 450);
			lineprops.setLocationRelativeTo(_parentFrame);
			lineprops.setVisible(true);
		}
		else
		{
			// dialog to edit polygon
			AiShapePolygonPropertiesDialog polygonprops =
				new AiShapePolygonPropertiesDialog(_parentFrame, false, "Edit Polygon Properties");
			_optionsDialog = polygonprops;
			polygonprops.setData(attributeDataRecord, (AiShapeMap)_glyph.getMap());
			polygonprops.setLayerSelection(this);
			polygonprops.setSize(300, 600);
			polygonprops.setLocationRelativeTo(_parentFrame);
			polygonprops.setVisible(true);
		}
		refresh();
	}
	
	/**
	 * Sets the data record, rebuilds the legend list and notifies the parent.
	 */
	public void setDataRecord(GlyphDataRecord rec)
	{
		// The record must be stored by super before updateList reads it back through
		// getDataRecord; the parent is notified only after the list is rebuilt.
		super.setDataRecord(rec);
		updateList();
		_parent.nodeChanged(this);
	}
	
	public void closeOptionDialog()
	{
		if (_optionsDialog != null)
			_optionsDialog.setVisible(false);
	}

	/**
	 * Builds a 14x14 swatch of the given color with a black border.
	 */
	Image colorImage(Color color)
	{
		Image img = (Image) _color2ImageMap.get(color);
		if (img != null) return img;
		
		// With 14x14 the buffer holds 196 pixels, and index is 182, the start of the last row.
		int width = 14;
		int height = 14;
		int rgb = color.getRGB();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length ; i++) { pixels[i] = rgb; }
		int index = pixels.length - width;
		rgb = Color.black.getRGB();
		// This paints the top row (pixels 0 to 13) and the bottom row (pixels 182 to 195) black.
		for (int i = 0; i < width; i++) { pixels[i] = rgb; pixels[i + index] = rgb; }
		// i steps 0, 14, …, 168 and paints pixel i (left column) and i+13 (right column); the last
		// row is excluded because it is already black.
		for (int i = 0; i < pixels.length - width; i+= width) { pixels[i] = rgb; pixels[i + width - 1] = rgb; }
		MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
		Image image = Toolkit.getDefaultToolkit().createImage(mis);
		_color2ImageMap.put(color, image);
		return image;
	}

	protected ColorImageIcon getColorImageIcon(Image img)
	{
		// Icons are keyed by the Image object, and colorImage returns the same Image for a
		// repeated color, so the same color reuses one icon until the caches are cleared.
		ColorImageIcon mii = (ColorImageIcon) _imageToImageIconMap.get(img);
		if (mii == null)
		{
			mii = new ColorImageIcon(this, img);	
			_imageToImageIconMap.put(img, mii);
		}
		return mii;
	}


}
