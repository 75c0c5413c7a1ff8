/*
 * Holds the drawing settings of one shapefile layer and saves them as an XML document. Styles of
 * individual field values live in a map keyed by Field. getDrawingAttribute creates each style on
 * first request and gives a new value a hue derived from its hash. serialize writes each scalar
 * setting as a child element and each keyed style as a Value element, and deserialize reads the
 * same names back. For an absent element, deserialize keeps the current value, except for the two
 * contour colours and the border dash pattern, which become null. clone copies the map, the column
 * list and the dash array so that the copy can be edited apart from the original.
 */
package hec.map.aishape;

import hec.map.GlyphDataRecord;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * How a shapefile layer is drawn: one style for every shape, or a colour per value of one
 * field (the drawing attributes, keyed by Field), with the symbol, line and fill settings the
 * properties panels edit. Persisted as XML by serialize and deserialize.
 */
public class AiShapeGlyphDataRecord extends GlyphDataRecord
{
	boolean _drawUsingDefaultColor = true;
	Color _defaultColor = Color.blue;
	int _fieldIndex = 0;
	/**
	 * Maps a Field to its ShapeDrawingAttribute. A null key is allowed and is created with
	 * _defaultColor, but serialize leaves that entry out.
	 */
	HashMap _drawingAttributes = new HashMap();
	List _queryFields = null;
	Color _colorContourStart = null;
	Color _colorContourEnd = null;
	/**
	 * Dash pattern of the border line, saved as space-separated numbers; null means no pattern was
	 * set.
	 */
	float[] _borderLineStyle = null;
	int _borderWidth = 1;
	boolean _useGradations = false;
	int _numGradations = 5;
	int _symbolIndex = 0;
	int _pointSize = 6;
	int _fillStyle = 0;
	double _alpha = 100;
	int _symbolDrawType = 0;

	public AiShapeGlyphDataRecord()
	{
		super();
	}

	public Object clone()
	{
		// The map gets fresh ShapeDrawingAttribute objects that carry only the colour and brush
		// size of each original, so setting a colour on the copy leaves this record's styles
		// untouched; the Field keys are shared.
		AiShapeGlyphDataRecord d = (AiShapeGlyphDataRecord)super.clone();
		d._drawingAttributes = new HashMap();
		for (Iterator it = _drawingAttributes.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			ShapeDrawingAttribute a = (ShapeDrawingAttribute)e.getValue();
			ShapeDrawingAttribute c = new ShapeDrawingAttribute(a.getColor());
			c.setBrushSize(a.getBrushSize());
			d._drawingAttributes.put(e.getKey(), c);
		}
		// Copied so that changing the columns of the copy does not change this record's list; null
		// stays null.
		d._queryFields = _queryFields == null ? null : new Vector(_queryFields);
		d._borderLineStyle = _borderLineStyle == null ? null : _borderLineStyle.clone();
		return d;
	}

	public boolean drawUsingDefaultColor() { return _drawUsingDefaultColor; }
	public void setDrawUsingDefaultColor(boolean b) { _drawUsingDefaultColor = b; }
	public Color getDefaultColor() { return _defaultColor; }
	public void setDefaultColor(Color c) { _defaultColor = c; }
	public int getFieldIndex() { return _fieldIndex; }
	public void setFieldIndex(int i) { _fieldIndex = i; }
	public Color getColorContourStart() { return _colorContourStart; }
	public void setColorContourStart(Color c) { _colorContourStart = c; }
	public Color getColorContourEnd() { return _colorContourEnd; }
	public void setColorContourEnd(Color c) { _colorContourEnd = c; }
	public float[] getBorderLineStyle() { return _borderLineStyle; }
	public void setBorderLineStyle(float[] style) { _borderLineStyle = style; }
	public int getBorderWidth() { return _borderWidth; }
	public void setBorderWidth(int w) { _borderWidth = w; }
	public boolean getUseGradations() { return _useGradations; }
	public void setUseGradations(boolean b) { _useGradations = b; }
	public int getNumGradations() { return _numGradations; }
	public void setNumGradations(int n) { _numGradations = n; }
	public int getSymbolIndex() { return _symbolIndex; }
	public void setSymbolIndex(int i) { _symbolIndex = i; }
	public int getPointSize() { return _pointSize; }
	public void setPointSize(int size) { _pointSize = size; }
	public int getFillStyle() { return _fillStyle; }
	public void setFillStyle(int style) { _fillStyle = style; }
	/** @return the opacity in percent, 0 to 100 */
	public double getAlpha() { return _alpha; }
	public void setAlpha(double alpha) { _alpha = alpha; }
	/** @return 0 for one style, 1 for attribute values */
	public int getSymbolDrawType() { return _symbolDrawType; }
	public void setSymbolDrawType(int type) { _symbolDrawType = type; }
	/** @return the descriptors shown in the attributes table, or null when not chosen yet */
	public List getQueryFields() { return _queryFields; }
	public void setQueryFields(List fields) { _queryFields = fields; }

