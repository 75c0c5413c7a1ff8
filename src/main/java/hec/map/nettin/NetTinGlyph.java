/*
 * Draws a NetTinMap: every triangle is filled pixel by pixel with the colour of the elevation
 * interpolated there, through the colour contour of the glyph's ElevationGlyphDataRecord, darkened
 * by aspect shading when the record asks for it, drawn with the record's alpha and optionally
 * outlined. Each draw puts the colour-contour legend on the canvas, and the glyph answers the
 * elevation at a point from the map.
 */
package hec.map.nettin;

import hec.map.ColorContourLegendItem;
import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.IOException;

import rma.util.ColorContour;

public class NetTinGlyph extends MapGlyph implements ElevationGlyph {

    private ColorContourLegendItem _legend = null;

    public NetTinGlyph(MapPanel mapPanel, NetTinMap map) {
        super(mapPanel, map);
    }

    NetTinMap getTinMap() {
        NetTinMap map = (NetTinMap) _map;
        if (map != null && map.getNodes() == null) {
            try {
                map.load();
            } catch (IOException e) {
                System.out.println("NetTinGlyph: cannot load " + map.getName() + " " + e);
            }
        }
        return map;
    }

    /**
     * The glyph's record; a default one is made when there is none, and it is fitted to the
     * elevations of the map until it has been set.
     */
    ElevationGlyphDataRecord getElevationDataRecord() {
        ElevationGlyphDataRecord data = (ElevationGlyphDataRecord) getDataRecord();
        if (data == null) {
            data = (ElevationGlyphDataRecord) getDefaultDataRecord();
            setDataRecord(data);
        }
        if (!data.getSet()) {
            data.setGlyph(this);
        }
        return data;
    }

    @Override
    public GlyphDataRecord getDefaultDataRecord() {
        return new ElevationGlyphDataRecord();
    }

