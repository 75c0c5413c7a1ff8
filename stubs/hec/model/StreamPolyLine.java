// Stand-in for hec.model.StreamPolyLine: the polyline of a reach, first point downstream.
package hec.model;

import hec.map.WorldLine;

@SuppressWarnings("serial")
public class StreamPolyLine extends WorldLine
{
}
