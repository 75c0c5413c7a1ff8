/*
 * Draws the shapes of an AiShapeMap and finds the shapes under a given pixel. Drawing and
 * hit-testing both fetch the map through getShapeMap and both skip shapes whose extent lies
 * outside the area of interest. Both also turn polygon and line parts into screen paths using the
 * same path helper and the MapScale pixel conversions. The data record, which holds colour,
 * symbol, fill and stroke settings, is created with defaults on first use.
 */
package hec.map.aishape;

import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RmaDrawConst;
import rma.util.RmaSymbol;

/**
 * Draws an AiShapeMap: points with the record's symbol, lines with its width and dash pattern,
 * polygons with its fill style, transparency and border; in one colour or in the colour of each
 * shape's value of the record's field. Highlighted shapes are drawn in yellow.
 */
public class AiShapeGlyph extends MapGlyph implements AiShapeConst
{
	static final Color HIGHLIGHT_COLOR = Color.yellow;
	/** pixels around a point or line that still hit it */
	static final int HIT_TOLERANCE = 3;

	public AiShapeGlyph()
	{
		super();
	}

	public AiShapeGlyph(MapPanel mapPanel, AiShapeMap map)
	{
		super(mapPanel, map);
	}

	public GlyphDataRecord getDefaultDataRecord()
	{
		return new AiShapeGlyphDataRecord();
	}

	/**
	 * Calls load on every access, including drawing, hit-testing and getBounds. If loading fails,
	 * the error is only printed and the map is returned as it stands.
	 */
	AiShapeMap getShapeMap()
	{
		AiShapeMap map = (AiShapeMap)getMap();
		try
		{
			map.load();
		}
		catch (IOException e)
		{
			System.out.println("AiShapeGlyph: cannot read " + map.getName() + ": " + e.getMessage());
		}
		return map;
	}

	AiShapeGlyphDataRecord getShapeRecord()
	{
		if (getDataRecord() == null) setDataRecord(getDefaultDataRecord());
		return (AiShapeGlyphDataRecord)getDataRecord();
	}

	public int getMapType()
	{
		return getShapeMap().getMapType();
	}

	public Vector getFieldDescriptors()
	{
		return getShapeMap().getFieldDescriptors();
	}

	public List getAttributeVector()
	{
		return getShapeMap().getAttributeVector();
	}

	public WorldRect getBounds()
	{
		return getShapeMap().getExtent();
	}

	/**
	 * @return the colour a shape is drawn with, or HIGHLIGHT_COLOR when it is highlighted
	 */
	Color shapeColor(AiShapeGlyphDataRecord rec, AiShapeObject shape)
	{
		// The highlight check comes first, so a highlighted shape is yellow even when a default
		// colour or per-value colours are in use. The highlight lookup reads the attribute map
		// directly and may find nothing, whereas the per-value colour goes through
		// getDrawingAttribute.
		Field field = shape.getAttribute().getField(rec.getFieldIndex());
		ShapeDrawingAttribute a = (ShapeDrawingAttribute)rec._drawingAttributes.get(field);
		if (a != null && a.isHighlighted(shape.getIndex())) return HIGHLIGHT_COLOR;
		if (rec.drawUsingDefaultColor()) return rec.getDefaultColor();
		return rec.getDrawingAttribute(field).getColor();
	}

