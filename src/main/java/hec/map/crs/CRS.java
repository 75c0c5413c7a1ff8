/*
 * Factory of coordinate reference systems. parseWkt checks the WKT form KEYWORD["name", ...]
 * with balanced brackets and quotes, and keeps the text for writing it back.
 */
package hec.map.crs;

public class CRS
{
	private static final CRS DEFAULT = new CRS();

	public static CRS getDefault()
	{
		return DEFAULT;
	}

	public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException
	{
		String text = wkt == null ? "" : wkt.trim();
		int open = text.indexOf('[');
		if (open < 1 || !text.substring(0, open).trim().matches("[A-Za-z_]+"))
			throw new CRSException("WKT must start with KEYWORD[: " + text);
		int depth = 0;
		boolean quoted = false;
		for (int i = open; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && (c == '[' || c == '('))
				depth++;
			else if (!quoted && (c == ']' || c == ')') && --depth == 0 && i != text.length() - 1)
				throw new CRSException("Text after the end of the WKT: " + text.substring(i + 1));
			if (depth < 0)
				break;
		}
		if (depth != 0 || quoted)
			throw new CRSException("Unbalanced brackets or quotes in WKT: " + text);
		int q1 = text.indexOf('"');
		int q2 = q1 < 0 ? -1 : text.indexOf('"', q1 + 1);
		return new CoordinateReferenceSystem(text, q2 < 0 ? "" : text.substring(q1 + 1, q2));
	}
}