	/**
	 * @return the style of a value, created with a colour of its own when the value has none yet
	 */
	public ShapeDrawingAttribute getDrawingAttribute(Field field)
	{
		ShapeDrawingAttribute a = (ShapeDrawingAttribute)_drawingAttributes.get(field);
		if (a == null)
		{
			// A new value gets hue frac(hashCode × 0.618034) with fixed saturation 0.7 and
			// brightness 0.9, so values with equal hash codes get the same hue. For example, a
			// hash of 10 gives 6.18034, which is hue 0.18034. A null field takes the default
			// colour instead.
			Color c = field == null ? _defaultColor
				: Color.getHSBColor((float)((field.hashCode() * 0.618034) % 1), 0.7f, 0.9f);
			a = new ShapeDrawingAttribute(c);
			// Stored so that later calls return this same object, and colours or highlights set on
			// it persist.
			_drawingAttributes.put(field, a);
		}
		return a;
	}

	/**
	 * Asks which columns the attributes table shows.
	 * @return true when the choice changed
	 */
	public boolean chooseQueryFields(Component parent, List descriptors)
	{
		JList list = new JList(new Vector(descriptors));
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With no columns chosen yet, every descriptor counts as chosen, so the first dialog opens
		// with all rows selected.
		List current = _queryFields == null ? descriptors : _queryFields;
		for (int i = 0; i < descriptors.size(); i++)
		{
			if (current.contains(descriptors.get(i))) list.addSelectionInterval(i, i);
		}
		int opt = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), "Set Columns",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		List chosen = new Vector(list.getSelectedValuesList());
		// Cancel, closing the dialog, or a selection equal element by element and in order to the
		// current list all return false and store nothing.
		if (opt != JOptionPane.OK_OPTION || chosen.equals(current)) return false;
		setQueryFields(chosen);
		return true;
	}

	public void serialize(BufferedWriter writer) throws IOException
	{
		Element root = new Element("AiShapeGlyphDataRecord");
		add(root, "DrawUsingDefaultColor", _drawUsingDefaultColor);
		// Colours are written as the signed int from getRGB, which packs alpha with red, green and
		// blue; color reads them back with alpha kept.
		add(root, "DefaultColor", rgb(_defaultColor));
		add(root, "FieldIndex", _fieldIndex);
		// Null contour colours produce no element, because add skips null values.
		add(root, "ColorContourStart", rgb(_colorContourStart));
		add(root, "ColorContourEnd", rgb(_colorContourEnd));
		if (_borderLineStyle != null)
		{
			// Joins the dashes with single spaces, so {4.0, 2.0} becomes "4.0 2.0", the form that
			// deserialize splits on whitespace.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < _borderLineStyle.length; i++)
				sb.append(i > 0 ? " " : "").append(_borderLineStyle[i]);
			add(root, "BorderLineStyle", sb);
		}
		add(root, "BorderWidth", _borderWidth);
		add(root, "UseGradations", _useGradations);
		add(root, "NumGradations", _numGradations);
		add(root, "SymbolIndex", _symbolIndex);
		add(root, "PointSize", _pointSize);
		add(root, "FillStyle", _fillStyle);
		add(root, "Alpha", _alpha);
		add(root, "SymbolDrawType", _symbolDrawType);
		add(root, "ShowLegend", getShowLegend());
		Element values = new Element("Values");
		for (Iterator it = _drawingAttributes.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			// The null-key default style is not saved; getDrawingAttribute rebuilds it from
			// DefaultColor the next time it is asked for a null field.
			if (e.getKey() == null) continue;
			ShapeDrawingAttribute a = (ShapeDrawingAttribute)e.getValue();
			Element v = new Element("Value");
			v.setAttribute("field", ((Field)e.getKey()).serializeString());
			v.setAttribute("color", "" + a.getColor().getRGB());
			v.setAttribute("brush", "" + a.getBrushSize());
			values.addContent(v);
		}
		root.addContent(values);
		// Writes an indented XML document. The flush pushes it through the buffered writer, which
		// is left open for the caller.
		new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), writer);
		writer.flush();
	}

	public void deserialize(BufferedReader reader) throws IOException, JDOMException
	{
		// Parses the whole document first, so malformed XML throws JDOMException before any
		// setting changes. A number that fails to parse later throws NumberFormatException, and
		// the settings read before it have already been replaced.
		Element root = new SAXBuilder().build(reader).getRootElement();
		// Each default is the current value as text, so an absent element leaves that setting as
		// it was.
		_drawUsingDefaultColor = Boolean.parseBoolean(text(root, "DrawUsingDefaultColor", "" + _drawUsingDefaultColor));
		_defaultColor = color(text(root, "DefaultColor", null), _defaultColor);
		_fieldIndex = Integer.parseInt(text(root, "FieldIndex", "" + _fieldIndex));
		_colorContourStart = color(text(root, "ColorContourStart", null), null);
		_colorContourEnd = color(text(root, "ColorContourEnd", null), null);
		String style = text(root, "BorderLineStyle", null);
		// Cleared first so that a document without BorderLineStyle leaves no earlier dash array
		// behind.
		_borderLineStyle = null;
		if (style != null)
		{
			String[] parts = style.trim().split("\\s+");
			_borderLineStyle = new float[parts.length];
			for (int i = 0; i < parts.length; i++) _borderLineStyle[i] = Float.parseFloat(parts[i]);
		}
		_borderWidth = Integer.parseInt(text(root, "BorderWidth", "" + _borderWidth));
		_useGradations = Boolean.parseBoolean(text(root, "UseGradations", "" + _useGradations));
		_numGradations = Integer.parseInt(text(root, "NumGradations", "" + _numGradations));
		_symbolIndex = Integer.parseInt(text(root, "SymbolIndex", "" + _symbolIndex));
		_pointSize = Integer.parseInt(text(root, "PointSize", "" + _pointSize));
		_fillStyle = Integer.parseInt(text(root, "FillStyle", "" + _fillStyle));
		_alpha = Double.parseDouble(text(root, "Alpha", "" + _alpha));
		_symbolDrawType = Integer.parseInt(text(root, "SymbolDrawType", "" + _symbolDrawType));
		setShowLegend(Boolean.parseBoolean(text(root, "ShowLegend", "" + getShowLegend())));
		// The styles are replaced, not merged. Values absent from the document lose their colours
		// and get new hash-based ones on their next lookup.
		_drawingAttributes = new HashMap();
		Element values = root.getChild("Values");
		List list = values == null ? new ArrayList() : values.getChildren("Value");
		for (int i = 0; i < list.size(); i++)
		{
			Element v = (Element)list.get(i);
			// The colour int carries alpha, hence the true flag. A missing color or brush
			// attribute makes the parse call throw.
			ShapeDrawingAttribute a = new ShapeDrawingAttribute(new Color(Integer.parseInt(v.getAttributeValue("color")), true));
			a.setBrushSize(Float.parseFloat(v.getAttributeValue("brush")));
			_drawingAttributes.put(Field.deserializeString(v.getAttributeValue("field")), a);
		}
	}

	private static void add(Element root, String name, Object value)
	{
		// Any value is written through toString, so Boolean, Integer, Double and StringBuffer
		// values all become element text.
		if (value != null) root.addContent(new Element(name).setText(value.toString()));
	}

	private static String text(Element root, String name, String def)
	{
		// getChildTextTrim returns null when the child element is absent, which selects the
		// default.
		String s = root.getChildTextTrim(name);
		return s == null ? def : s;
	}

	private static Integer rgb(Color c)
	{
		return c == null ? null : Integer.valueOf(c.getRGB());
	}

	private static Color color(String s, Color def)
	{
		return s == null ? def : new Color(Integer.parseInt(s), true);
	}
}
