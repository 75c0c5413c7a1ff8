/*
 * Gives the workspace an elevation surface built from a triangulated network of nodes, edges and
 * triangles. load() either reads a binary file directly or parses an ASCII source in two passes
 * and writes a binary copy next to it, then points the map identifier at that copy. Elevation
 * queries scan the triangles linearly, find the one containing the point and ask the triangle
 * container to interpolate. crop() renumbers the usable triangles and everything they reference
 * into compact tables and writes them in the same binary layout. The containers stay null until
 * load() runs, and unload() returns them to null.
 */
package hec.map.nettin;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import rma.util.RMAIO;

/**
 * In crop, the edge table is indexed with the triangles' a, b and c values and the node table with
 * the edges' a and b values, so the three containers must stay consistent with one another.
 */
public class NetTinMap extends MapObject implements Serializable, MapObjectInterface, ElevationMap {

    /**
     * All three stay null until load() fills them. getElevation checks for null, but crop
     * dereferences them directly, so it needs a completed load first.
     */
    NodeContainer _nodes = null;
    EdgeContainer _edges = null;
    TriangleContainer _triangles = null;

    // initial number of table entries allocated while reading a binary file
    private static final int READ_CHUNK = 65536;

    public NetTinMap(MapIdentifier mapId) {
        super(mapId);
        reset();
    }

    public NetTinMap() {
        super();
        reset();
    }

    /**
     * Clearing the inherited _loaded flag as well as the tables makes the next load() read the
     * file again instead of returning early.
     */
    void reset() {
        _loaded = false;
        _nodes = null;
        _edges = null;
        _triangles = null;
    }
    
    @Override
    public void load() throws IOException {
        if (!_loaded) {
            
            Identifier binFile = null;

            boolean isNetbinFile = false;
            // The extension is taken after the last dot, and any extension containing "bin" counts
            // as binary. For example, "a.netbin" goes straight to loadBin, while "a.net" takes the
            // ASCII route.
            HecFile hHc = _mapId.getFile();
            String ext;
            int index;
            String fname = hHc.getName();
            if ((index = fname.lastIndexOf(".")) > -1) {
                ext = fname.substring(index + 1);
                if (ext.lastIndexOf("bin") > -1)isNetbinFile=true;                
            }

            if (isNetbinFile) {
                loadBin(hHc);
            } else {
                // The binary sits beside the source with "bin" appended, so "maps/a.net" becomes
                // "maps/a.netbin".
                String binPath = _mapId.getPath() + "bin";
                Identifier binId = new Identifier(binPath);
                binId.setName(RMAIO.getFileFromPath(binPath));
                binFile = AppDaddy.getWorkspace().createFile(binId);
                // When createFile yields null, the binary is treated as already present and opened
                // for reading. A non-null result is filled by parsing the ASCII source.
                if (binFile == null) {
                    binFile = AppDaddy.getWorkspace().openFile(binId, true);
                    if (binFile != null) {
                        loadBin(binFile.getFile());
                    } else {
                        throw new IOException("Cannot create nor open " + binPath);
                    }
                } else {
                    loadAsciiWriteBin(hHc, binFile.getFile());
                }
                // From here on the map identifies as the binary file, so after unload a later
                // load() takes the loadBin branch. mapIdentifierEquals still matches the original
                // .net path.
                getMapIdentifier().setIdentifier(binId);
                getMapIdentifier().setFile(binFile.getFile());
            }
            _loaded = true;
        }
    }

    @Override
    public void unload() {
        reset();
    }
    
