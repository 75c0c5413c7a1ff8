package hec.map;

/**
 * A rectangle on the screen, in pixels: left, top, right and bottom.
 */
public class LocalRect
{
	public int l;
	public int t;
	public int r;
	public int b;

	public LocalRect()
	{
	}

	public void init(int l, int t, int r, int b)
	{
		this.l = l;
		this.t = t;
		this.r = r;
		this.b = b;
	}

	public int width()
	{
		return r - l;
	}

	public int height()
	{
		return b - t;
	}

	public boolean contains(LocalPt p)
	{
		return p.x >= l && p.x <= r && p.y >= t && p.y <= b;
	}
}
