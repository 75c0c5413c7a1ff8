// Stand-in for hec.model.StreamSegment: a stretch of one reach between two coords (or stations).
package hec.model;

public class StreamSegment
{
	public int streamIndex;
	public StreamElement a;
	public double upstreamStation = Double.NEGATIVE_INFINITY;
	public double downstreamStation = Double.NEGATIVE_INFINITY;
	public double upstreamCoord;
	public double downstreamCoord;

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StreamSegment))
			return false;
		StreamSegment s = (StreamSegment)o;
		return s.streamIndex == streamIndex && s.upstreamCoord == upstreamCoord
			&& s.downstreamCoord == downstreamCoord;
	}

	@Override
	public int hashCode() { return streamIndex; }

	@Override
	public String toString()
	{
		return "Stream " + streamIndex + " [" + downstreamCoord + ", " + upstreamCoord + "]";
	}
}
