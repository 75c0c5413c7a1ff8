/*
 * Draws a stream alignment: each reach as a line with its name and station tics and labels, its
 * nodes and its junctions, with the StreamAlignmentDPData of the current map scale band. Redraws
 * the map when the alignment reports a change.
 */
package hec.map.streamAlignment;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

public class StreamAlignmentGlyph extends MapGlyph implements PropertyChangeListener
{
	/** Tics are spaced at least this many pixels apart. */
	private static final int TIC_PIXELS = 40;
	/** Every fifth tic is a major, labelled one. */
	private static final int MAJOR_EVERY = 5;

	public StreamAlignmentGlyph()
	{
	}

	public StreamAlignmentGlyph(MapPanel mapPanel, StreamAlignmentIfc alignment)
	{
		super(mapPanel, alignment);
	}

	@Override
	public void setMap(MapObjectInterface map)
	{
		if (_map instanceof StreamAlignmentIfc)
			((StreamAlignmentIfc)_map).removePropertyChangeListener(this);
		super.setMap(map);
		if (map instanceof StreamAlignmentIfc)
		{
			((StreamAlignmentIfc)map).addPropertyChangeListener(this);
			getAttributeSet();
		}
	}

	/** The "Stream Alignment" drawing attributes of the current module, registered when new. */
	@Override
	public ModelDrawingAttributeSet getAttributeSet()
	{
		ApplicationModule mode = AppDaddy.getFrame() == null ? null : AppDaddy.getFrame().getCurrentModule();
		String modeName = mode != null ? mode.toString() : "";
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(modeName);
		if (modeDas == null)
			modeDas = new ModeDrawingAttributeSet(modeName);
		return modeDas.getModelAttributeSet("Stream Alignment");
	}

	public StreamAlignmentIfc getAlignment()
	{
		return (StreamAlignmentIfc)_map;
	}

	public StreamAlignmentProps getDrawProp()
	{
		return getAlignment().getDrawProp();
	}

	public void redraw()
	{
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		redraw();
	}

	/** The 1:N scale of the view, or -1 when unknown. */
	static int getMapScale(MapScale scale)
	{
		return (int)MapCanvas.computeMapScale(scale.getViewRect().width(), scale.getWorldRect().width());
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		StreamAlignmentIfc sa = getAlignment();
		if (sa == null)
			return;
		StreamAlignmentDPData dp = sa.getDrawProp().getDPData(getMapScale(scale));
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		LocalPt lp = new LocalPt();
		long[] nextCheck = { -1 };
		Vector reaches = sa.getElementVector();
		for (int i = 0; i < reaches.size() && !shouldReturn(nextCheck); i++)
		{
			StreamElement se = (StreamElement)reaches.get(i);
			Vector pts = se.getLine().pts;
			int[] xs = new int[pts.size()];
			int[] ys = new int[pts.size()];
			for (int k = 0; k < pts.size(); k++)
			{
				scale.wp2lp((WorldPt)pts.get(k), lp);
				xs[k] = lp.x;
				ys[k] = lp.y;
			}
			drawReach(g2, xs, ys, xs.length, se.getStationByCoord(0.0), se.getStationByCoord(1.0), se.getName(), dp);
		}
		Vector nodes = sa.getNodeVector();
		for (int i = 0; i < nodes.size(); i++)
		{
			WorldPt p = ((StreamNode)nodes.get(i)).getLocation();
			if (p == null)
				continue;
			scale.wp2lp(p, lp);
			drawNode(g2, lp.x, lp.y, dp);
		}
		Vector juncs = sa.getJunctionVector();
		for (int i = 0; i < juncs.size(); i++)
		{
			WorldPt p = ((StreamJunction)juncs.get(i)).getLocation();
			if (p == null)
				continue;
			scale.wp2lp(p, lp);
			drawJunction(g2, lp.x, lp.y, dp);
		}
		g2.dispose();
	}