    @Override
    public void draw(Graphics g, MapScale scl) {
        NetTinMap map = getTinMap();
        if (map == null || map.getNodes() == null || map.getEdges() == null || map.getTriangles() == null) {
            return;
        }
        ElevationGlyphDataRecord data = getElevationDataRecord();
        NodeContainer nodes = map.getNodes();
        EdgeContainer edges = map.getEdges();
        TriangleContainer tris = map.getTriangles();
        ColorContour cc = data.getColorContour();

        int width = scl.getViewRect().width();
        int height = scl.getViewRect().height();
        if (width < 1 || height < 1) {
            return;
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] nd = new int[3];
        int[] x = new int[3];
        int[] y = new int[3];
        WorldPt wp = new WorldPt();
        for (int t = 0; t < tris.size(); t++) {
            if (!tris.getTriangleNodes(t, edges, nd) || !localPoints(nodes, nd, scl, wp, x, y)) {
                continue;
            }
            double shade = data.getAspectEnabled() ? shade(nodes, nd, data) : 1;
            fillTriangle(img, x, y, nodes.elevations[nd[0]], nodes.elevations[nd[1]], nodes.elevations[nd[2]], cc, shade);
        }

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, data.getAlpha()));
        g2.drawImage(img, 0, 0, null);
        g2.dispose();

        if (data.getDrawEdges()) {
            g.setColor(Color.darkGray);
            for (int t = 0; t < tris.size(); t++) {
                if (tris.getTriangleNodes(t, edges, nd) && localPoints(nodes, nd, scl, wp, x, y)) {
                    g.drawPolygon(x, y, 3);
                }
            }
        }

        if (_legend == null) {
            _legend = new ColorContourLegendItem();
        }
        _legend.setColorContour(data);
        _legend.setLegendTitle(getName());
        _legend.setDirty(true);
        _mapPanel.viewport().addMapLegendItem(_legend);
    }

    /** Local coordinates of the three nodes; false when a node is absent. */
    private static boolean localPoints(NodeContainer nodes, int[] nd, MapScale scl, WorldPt wp, int[] x, int[] y) {
        for (int i = 0; i < 3; i++) {
            if (nodes.ids[nd[i]] == Integer.MIN_VALUE) {
                return false;
            }
            wp.e = nodes.eastings[nd[i]];
            wp.n = nodes.northings[nd[i]];
            LocalPt lp = scl.wp2lp(wp);
            x[i] = lp.x;
            y[i] = lp.y;
        }
        return true;
    }

    /**
     * The light falling on the triangle from the aspect angle (clockwise from north) at the
     * asimuth angle above the horizon, with elevations exaggerated by the elevation factor; a
     * level triangle gets 1, one facing away from the light 0.
     */
    static double shade(NodeContainer nodes, int[] nd, ElevationGlyphDataRecord data) {
        double f = data.getElevFactor();
        double ux = nodes.eastings[nd[1]] - nodes.eastings[nd[0]], uy = nodes.northings[nd[1]] - nodes.northings[nd[0]];
        double uz = (nodes.elevations[nd[1]] - nodes.elevations[nd[0]]) * f;
        double vx = nodes.eastings[nd[2]] - nodes.eastings[nd[0]], vy = nodes.northings[nd[2]] - nodes.northings[nd[0]];
        double vz = (nodes.elevations[nd[2]] - nodes.elevations[nd[0]]) * f;
        double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len == 0) {
            return 1;
        }
        if (nz < 0) {
            len = -len;
        }
        double az = Math.toRadians(data.getAspectAngle());
        double alt = Math.toRadians(data.getAsimuthAngle());
        double lit = (nx * Math.sin(az) * Math.cos(alt) + ny * Math.cos(az) * Math.cos(alt) + nz * Math.sin(alt)) / len;
        return Math.max(0, Math.min(1, lit / Math.sin(alt)));
    }

    /** Colours each pixel centre inside the triangle by the elevation interpolated there. */
    private static void fillTriangle(BufferedImage img, int[] x, int[] y, double z0, double z1, double z2,
            ColorContour cc, double shade) {
        double det = (double) (y[1] - y[2]) * (x[0] - x[2]) + (double) (x[2] - x[1]) * (y[0] - y[2]);
        if (det == 0) {
            return;
        }
        int x0 = Math.max(0, Math.min(x[0], Math.min(x[1], x[2])));
        int x1 = Math.min(img.getWidth() - 1, Math.max(x[0], Math.max(x[1], x[2])));
        int y0 = Math.max(0, Math.min(y[0], Math.min(y[1], y[2])));
        int y1 = Math.min(img.getHeight() - 1, Math.max(y[0], Math.max(y[1], y[2])));
        for (int py = y0; py <= y1; py++) {
            for (int px = x0; px <= x1; px++) {
                double w0 = ((double) (y[1] - y[2]) * (px - x[2]) + (double) (x[2] - x[1]) * (py - y[2])) / det;
                double w1 = ((double) (y[2] - y[0]) * (px - x[2]) + (double) (x[0] - x[2]) * (py - y[2])) / det;
                double w2 = 1 - w0 - w1;
                if (w0 >= 0 && w1 >= 0 && w2 >= 0) {
                    img.setRGB(px, py, cc.getRGB(w0 * z0 + w1 * z1 + w2 * z2, shade));
                }
            }
        }
    }

    /** The extent of the present nodes, kept as the map's extent. */
    @Override
    public WorldRect getBounds() {
        NetTinMap map = getTinMap();
        if (map == null || map.getNodes() == null) {
            return null;
        }
        WorldRect wr = map.getExtent();
        if (!wr.isValid()) {
            NodeContainer nodes = map.getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.ids[i] != Integer.MIN_VALUE) {
                    wr.growToPoint(new WorldPt(nodes.eastings[i], nodes.northings[i]));
                }
            }
        }
        return wr;
    }

    @Override
    public double getMaximumElevation() {
        NetTinMap map = getTinMap();
        return map != null ? map.getMaximumElevation() : Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getMinimumElevation() {
        NetTinMap map = getTinMap();
        return map != null ? map.getMinimumElevation() : Double.NEGATIVE_INFINITY;
    }

    public float getElevation(WorldPt pt) {
        NetTinMap map = getTinMap();
        return map != null ? map.getElevation(pt) : Float.NEGATIVE_INFINITY;
    }

    @Override
    public double getNoDataValue() {
        return Double.NEGATIVE_INFINITY;
    }

    /** The elevation under the mouse, when the point is on the TIN. */
    @Override
    public String getToolTipText(WorldPt pt, MouseEvent e) {
        float elev = getElevation(pt);
        if (elev == Float.NEGATIVE_INFINITY) {
            return null;
        }
        String units = getElevationDataRecord().getUnits();
        return getName() + ": elevation " + elev + (units == null || units.isEmpty() ? "" : " " + units);
    }
}