    /**
     * Reads the file twice. The first pass only finds the largest id in each section so the
     * containers can be sized once, and the second pass stores the values. The tables are then
     * written to binFile in the layout loadBin expects.
     */
    protected void loadAsciiWriteBin(HecFile hHc, HecFile binFile) throws IOException {

        System.out.println("NetTinMap  " + hHc.getName() + " starting ascii load.");
        long startTime = (new java.util.Date()).getTime();
        long endTime = (new java.util.Date()).getTime();
        
        BufferedReader brd = null;
        DataOutputStream outStrm = null;
        String sLine = null;
        
        try {
            brd = hHc.getBufferedReader();
            
            // Stays -1 until a NODES, EDGES or TRIANGLES header line is seen. A data line before
            // any header hits the default case, and the catch at the end of the method rethrows it
            // as an IOException.
            int read_type=-1;
            int  n, e, t;
            n = e = t = 0;
            
            int nId;    
            int eId;
            int tId;
            int maxNodeId = 0;
            int maxEdgeId = 0;
            int maxTriId = 0;
                        
            int count = 0;

            int ic1, ic2, ic3;
            int eId1, eId2, eId3;
            float nfDepth;
            double nfEasting;
            double nfNorthing;

            // first pass: find the largest ids to size the containers
            sLine = brd.readLine();
            while (sLine != null) {
                // Any line containing the keyword switches the section, so the sections may come
                // in any order. Header lines are not tokenized.
                if (sLine.indexOf("NODES")>=0) {
                    read_type = 0;  // read nodes from network
                    System.out.println("Reading Node IDs");
                    sLine = brd.readLine();
                    count++;
                    continue;
                } else if (sLine.indexOf("EDGES")>=0) {
                    read_type = 1;  // read edges from network
                    System.out.println("Reading Edge IDs");
                    sLine = brd.readLine();
                    count++;
                    continue;
                } else if (sLine.indexOf("TRIANGLES")>=0) {
                    read_type = 2;  // read triangles from network
                    System.out.println("Reading Triangles IDs");
                    sLine = brd.readLine();
                    count++;
                    continue;
                }

                // A blank line inside a section leaves the tokenizer without a token, so nextToken
                // throws and the outer catch rethrows it as an IOException.
                java.util.StringTokenizer tokens = new java.util.StringTokenizer(sLine);
                switch (read_type) {
                    case 0:                        
                        nId = RMAIO.parseInt(tokens.nextToken());
                        if (nId > maxNodeId) maxNodeId = nId;
                        break;
                    case 1: // read edge                        
                        eId = RMAIO.parseInt(tokens.nextToken());
                        if (eId > maxEdgeId) maxEdgeId = eId;
                        break;
                    case 2: // read triangle
                        tId = RMAIO.parseInt(tokens.nextToken());
                        if (tId > maxTriId) maxTriId = tId;
                        break;
                    default:
                        throw new IllegalArgumentException("NetTinMap ascii load failure "+
                            " " + hHc.getName() + " does not have the correct format.");
                }
                sLine = brd.readLine();
                count++;  // line number
                if (count%100000==0)
                    System.out.println("L: " + count + " N: " +  maxNodeId +
                            " E: " + maxEdgeId + " T: " + maxTriId);
            }
            
            // Sizing uses the largest id plus one, not the line count. Node ids 1 through 500
            // therefore give 501 entries even if id 0 never appears.
            _nodes = new NodeContainer(maxNodeId+1);
            _edges = new EdgeContainer(maxEdgeId+1);
            _triangles = new TriangleContainer(maxTriId+1);
            
            n = e = t = 0;
            nfEasting = java.lang.Double.NEGATIVE_INFINITY;            
            nfNorthing = java.lang.Double.NEGATIVE_INFINITY;
            nfDepth = java.lang.Float.NEGATIVE_INFINITY;
            eId1 = eId2 = eId3 = java.lang.Integer.MIN_VALUE;
            ic1 = ic2 = ic3 = java.lang.Integer.MIN_VALUE;
            nId = Integer.MIN_VALUE;
            eId = Integer.MIN_VALUE;
            tId = 0;
            
            // second pass: read the values
            brd.close();
            brd = hHc.getBufferedReader();            
            sLine = brd.readLine();

            count = 0;
            while (sLine != null) {
                
                if (sLine.indexOf("NODES")>=0) {
                    read_type = 0;  // read nodes from network
                    System.out.println("Reading Nodes");
                    sLine = brd.readLine();
                    count++;
                    continue;
                } else if (sLine.indexOf("EDGES")>=0) {
                    read_type = 1;  // read edges from network
                    System.out.println("Reading Edges");
                    sLine = brd.readLine();
                    count++;
                    continue;
                } else if (sLine.indexOf("TRIANGLES")>=0) {
                    read_type = 2;  // read triangles from network
                    System.out.println("Reading Triangles");
                    sLine = brd.readLine();
                    count++;
                    continue;
                }
                
                java.util.StringTokenizer tokens = new java.util.StringTokenizer(sLine);
                switch (read_type) {
                    case 0: 
                        nId = RMAIO.parseInt(tokens.nextToken());
                        nfEasting = RMAIO.parseDouble(tokens.nextToken());
                        nfNorthing = RMAIO.parseDouble(tokens.nextToken());
                        nfDepth = RMAIO.parseFloat(tokens.nextToken());                                   
                        _nodes.addNode(nId, nfEasting, nfNorthing, nfDepth);
                        n++;
                        break;
                    case 1: // read edge
                        eId = RMAIO.parseInt(tokens.nextToken());                        
                        ic1 = RMAIO.parseInt(tokens.nextToken());                        
                        ic2 = RMAIO.parseInt(tokens.nextToken());
                        ic3 = RMAIO.parseInt(tokens.nextToken());
                        // The fourth field of an edge line becomes the edge's boolean, which is
                        // true exactly when that field is 0.
                        _edges.addEdge(eId, ic1, ic2, ic3 == 0);
                        e++;
                        break;
                    case 2: // read triangle
                        tId = RMAIO.parseInt(tokens.nextToken());                        
                        eId1 = RMAIO.parseInt(tokens.nextToken());
                        eId2 = RMAIO.parseInt(tokens.nextToken());
                        eId3 = RMAIO.parseInt(tokens.nextToken());                       
                        _triangles.addTriangle(tId, eId1, eId2, eId3);
                        t++;
                        break;
                    default:
                        throw new IllegalArgumentException("NetTinMap ascii load failure "+
                            " " + hHc.getName() + " does not have the correct format.");    
                }

                sLine = brd.readLine();

                count++;
                if (count%100000==0)
                    System.out.println("L: " + count + " N: " +  n + "/" +
                        maxNodeId + " E: " + e + "/" + maxEdgeId + 
                        " T: " + t + "/" + maxTriId);
            }
            brd.close();
            _nodes.calcMinMax();
            endTime = (new java.util.Date()).getTime();
            System.out.println("NetTinMap  " + hHc.getName() + " took " + (endTime-startTime) + " ms to ascii load.");
            
            System.out.println("NetTinMap  " + hHc.getName() + " starting binary write.");
            // Layout: nodes, then edges, then triangles. Each table is an int count followed by
            // its entries, written at the full array length, so every slot up to the largest id is
            // included.
            outStrm = binFile.getDataOutputStream();  
            
            //write nodes
            outStrm.writeInt(_nodes.eastings.length);            
            try {
                for (int ix = 0; ix < _nodes.eastings.length; ix++) {
                    outStrm.writeDouble(_nodes.eastings[ix]);
                    outStrm.writeDouble(_nodes.northings[ix]);
                    outStrm.writeFloat(_nodes.elevations[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }
            
            // Each edge entry takes 9 bytes: two ints and a one-byte boolean.
            outStrm.writeInt(_edges.fromNodes.length);
            try {
                for (int ix = 0; ix < _edges.fromNodes.length; ix++) {
                    outStrm.writeInt(_edges.fromNodes[ix]);
                    outStrm.writeInt(_edges.toNodes[ix]);
                    outStrm.writeBoolean(_edges.flags[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }
            
            // Each triangle entry takes 12 bytes: three ints.
            outStrm.writeInt(_triangles.firstEdges.length);
            try {
                for (int ix = 0; ix < _triangles.firstEdges.length; ix++) {
                    outStrm.writeInt(_triangles.firstEdges[ix]);
                    outStrm.writeInt(_triangles.secondEdges[ix]);
                    outStrm.writeInt(_triangles.thirdEdges[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }
            
            outStrm.close();            
        } catch (Exception ex) {
            // no half-read tables, and no half-written binary for later loads to read
            reset();
            if (outStrm != null) {
                try {
                    outStrm.close();
                } catch (IOException closeEx) {
                }
                new java.io.File(binFile.getPath()).delete();
            }
            throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
        } finally {
            if (brd != null) {
                brd.close();
            }
        }
        long writeEnd = (new java.util.Date()).getTime();
        System.out.println("NetTinMap  " + hHc.getName() + " took " + (writeEnd - endTime) + " ms to binary write.");        
    }
    
    /**
     * Reads the three tables in the order and field types that loadAsciiWriteBin and crop write
     * them. Any mismatch shifts every later value.
     */
    public void loadBin(HecFile hHc) throws IOException {
        System.out.println("NetTinMap  " + hHc.getName() + " starting binary load.");
        long loadStart = (new java.util.Date()).getTime();
        long loadEnd = 0;
        
        DataInputStream brd = null;
            
        try {            
            
            brd = hHc.getDataInputStream();
            
            
            //read nodes            
            int nodeTblLen = 0;
            nodeTblLen = readTableLength(brd, hHc);
            // The length comes from the file, so allocation starts at no more than READ_CHUNK and
            // grows only as entries actually arrive. A corrupt or truncated file then fails with
            // an EOFException before a huge array is allocated.
            int nodeCap = Math.min(nodeTblLen, READ_CHUNK);
            double[] na = new double[nodeCap];
            double[] nb = new double[nodeCap];
            float[] nc = new float[nodeCap];
            
            try {                
                for (int ix=0;ix<nodeTblLen;ix++) {
                    // Growth happens only when the next index reaches the current capacity. The
                    // final capacity always equals the table length, because growCapacity caps its
                    // result at that length.
                    if (ix == na.length) {
                        int cap = growCapacity(ix, nodeTblLen);
                        na = Arrays.copyOf(na, cap);
                        nb = Arrays.copyOf(nb, cap);
                        nc = Arrays.copyOf(nc, cap);
                    }
                    na[ix] = brd.readDouble();
                    nb[ix] = brd.readDouble();
                    nc[ix] = brd.readFloat();
                }
            } catch (Throwable ex) {
                throw ex;
            }
            // The arrays hold exactly nodeTblLen entries, so a later rewrite reproduces the same
            // count.
            _nodes = new NodeContainer(na, nb, nc);
            // Only the node table gets calcMinMax here; the elevation bounds getters read the node
            // container afterward.
            _nodes.calcMinMax();
            
            int edgeTblLen = readTableLength(brd, hHc);
            int edgeCap = Math.min(edgeTblLen, READ_CHUNK);
            int[] ea = new int[edgeCap];
            int[] eb = new int[edgeCap];
            boolean[] ec = new boolean[edgeCap];
            
            try {                
                for (int ix=0;ix<edgeTblLen;ix++) {
                    if (ix == ea.length) {
                        int cap = growCapacity(ix, edgeTblLen);
                        ea = Arrays.copyOf(ea, cap);
                        eb = Arrays.copyOf(eb, cap);
                        ec = Arrays.copyOf(ec, cap);
                    }
                    ea[ix] = brd.readInt();
                    eb[ix] = brd.readInt();
                    ec[ix] = brd.readBoolean();
                }
            } catch (Throwable ex) {
                throw ex;
            }
            _edges = new EdgeContainer(ea, eb, ec);
            
            int triTblLen = readTableLength(brd, hHc);
            int triCap = Math.min(triTblLen, READ_CHUNK);
            int[] ta = new int[triCap];
            int[] tb = new int[triCap];
            int[] tc = new int[triCap];
            
            try {                
                for (int ix=0;ix<triTblLen;ix++) {
                    if (ix == ta.length) {
                        int cap = growCapacity(ix, triTblLen);
                        ta = Arrays.copyOf(ta, cap);
                        tb = Arrays.copyOf(tb, cap);
                        tc = Arrays.copyOf(tc, cap);
                    }
                    ta[ix] = brd.readInt();
                    tb[ix] = brd.readInt();
                    tc[ix] = brd.readInt();
                }                
            } catch (Throwable ex) {
                throw ex;
            }
            _triangles = new TriangleContainer(ta, tb, tc);
            
            brd.close();            
        } catch (Throwable ex) {
            // no missing or stale tables after a failed read
            reset();
            throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
        } finally {
            if (brd != null) {
                brd.close();
            }
        }
        loadEnd = (new java.util.Date()).getTime();
        System.out.println("NetTinMap  " + hHc.getName() + " took " + (loadEnd-loadStart) + " ms to binary load.");
    }

    /**
     * Rejects negative counts so that array allocation never receives a negative size.
     */
    private static int readTableLength(DataInputStream in, HecFile hHc) throws IOException {
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("NetTinMap binary load failure " + hHc.getName()
                    + " has an invalid table length " + len + ".");
        }
        return len;
    }

    /**
     * Doubles the filled count but never exceeds total. For a 200000-entry table this goes 65536 →
     * 131072 → 200000. The long multiply keeps the doubling from wrapping negative when the count
     * passes Integer.MAX_VALUE / 2.
     */
    private static int growCapacity(int used, int total) {
        return (int) Math.min(total, Math.max(1L, (long) used * 2));
    }
    
    /**
     * These return the live containers, so changes made through them affect this map.
     */
    public NodeContainer getNodes() { return _nodes; }
    public EdgeContainer getEdges() { return _edges; }
    public TriangleContainer getTriangles() { return _triangles; }
    
    @Override
    public double getMaximumElevation() {
        // Without loaded nodes both bounds report NEGATIVE_INFINITY, the same value getNoDataValue
        // uses.
        if (_nodes != null) {
            return _nodes.maxElevation;
        }
        return java.lang.Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getMinimumElevation() {
        if (_nodes != null) {
            return _nodes.minElevation;
        }
        return java.lang.Double.NEGATIVE_INFINITY;
    }

    @Override
    public float[] getElevation(double[] northing, double[] easting) {        
        // A null northing array yields an empty result. Otherwise easting must be at least as long
        // as northing. Each point runs a full triangle scan, so the cost is points × triangles.
        float[] nfElev = new float[northing == null ? 0 : northing.length];
        WorldPt pt = new WorldPt();
        for(int ix = 0; ix<nfElev.length; ix++) {
            pt.e = easting[ix];
            pt.n = northing[ix];
            nfElev[ix] = getElevation(pt);
        }
        return nfElev;
    }

    
    @Override
    public float getElevation(WorldPt pt) {
        // Starts at NEGATIVE_INFINITY, matching getNoDataValue, and keeps that value when no
        // triangle contains the point or the tables are not loaded.
        float nfElev = java.lang.Float.NEGATIVE_INFINITY;
        boolean contains = false;
        
        // One three-point region is reused for every triangle. Overwriting the point coordinates
        // makes reg.contains test the current triangle without allocating anything per iteration.
        WorldPt[] pts = new WorldPt[3];
        pts[0] = new WorldPt();
        pts[1] = new WorldPt();
        pts[2] = new WorldPt();
        WorldRegion reg = new WorldRegion();
        reg.pts.addElement(pts[0]);
        reg.pts.addElement(pts[1]);
        reg.pts.addElement(pts[2]);

        if(_nodes != null && _edges != null && _triangles != null) {
            contains = true;
            int nTriCnt = _triangles.size();

            // Get triangle nodes
            int[] nodes = new int[3];
            for(int j=0;j<nTriCnt;j++) {
                // Triangles whose nodes cannot be resolved are skipped.
                contains = _triangles.getTriangleNodes(j, _edges, nodes);
                if(contains) {
                    // A triangle is skipped only when all three nodes carry Integer.MIN_VALUE in
                    // d. crop uses a stricter test and drops a triangle if any one node does.
                    if(_nodes.ids[nodes[0]] == java.lang.Integer.MIN_VALUE && 
                            _nodes.ids[nodes[1]] == java.lang.Integer.MIN_VALUE && 
                            _nodes.ids[nodes[2]] == java.lang.Integer.MIN_VALUE ) {
                        continue;
                    }                    
                    for (int pidx=0;pidx<3;pidx++) {
                        int ndx = nodes[pidx];
                        pts[pidx].e = _nodes.eastings[ndx];
                        pts[pidx].n = _nodes.northings[ndx];
                    }                    
                    // The first containing triangle wins. A point on a shared edge therefore takes
                    // its value from the lower-indexed triangle.
                    if (reg.contains(pt)) {
                        nfElev = _triangles.interpolateDepth(j, pt, _edges, _nodes);
                        break;
                    }
                }
            }
        }
        return nfElev;
    }
    
    @Override
    public double getNoDataValue() {
        return java.lang.Double.NEGATIVE_INFINITY;
    }    
    
    /**
     * Keeps every triangle whose nodes resolve, lie inside worldRect and none of which has
     * Integer.MIN_VALUE in d.
     * It renumbers kept triangles, edges and nodes densely in the order they are first met,
     * rewrites the references through the new numbers and writes the result to maps/crop.netbin.
     * The map's own tables are left unchanged.
     */
    public void crop(WorldRect worldRect) {        
        
        NodeContainer newNodes;
        EdgeContainer newEdges;
        TriangleContainer newTriangles;

        int newNodeCount = 0;
        int newEdgeCount = 0;
        int newTriCount = 0;
        // Get triangle nodes
        int[] nodes = new int[3];
        // -1 marks an old index that is not kept. Kept entries get their new dense position.
        int[] newNodeIndices = new int[_nodes.size()];
        for (int i = 0; i < _nodes.size(); i++) {
            newNodeIndices[i] = -1;
        }
        int[] newEdgeIndices = new int[_edges.size()];
        for (int i = 0; i < _edges.size(); i++) {
            newEdgeIndices[i] = -1;
        }
        int[] newTriIndices = new int[_triangles.size()];
        for (int i = 0; i < _triangles.size(); i++) {
            newTriIndices[i] = -1;
        }
        
        // number the kept triangles and the nodes and edges they use
        for (int triIx = 0; triIx < _triangles.size(); triIx++) {
            
            if(!_triangles.getTriangleNodes(triIx, _edges, nodes)) {
                continue;
            }           
            if (_nodes.ids[nodes[0]] == java.lang.Integer.MIN_VALUE ||
                    _nodes.ids[nodes[1]] == java.lang.Integer.MIN_VALUE ||
                    _nodes.ids[nodes[2]] == java.lang.Integer.MIN_VALUE ) {
                continue;
            }
            // only triangles lying inside the requested area are kept
            if (!worldRect.contains(new WorldPt(_nodes.eastings[nodes[0]], _nodes.northings[nodes[0]])) ||
                    !worldRect.contains(new WorldPt(_nodes.eastings[nodes[1]], _nodes.northings[nodes[1]])) ||
                    !worldRect.contains(new WorldPt(_nodes.eastings[nodes[2]], _nodes.northings[nodes[2]]))) {
                continue;
            }

            // For example, if triangles 0–4 are dropped, triangle 5 becomes 0, and its nodes 7, 2
            // and 9 become 0, 1 and 2 unless they were numbered earlier.
            newTriIndices[triIx] = newTriCount++;

            for (int pidx=0;pidx<3;pidx++) {
                int ndx = nodes[pidx];
                if(newNodeIndices[ndx] < 0) {
                    newNodeIndices[ndx] = newNodeCount++;
                }
            }
            // The triangle's a, b and c values index the edge table here, and each edge gets its
            // new number the first time any kept triangle uses it.
            if(newEdgeIndices[_triangles.firstEdges[triIx]] < 0) newEdgeIndices[_triangles.firstEdges[triIx]] = newEdgeCount++;
            if(newEdgeIndices[_triangles.secondEdges[triIx]] < 0) newEdgeIndices[_triangles.secondEdges[triIx]] = newEdgeCount++;
            if(newEdgeIndices[_triangles.thirdEdges[triIx]] < 0) newEdgeIndices[_triangles.thirdEdges[triIx]] = newEdgeCount++;
            
        }

        // The new tables hold exactly the kept counts, so the arrays written below contain no
        // unused slots.
        newNodes = new NodeContainer(newNodeCount);
        newEdges = new EdgeContainer(newEdgeCount);
        newTriangles = new TriangleContainer(newTriCount);
        for (int triIx = 0; triIx < _nodes.size(); triIx++) {
            int ndx;
            if((ndx=newNodeIndices[triIx]) >= 0) {
                newNodes.eastings[ndx] = _nodes.eastings[triIx];
                newNodes.northings[ndx] = _nodes.northings[triIx];
                newNodes.elevations[ndx] = _nodes.elevations[triIx];
            }
        }
        for (int triIx = 0; triIx < _edges.size(); triIx++) {
            int ndx;
            if((ndx=newEdgeIndices[triIx]) >= 0) {                
                // Edges take node numbers from the new numbering, and triangles below take edge
                // numbers from the new edge numbering. This keeps the references valid inside the
                // compacted tables.
                newEdges.fromNodes[ndx] = newNodeIndices[_edges.fromNodes[triIx]];
                newEdges.toNodes[ndx] = newNodeIndices[_edges.toNodes[triIx]];
                newEdges.flags[ndx] = _edges.flags[triIx];
            }
        }
        for (int triIx = 0; triIx < _triangles.size(); triIx++) {
            int ndx;
            if((ndx=newTriIndices[triIx]) >= 0) {
                newTriangles.firstEdges[ndx] = newEdgeIndices[_triangles.firstEdges[triIx]];
                newTriangles.secondEdges[ndx] = newEdgeIndices[_triangles.secondEdges[triIx]];
                newTriangles.thirdEdges[ndx] = newEdgeIndices[_triangles.thirdEdges[triIx]];
            }
        }
        Identifier binId = new Identifier("maps/crop.netbin");
        // A null identifier aborts before anything is written. Unlike load(), this path never
        // opens an existing file.
        Identifier binFileId = (AppDaddy.getWorkspace().createFile(binId));
        if (binFileId == null) {
            System.out.println("NetTinMap binary write failed - no file identifier.");
            return;
        }
        
        long writeStart = (new java.util.Date()).getTime();
        long writeEnd = 0;
        DataOutputStream outStrm = null;
        
        try {
            System.out.println("NetTinMap starting binary write.");
            HecFile binFile = binFileId.getFile();
            if (binFile == null) {
                System.out.println("NetTinMap binary write failed - no file.");
                return;
            }
            // Same count-then-entries layout as loadAsciiWriteBin, so loadBin can read the cropped
            // file back.
            outStrm = binFile.getDataOutputStream();

            //write nodes
            outStrm.writeInt(newNodes.eastings.length);
            try {
                for (int ix = 0; ix < newNodes.eastings.length; ix++) {
                    outStrm.writeDouble(newNodes.eastings[ix]);
                    outStrm.writeDouble(newNodes.northings[ix]);
                    outStrm.writeFloat(newNodes.elevations[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            outStrm.writeInt(newEdges.fromNodes.length);
            try {
                for (int ix = 0; ix < newEdges.fromNodes.length; ix++) {
                    outStrm.writeInt(newEdges.fromNodes[ix]);
                    outStrm.writeInt(newEdges.toNodes[ix]);
                    outStrm.writeBoolean(newEdges.flags[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            outStrm.writeInt(newTriangles.firstEdges.length);
            try {
                for (int ix = 0; ix < newTriangles.firstEdges.length; ix++) {
                    outStrm.writeInt(newTriangles.firstEdges[ix]);
                    outStrm.writeInt(newTriangles.secondEdges[ix]);
                    outStrm.writeInt(newTriangles.thirdEdges[ix]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            outStrm.close();
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } finally {
            if (outStrm != null) {
                try {
                    outStrm.close();
                } catch (IOException closeEx) {
                }
            }
        }
        writeEnd = (new java.util.Date()).getTime();
        System.out.println("NetTinMap " + " took " + (writeEnd - writeStart) + " ms to binary write.");
        
    }

    @Override
    public boolean mapIdentifierEquals(MapIdentifier mid) {
        
        if (getMapIdentifier().equals(mid)) {
            return true;
        }
        if (mid == null) {
            return false;
        }
        // The extension comparison includes the leading dot.
        if (".net".equals(RMAIO.getFileExtension(mid.getPath()))) {
            // a .net path matches the .netbin file this map was loaded from
            String binPath = getMapIdentifier().getPath();
            if(binPath.endsWith(".netbin")) {                
                // Dropping the last three characters turns "maps/a.netbin" into "maps/a.net",
                // which is then compared with the given path.
                String netPath = binPath.substring(0,binPath.length()-3);
                return RMAIO.pathsEqual(mid.getPath(), netPath);
            }            
        }
        return false;
    }
    
}