	/**
	 * Draws a reach given in pixels, whose stations run from st0 at its first point to st1 at its
	 * last: the line, then tics every round station step (a major one with a label every fifth),
	 * then the name at its middle.
	 */
	static void drawReach(Graphics2D g, int[] xs, int[] ys, int n, double st0, double st1, String name,
		StreamAlignmentDPData dp)
	{
		if (n < 2)
			return;
		g.setColor(dp.getStreamColor());
		g.setStroke(new BasicStroke(Math.max(1, dp.getStreamWidth()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.drawPolyline(xs, ys, n);
		g.setStroke(new BasicStroke(1));
		double[] cum = new double[n];
		for (int i = 1; i < n; i++)
			cum[i] = cum[i - 1] + Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
		if (cum[n - 1] <= 0.0)
			return;
		double perPixel = (st1 - st0) / cum[n - 1];
		if (dp.isDrawTics() && perPixel != 0.0)
		{
			double step = niceStep(Math.abs(perPixel) * TIC_PIXELS);
			long k0 = (long)Math.ceil(Math.min(st0, st1) / step);
			long k1 = (long)Math.floor(Math.max(st0, st1) / step);
			g.setFont(dp.getTicLabelFont());
			for (long k = k0; k <= k1 && k - k0 < 10000; k++)
			{
				double[] at = pointAt(xs, ys, cum, (k * step - st0) / perPixel);
				boolean major = k % MAJOR_EVERY == 0;
				int len = major ? dp.getMajorTicLength() : dp.getTicLength();
				g.drawLine((int)at[0], (int)at[1], (int)(at[0] + at[2] * len), (int)(at[1] + at[3] * len));
				if (major && dp.isDrawTicLabels())
				{
					double st = k * step;
					String label = st == Math.rint(st) ? String.valueOf((long)st) : String.format("%.2f", st);
					g.drawString(label, (int)(at[0] + at[2] * (len + 2)), (int)(at[1] + at[3] * (len + 2)));
				}
			}
		}
		if (dp.isShowStreamName() && name != null && !name.isEmpty())
		{
			double[] at = pointAt(xs, ys, cum, cum[n - 1] / 2);
			int off = dp.getStreamWidth() / 2 + 4;
			g.setFont(dp.getNameFont());
			g.drawString(name, (int)(at[0] - at[2] * off), (int)(at[1] - at[3] * off));
		}
	}

	/** {x, y, normal x, normal y} at the pixel distance d along the line. */
	private static double[] pointAt(int[] xs, int[] ys, double[] cum, double d)
	{
		int i = 1;
		while (i < cum.length - 1 && cum[i] < d)
			i++;
		double len = cum[i] - cum[i - 1];
		double t = len > 0 ? (d - cum[i - 1]) / len : 0;
		double dx = len > 0 ? (xs[i] - xs[i - 1]) / len : 0;
		double dy = len > 0 ? (ys[i] - ys[i - 1]) / len : 0;
		return new double[] { xs[i - 1] + t * (xs[i] - xs[i - 1]), ys[i - 1] + t * (ys[i] - ys[i - 1]), -dy, dx };
	}

	/** The smallest of 1, 2 or 5 times a power of ten not below min. */
	private static double niceStep(double min)
	{
		double p = Math.pow(10, Math.floor(Math.log10(min)));
		return min <= p ? p : min <= 2 * p ? 2 * p : min <= 5 * p ? 5 * p : 10 * p;
	}

	static void drawNode(Graphics2D g, int x, int y, StreamAlignmentDPData dp)
	{
		int w = dp.getNodeWidth();
		if (!dp.isDrawNodes() || w <= 0)
			return;
		g.setColor(dp.getNodeColor());
		g.fillOval(x - w / 2, y - w / 2, w, w);
		g.setColor(dp.getNodeOutlineColor());
		g.drawOval(x - w / 2, y - w / 2, w, w);
	}

	static void drawJunction(Graphics2D g, int x, int y, StreamAlignmentDPData dp)
	{
		int w = dp.getJunctionWidth();
		if (!dp.isDrawJunctions() || w <= 0)
			return;
		g.setColor(dp.getJunctionColor());
		g.fillRect(x - w / 2, y - w / 2, w, w);
		g.setColor(Color.black);
		g.drawRect(x - w / 2, y - w / 2, w, w);
	}

	/** The name and station of the reach under the mouse. */
	@Override
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		StreamAlignmentIfc sa = getAlignment();
		if (sa == null || _mapPanel == null)
			return null;
		MapScale scale = _mapPanel.scale();
		double halfWidth = Math.abs(scale.x2e(4) - scale.x2e(0));
		StreamElement se = sa.findReach(wpt, halfWidth);
		if (se == null)
			return null;
		return se.getName() + " Station " + String.format("%.2f", se.getStationByLocation(wpt));
	}
}
