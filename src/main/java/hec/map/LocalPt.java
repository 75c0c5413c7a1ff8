package hec.map;

/**
 * A point on the screen, in pixels.
 */
public class LocalPt
{
	public int x;
	public int y;

	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void init(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void init(LocalPt p)
	{
		x = p.x;
		y = p.y;
	}

	/**
	 * The offset from this point to p.
	 */
	public LocalPt offset(LocalPt p)
	{
		return new LocalPt(p.x - x, p.y - y);
	}

	@Override
	public String toString()
	{
		return x + ", " + y;
	}
}
