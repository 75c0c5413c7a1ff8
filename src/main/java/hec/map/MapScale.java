package hec.map;

/**
 * Converts between world coordinates and the pixels of the map view. The requested world
 * rectangle is fitted into the view with one factor for both axes and centred; the region
 * extents are the whole data extent.
 */
public class MapScale
{
	/** The world rectangle asked to be shown. */
	protected WorldRect _zoomRect = new WorldRect();
	protected WorldRect _regionExtents = new WorldRect();
	protected LocalRect _viewRect = new LocalRect();
	/** Pixels per world unit. */
	protected double _factor = 1.0;
	/** World point at pixel (0,0). */
	protected WorldPt _origin = new WorldPt(0, 0);

	public MapScale()
	{
	}

	public MapScale(MapScale other)
	{
		_zoomRect = new WorldRect(other._zoomRect);
		_regionExtents = new WorldRect(other._regionExtents);
		_viewRect.init(other._viewRect.l, other._viewRect.t, other._viewRect.r, other._viewRect.b);
		_factor = other._factor;
		_origin = new WorldPt(other._origin.e, other._origin.n);
	}

	public void setViewRect(LocalRect lr)
	{
		_viewRect.init(lr.l, lr.t, lr.r, lr.b);
		compute();
	}

	public LocalRect getViewRect()
	{
		LocalRect lr = new LocalRect();
		lr.init(_viewRect.l, _viewRect.t, _viewRect.r, _viewRect.b);
		return lr;
	}

	/**
	 * Shows the given world rectangle.
	 */
	public void zoomIn(WorldRect wr)
	{
		if (wr == null || !wr.isValid())
		{
			return;
		}
		_zoomRect = new WorldRect(wr);
		compute();
	}

	public void setRegionExtents(WorldRect wr)
	{
		_regionExtents = new WorldRect(wr);
	}

	public WorldRect getRegionExtents()
	{
		return new WorldRect(_regionExtents);
	}

	protected void compute()
	{
		if (!_zoomRect.isValid())
		{
			return;
		}
		int pw = Math.max(1, _viewRect.width());
		int ph = Math.max(1, _viewRect.height());
		double ww = _zoomRect.width() > 0 ? _zoomRect.width() : 1.0;
		double wh = _zoomRect.height() > 0 ? _zoomRect.height() : 1.0;
		_factor = Math.min(pw / ww, ph / wh);
		double ce = (_zoomRect.w + _zoomRect.e) / 2.0;
		double cn = (_zoomRect.n + _zoomRect.s) / 2.0;
		_origin = new WorldPt(ce - pw / 2.0 / _factor, cn + ph / 2.0 / _factor);
	}

	/**
	 * The world rectangle the view shows now, as a copy.
	 */
	public WorldRect getWorldRect()
	{
		if (!_zoomRect.isValid())
		{
			return new WorldRect();
		}
		return new WorldRect(x2e(_viewRect.l), y2n(_viewRect.t), x2e(_viewRect.r), y2n(_viewRect.b));
	}

	public WorldPt getOrigin()
	{
		return new WorldPt(_origin.e, _origin.n);
	}

	public double getFactor()
	{
		return _factor;
	}

	public int e2x(double e)
	{
		return (int) Math.round((e - _origin.e) * _factor);
	}

	public int n2y(double n)
	{
		return (int) Math.round((_origin.n - n) * _factor);
	}

	public double x2e(int x)
	{
		return _origin.e + x / _factor;
	}

	public double y2n(int y)
	{
		return _origin.n - y / _factor;
	}

	public LocalPt wp2lp(WorldPt wp)
	{
		return new LocalPt(e2x(wp.e), n2y(wp.n));
	}

	public void wp2lp(WorldPt wp, LocalPt lp)
	{
		lp.init(e2x(wp.e), n2y(wp.n));
	}

	public WorldPt lp2wp(LocalPt lp)
	{
		return new WorldPt(x2e(lp.x), y2n(lp.y));
	}

	public void lp2wp(LocalPt lp, WorldPt wp)
	{
		wp.e = x2e(lp.x);
		wp.n = y2n(lp.y);
	}

	public LocalRect wr2lr(WorldRect wr)
	{
		LocalRect lr = new LocalRect();
		lr.init(e2x(wr.w), n2y(wr.n), e2x(wr.e), n2y(wr.s));
		return lr;
	}
}