	public void draw(Graphics g, MapScale scale)
	{
		if (!isShown()) return;
		AiShapeMap map = getShapeMap();
		AiShapeGlyphDataRecord rec = getShapeRecord();
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The stroke is at least one pixel wide; its dash pattern comes from the record's border
		// line style, and the miter limit is 10.
		BasicStroke stroke = new BasicStroke(Math.max(1, rec.getBorderWidth()), BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND, 10f, rec.getBorderLineStyle(), 0f);
		WorldRect view = scale.getWorldRect();
		List shapes = map.getShapes();
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject shape = (AiShapeObject)shapes.get(i);
			WorldRect ext = shape.getExtent();
			// Bounding-box overlap test: a shape is skipped only when its extent lies wholly east,
			// west, north or south of the visible world rectangle.
			if (shape.getNumPoints() == 0 || ext.e < view.w || ext.w > view.e || ext.n < view.s || ext.s > view.n)
				continue;
			Color color = shapeColor(rec, shape);
			int type = AiShapeObject.baseType(shape.getShapeType());
			if (type == POINT)
			{
				for (int p = 0; p < shape.getNumPoints(); p++)
				{
					RmaSymbol.draw(g2, rec.getSymbolIndex(), scale.e2x(shape.getX(p)), scale.n2y(shape.getY(p)),
						rec.getPointSize(), color, color);
				}
				continue;
			}
			Path2D.Double path = path(shape, scale, type == POLYGON);
			if (type == POLYGON)
			{
				// Transparency is a percentage clamped to 0..100 and scaled by 2.55; for example,
				// 40 gives alpha 102 and 100 gives 255.
				Color fill = new Color(color.getRed(), color.getGreen(), color.getBlue(),
					(int)Math.round(2.55 * Math.max(0, Math.min(100, rec.getAlpha()))));
				g2.setPaint(RmaDrawConst.fillPaint(rec.getFillStyle(), fill));
				// With FILL_NONE the paint is still set but the fill is skipped; the border is
				// drawn in every case.
				if (rec.getFillStyle() != RmaDrawConst.FILL_NONE) g2.fill(path);
			}
			g2.setStroke(stroke);
			g2.setColor(color);
			g2.draw(path);
		}
	}

	/**
	 * Each part starts a new subpath with moveTo, and only polygon parts are closed. Even-odd
	 * winding means an inner ring leaves a hole, both in the fill and in contains. Coordinates are
	 * the rounded pixel values from e2x and n2y.
	 */
	static Path2D.Double path(AiShapeObject shape, MapScale scale, boolean close)
	{
		Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
		for (int part = 0; part < shape.getNumParts(); part++)
		{
			for (int p = shape.getPartStart(part); p < shape.getPartEnd(part); p++)
			{
				double x = scale.e2x(shape.getX(p));
				double y = scale.n2y(shape.getY(p));
				if (p == shape.getPartStart(part)) path.moveTo(x, y);
				else path.lineTo(x, y);
			}
			if (close) path.closePath();
		}
		return path;
	}

	/**
	 * @return the shapes under a pixel of the map panel: points and lines within HIT_TOLERANCE
	 * pixels, polygons containing the pixel or with a border that near; never null
	 */
	public List getShapeObjects(int xScreen, int yScreen)
	{
		List hits = new ArrayList();
		MapScale scale = getMapPanel().scale();
		// Screen y grows downward, so (x-3, y+3) maps to the south-west corner of the tolerance
		// square and (x+3, y-3) to the north-east corner. This gives lo the smaller easting and
		// northing for the extent prefilter.
		WorldPt lo = scale.lp2wp(new LocalPt(xScreen - HIT_TOLERANCE, yScreen + HIT_TOLERANCE));
		WorldPt hi = scale.lp2wp(new LocalPt(xScreen + HIT_TOLERANCE, yScreen - HIT_TOLERANCE));
		List shapes = getShapeMap().getShapes();
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject shape = (AiShapeObject)shapes.get(i);
			WorldRect ext = shape.getExtent();
			if (shape.getNumPoints() == 0 || ext.e < lo.e || ext.w > hi.e || ext.n < lo.n || ext.s > hi.n)
				continue;
			int type = AiShapeObject.baseType(shape.getShapeType());
			boolean hit = false;
			if (type == POINT)
			{
				for (int p = 0; p < shape.getNumPoints() && !hit; p++)
				{
					// Points are hit within a square of plus or minus HIT_TOLERANCE pixels on each
					// axis, not within a circle.
					hit = Math.abs(scale.e2x(shape.getX(p)) - xScreen) <= HIT_TOLERANCE
						&& Math.abs(scale.n2y(shape.getY(p)) - yScreen) <= HIT_TOLERANCE;
				}
			}
			else
			{
				Path2D.Double path = path(shape, scale, type == POLYGON);
				// A polygon's interior counts as a hit before any edge is tested; for lines this
				// is always false, and only the segment tests decide.
				hit = type == POLYGON && path.contains(xScreen, yScreen);
				for (int part = 0; part < shape.getNumParts() && !hit; part++)
				{
					// Polygons include the closing edge, because q wraps back to the part start.
					// Lines stop one point early, so they have no wrap. For points 0..3, a polygon
					// tests 0-1, 1-2, 2-3 and 3-0; a line tests 0-1, 1-2 and 2-3.
					int end = shape.getPartEnd(part) - (type == POLYGON ? 0 : 1);
					for (int p = shape.getPartStart(part); p < end && !hit; p++)
					{
						int q = p + 1 < shape.getPartEnd(part) ? p + 1 : shape.getPartStart(part);
						hit = Line2D.ptSegDist(scale.e2x(shape.getX(p)), scale.n2y(shape.getY(p)),
							scale.e2x(shape.getX(q)), scale.n2y(shape.getY(q)), xScreen, yScreen) <= HIT_TOLERANCE;
					}
				}
			}
			if (hit) hits.add(shape);
		}
		return hits;
	}
}
