package hec.map;

/**
 * Where a manager or background layer, known by its glyph class, stands in the combined layer
 * list (0 is the bottom).
 */
public class MapPosition
{
	public int position;
	public String className;

	public MapPosition(int position, String className)
	{
		this.position = position;
		this.className = className;
	}
}
