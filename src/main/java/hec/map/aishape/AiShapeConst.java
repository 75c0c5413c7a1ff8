package hec.map.aishape;

/**
 * ESRI shape type codes, as stored in the .shp header and in each record.
 */
public interface AiShapeConst
{
	int NULL_SHAPE = 0;
	int POINT = 1;
	int POLYLINE = 3;
	int POLYGON = 5;
	int MULTIPOINT = 8;
	int POINTZ = 11;
	int POLYLINEZ = 13;
	int POLYGONZ = 15;
	int MULTIPOINTZ = 18;
	int POINTM = 21;
	int POLYLINEM = 23;
	int POLYGONM = 25;
	int MULTIPOINTM = 28;
	int MULTIPATCH = 31;
}
