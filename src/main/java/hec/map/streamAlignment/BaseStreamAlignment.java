package hec.map.streamAlignment;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;
import hec.model.StreamSegment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

/**
 * StreamAlignment holds the stream elements, nodes and junctions of a stream network,
 * with document-like methods for editing, file i/o, e.t.c.
 */

public class BaseStreamAlignment extends NamedType implements StreamAlignmentIfc
{
    public static final String FILE_NAME = "stream.align";
    
    private transient PropertyChangeSupport _propertyChanges =
        new PropertyChangeSupport( this );

    Vector<StreamNode>                      _nodeVector = new Vector<StreamNode>();
    Vector<StreamElement>                   _lineVector = new Vector<StreamElement>();
    Vector<StreamJunction>                  _juncVector = new Vector<StreamJunction>();
    StreamAlignmentProps                     _drawProp  = StreamAlignmentDrwPro.getInstance();
    
    private transient MapIdentifier         _mapIdentifier = null;
    
    int _nextLineIndex = 0;
    int _nextNodeIndex = 0;
    int _nextJuncIndex = 0;
    private long _lastModifiedTime;
    private transient WorldRect _extent;
    
    CoordinateReferenceSystem _crs = null;

	/** 
	* Does nothing.
	*/
    public void init() {}

	/** 
	* Returns a reference to the Vector of StreamElement objects contained in this StreamAlignment.
	* @return StreamElement Vector
	* @see                      Vector
	* @see                      StreamElement
	*/
    @Override
    public Vector getElementVector(){ return _lineVector; }

	/** 
	* Returns a reference to the Vector of Node objects contained in this StreamAlignment.
	* @return Node Vector
	* @see                      Vector
	* @see                      Node
	* @see                      StreamNode
	*/
    @Override
    public Vector getNodeVector(){ return _nodeVector; }

	/** 
	* Returns a reference to the StreamAlignmentProps object which defines drawing properties of this StreamAlignment.
	* @return The drawing properties.
	* @see                      StreamAlignmentProps
	*/
    @Override
    public StreamAlignmentProps getDrawProp(){ return _drawProp; }

	/**
	* Returns a reference to the Vector of Junction objects contained in this StreamAlignment.
	* @return Junction Vector
	* @see                      Vector
	* @see                      StreamJunction
	*/
	@Override
	public Vector getJunctionVector(){ return _juncVector; }


	/** 
	* Creates a new StreamElement object to this StreamAlignment and returns a reference to it.
	* @return Reference to the new StreamElement object.
	* @see                      StreamElement
	*/
    @Override
    public StreamElement newStreamElement()
    {
        StreamElement sl = new StreamElement( this, _nextLineIndex );
		sl.setName( "Stream " + Integer.toString( _nextLineIndex ) );
        _lineVector.addElement( sl );
        _nextLineIndex++;
		setModified( true );
        _extent = null;

        PropertyChangeEvent evt =
            new PropertyChangeEvent( this, "newStreamElement", null, sl );

        _propertyChanges.firePropertyChange( evt );
		return sl;
    }

	/** 
	* Creates a new Node object to this StreamAlignment and returns a reference to it.
	* @return Reference to the new Node object.
	* @see                      StreamNode
	*/
    @Override
    public StreamNode newStreamNode( StreamElement owner )
    {
        StreamNode sn = new StreamNode( this, owner );
        sn.setIndex( _nextNodeIndex );
        _nodeVector.addElement( sn );
        _nextNodeIndex++;
		setModified( true );
        _extent = null;

        PropertyChangeEvent evt =
            new PropertyChangeEvent( this, "newStreamNode", null, sn );

        _propertyChanges.firePropertyChange( evt );
        return sn;
    }

    @Override
    public void deleteStreamNode( StreamNode sn )
    {
    	_nodeVector.removeElement( sn );
		setModified( true );
    }

	/** 
	* Creates a new StreamJunction object to this StreamAlignment and returns a reference to it.
	* @return Reference to the new StreamJunction.
	* @see                      StreamJunction
	*/
    @Override
    public StreamJunction newStreamJunction()
    {
        StreamJunction sj = new StreamJunction( this );
        sj.setIndex( _nextJuncIndex );
        _juncVector.addElement( sj );
        _nextJuncIndex++;
		setModified( true );
        _extent = null;

        PropertyChangeEvent evt =
            new PropertyChangeEvent( this, "newStreamJunction", null, sj );

        _propertyChanges.firePropertyChange( evt );
        return sj;
    }

	/**
	* Returns a reference to the nearest StreamElement within this StreamAlignment.
	* @param pt Reference to the world point of interest.
	* @param nearestPt Reference to the WorldPt object where the nearest point is to be copied to.
	* @return Reference to the nearest StreamElement.
	* @see                      StreamElement
	* @see                      WorldPt
	*/
	@Override
	public StreamElement findNearestReach( WorldPt pt, WorldPt nearestPt )
	{
		StreamElement nearest = null;
		double minDist = Double.MAX_VALUE;
		WorldPt np = new WorldPt();
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i=0; i < numLines; i++ )
		{
			obj = _lineVector.elementAt( i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)obj;
				double dist = sl.getLine().getNearestLocation( pt, np );
				if( dist == Double.NEGATIVE_INFINITY )
				{
                    if (Boolean.getBoolean("DEBUG")) 
                    {
                        System.out.println("Invalid distance computed for Stream Element " +
                                        sl.getName() + " in method StreamAlignment.findNearestReach(WorldPt,WorldPt)");
                    }
                    continue;
                }
				if( nearest == null || dist < minDist )
				{
					nearest = sl;
					minDist = dist;
					nearestPt.init( np );
				}
			}
		}
		return nearest;
	}

	/**
	* Returns a reference to the nearest Reach within this Stream Alignment, using the signed distance.
	* @param pt World point of interest.
	* @param nearestPt Reference to the WorldPt object where the nearest point is to be copied to.
	* @param minDist Array whose first entry receives the signed distance to the nearest Reach.
	* @return Possibly null StreamElement instance.
	* @see                      StreamElement
	* @see                      StreamAlignment
	*/
	@Override
	public StreamElement findNearestReach( WorldPt pt, WorldPt nearestPt, double[] minDist )
	{
		StreamElement nearest = null;
		minDist[0] = Double.MAX_VALUE;
		WorldPt np = new WorldPt();
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i=0; i < numLines; i++ )
		{
			obj = _lineVector.elementAt( i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)obj;
				double dist = sl.getLine().getNearestLocationSigned( pt, np );
				if( nearest == null || java.lang.Math.abs( dist ) < java.lang.Math.abs( minDist[0] ) )
				{
					nearest = sl;
					minDist[0] = dist;
					nearestPt.init( np );
				}
			}
		}
		return nearest;
	}

	/**
	* Returns a reference to  StreamElement within this StreamAlignment.
	* Begins the search using the highest Z order StreamElement.
	* @param pt World point of interest.
	* @param halfWidth Range for determining StreamElement proximity.
	* @return Possible null StreamElement instance.
	* @see                      StreamElement
	*/
	@Override
	public StreamElement findReach( WorldPt pt, double halfWidth )
	{
		return findReach( null, pt, halfWidth );
	}

	/** 
	* Returns a reference to the StreamElement within this StreamAlignment that contains pt within, but not <B>exclude</B>, an esclosing circular region of halfWidth.
	* @param exclude StreamElement to be excluded
	* @param pt World point of interest.
	* @param halfWidth Range for determining StreamElement proximity.
	* @return Reference to matching StreamElement instance.
	* @see                      StreamElement
	*/
	public StreamElement findReach( StreamNode exclude, WorldPt pt, double halfWidth )
	{
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i = 1; i <= numLines; i++ )
		{
			obj = _lineVector.elementAt( numLines - i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)obj;
				if( sl.getLine().nearPt( pt, halfWidth ) )
				{
					if( exclude == null )
						return sl;
					if( !sl.getNodeVector().contains( exclude ) )
						return sl;
				}
			}
		}
		return null;
	}

	/** 
	* Returns a reference to the StreamElement within this StreamAlignment that contains pt within an esclosing circular region of halfWidth.
	* If curSL is within range it is returned, otherwise the StreamElement with the highest coordinate at pt.
	* @param pt World point of interest.
	* @param halfWidth Range for determining StreamElement proximity.
	* @param curSL Preferred StreamElement.
	* @return Possible null StreamElement instance.
	* @see                      StreamElement
    * @see                      StreamAlignment
	*/
	@Override
	public StreamElement findReach( WorldPt pt, double halfWidth, StreamElement curSL )
	{
		// return the StreamElement with the highest coordinate at pt within a distance of pt
	    StreamElement sl, highZsl;
	    Object obj;
	    double zorder;
	    double highZ = 0.0;
	    int numLines = _lineVector.size();
	    highZsl = null;
	    for( int i = 1; i <= numLines; i++ )
	    {
	        obj = _lineVector.elementAt( numLines - i );
	        if( obj == null )
	            continue;
	        if( obj instanceof StreamElement )
	        {
	            sl = (StreamElement)obj;
	            if( sl.getLine().nearPt( pt, halfWidth) )
	            {
	                if ((curSL != null) && (sl == curSL))
	                	return( sl );
	                zorder = sl.getCoordByLocation( pt );
                    if( highZsl == null || zorder > highZ )
                    {
                        highZsl = sl;
                        highZ = zorder;
                    }
	            }
	        }
	    }
	    return( highZsl );
	}

	/** 
	* Returns the named StreamElement.
	* @param name String containing the name of the desired StreamElement.
	* @return Possible null StreamElement object.
	* @see                      StreamElement
	*/
	@Override
	public StreamElement findReach( String name )
	{
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i = 1; i <= numLines; i++ )
		{
			obj = _lineVector.elementAt( numLines - i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)obj;
				if( sl.getName().equals( name ) )
					return sl;
			}
		}
		return null;
	}

	/** 
	* Returns the indexed StreamElement.
	* @param index Index of the desired StreamElement.
	* @return Reference to a StreamElement object.
	* @see                      StreamElement
	*/
	@Override
	public StreamElement findReach( int index )
	{
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i = 1; i <= numLines; i++ )
		{
			obj = _lineVector.elementAt( numLines - i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)obj;
				if( sl.getIndex() == index )
					return sl;
			}
		}
		return null;
	}

    public boolean deleteReach( int reach )
    {
        Vector n;
        StreamNode NN;
        StreamJunction sj;
        StreamElement sl;
        Object obj;
        int numLines = _lineVector.size();
        for( int i = 1; i <= numLines; i++ )
        {
            obj = _lineVector.elementAt( numLines - i );
            if( obj == null )
                continue;
            if( obj instanceof StreamElement )
            {
                sl = (StreamElement)(obj);
                if( sl.getIndex() == reach )
                {
                    _lineVector.removeElement( sl );
                    n = sl.getNodeVector();
                    for( int j=0; j < n.size(); j++ )
                    {
                        NN = (StreamNode)(n.elementAt( j ) );
                        if( NN == null )
                            continue;
                        if( _nodeVector.removeElement( NN ) )
                        {
                            sj = NN.getJunction();
                            if( sj == null )
                                continue;
                            sj.removeNode( NN );
                            if( sj.getNodeVector().size() <= 1 )
                            {
                                sj.removeAllNodes();
                                _juncVector.removeElement( sj );
                            }
                        }
                    }

                    PropertyChangeEvent evt = new PropertyChangeEvent( this, "deleteStreamElement", sl, null );

                    _propertyChanges.firePropertyChange( evt );

			        setModified( true );
                    return true;
                }
            }
        }
        return false;
    }

	/**
	* Deletes the StreamElement from this StreamAlignment.
	* @param name String containing the name of the StreamElement.
	* @see                      StreamElement
	*/
	@Override
	public boolean deleteReach( String name )
	{
		Vector n;
		StreamNode NN;
		StreamJunction sj;
		StreamElement sl;
		Object obj;
		int numLines = _lineVector.size();
		for( int i = 1; i <= numLines; i++ )
		{
			obj = _lineVector.elementAt( numLines - i );
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				sl = (StreamElement)(obj);
				if( sl.getName().equals( name ) )
				{
					_lineVector.removeElement( sl );
					n = sl.getNodeVector();
					for( int j=0; j < n.size(); j++ )
					{
						NN = (StreamNode)(n.elementAt( j ) );
						if( NN == null )
							continue;
						if( _nodeVector.removeElement( NN ) )
						{
							sj = NN.getJunction();
							if( sj == null )
								continue;
							sj.removeNode( NN );
							if( sj.getNodeVector().size() <= 1 )
							{
								sj.removeAllNodes();
								_juncVector.removeElement( sj );
							}
						}
					}

	                PropertyChangeEvent evt = new PropertyChangeEvent( this, "deleteStreamElement", sl, null );

					_propertyChanges.firePropertyChange( evt );

	    			setModified( true );
					return true;
				}
			}
		}
		return false;
	}

	/**
	* Deletes all StreamElements, nodes and junctions from this StreamAlignment.
	* @see                      StreamElement
	*/
	@Override
	public boolean deleteAll()
	{
		List newList = (List) _lineVector.clone();
		_lineVector.clear();

		for( int i=0; i<newList.size(); i++ )
		{
	        PropertyChangeEvent evt = new PropertyChangeEvent( this, "deleteStreamElement", newList.get(i), null );

			_propertyChanges.firePropertyChange( evt );
		}


		List newList2 = (List) _nodeVector.clone();
		_nodeVector.clear();

		for( int i=0; i<newList2.size(); i++ )
		{
	        PropertyChangeEvent evt = new PropertyChangeEvent( this, "deleteStreamNode", newList2.get(i), null );

			_propertyChanges.firePropertyChange( evt );
		}

		List newList3 = (List) _juncVector.clone();
		_juncVector.clear();

		for( int i=0; i<newList3.size(); i++ )
		{
	        PropertyChangeEvent evt = new PropertyChangeEvent( this, "deleteJunction", newList3.get(i), null );

			_propertyChanges.firePropertyChange( evt );
		}

		setModified( true );
		return true;
	}

	/** 
	* Returns a reference to a StreamElement with index equal to index.
	* @return StreamElement instance
	* @see                      StreamElement
	*/
    @Override
    public StreamElement getReach( int index )
    {
        StreamElement sl;
        Object obj;
        int numLines = _lineVector.size();
        for( int i = 0; i < numLines; i++ )
        {
            obj = _lineVector.elementAt( i );
            if( obj == null )
                continue;
            if( obj instanceof StreamElement )
            {
                sl = (StreamElement)obj;
                if( sl.getIndex() == index )
                    return sl;
            }
        }
        return null;
    }

	/**
	* Returns a reference to the Junction.
	* @param index Index of the requested junction within this StreamAlignment.
	* @see                      StreamJunction
	*/
	@Override
	public StreamJunction getJunction( int index )
	{
		StreamJunction sj;
		Object obj;
		int numJuncs = _juncVector.size();
		for( int i = 0; i < numJuncs; i++ )
		{
			obj = _juncVector.elementAt( i );
			if( obj == null )
				continue;
			if( obj instanceof StreamJunction )
			{
				sj = (StreamJunction)obj;
				if( sj.getIndex() == index )
					return sj;
			}
		}
		return null;
	}

	/** 
	* Returns a reference to a Node with index equal to index.
	* @return StreamNode instance
	* @see                      StreamNode
	*/
	@Override
	public StreamNode getNode( int index )
	{
		StreamNode sn;
		Object obj;
		int numNodes = _nodeVector.size();
		for( int i = 0; i < numNodes; i++ )
		{
			obj = _nodeVector.elementAt( i );
			if( obj == null )
				continue;
			if( obj instanceof StreamNode )
			{
				sn = (StreamNode)obj;
				if( sn.getIndex() == index )
					return sn;
			}
		}
		return null;
	}

	@Override
	public StreamElement createReach( StreamPolyLine line, double dist )
	{
		if( line == null )
			return null;

        StreamElement sl = newStreamElement();
		sl.setLine( line );

        StreamNode n1 = newStreamNode( sl );
        n1.setStreamCoord( 1.0 );
		sl.addNode( n1 );

        StreamNode n2 = newStreamNode( sl );
        n2.setStreamCoord( 0.0 );
		sl.addNode( n2 );

		WorldPt p = n1.getLocation();
		WorldRect topSqWr = new WorldRect( p.e - dist, p.n + dist, 
										   p.e + dist, p.n - dist );
		p = n2.getLocation();
		WorldRect botSqWr = new WorldRect( p.e - dist, p.n + dist,
										   p.e + dist, p.n - dist );

		Object obj = null;
		StreamNode sn;
		StreamJunction sj;
		int numNodes = _nodeVector.size();
		for( int i = 0; i < numNodes; i++ )
		{
			sn = _nodeVector.elementAt(i);
			if( sn == null || sn == n1 || sn == n2 )
				continue;

			p = sn.getLocation();
			if( topSqWr.contains( p ) )
			{
				sj = sn.getJunction();
				if( sj == null )
				{
					sj = newStreamJunction();
					sj.addNode( sn );
				}
				sj.addNode( n1 );
			}
			else if( botSqWr.contains( p ) )
			{
				sj = sn.getJunction();
				if( sj == null )
				{
					sj = newStreamJunction();
					sj.addNode( sn );
				}
				sj.addNode( n2 );
			}
		}
		WorldPt np = new WorldPt();
		if( n2.getJunction() == null )
		{
			StreamElement curSL;
			int numLines = _lineVector.size();
			for( int k = 0; k < numLines; k++ )
			{
				curSL = _lineVector.elementAt( k );
				if( curSL == null || curSL == sl )
					continue;
				double dist1 = curSL.getLine().getNearestLocation( n2.getLocation(), np );
				if( dist1 <= dist )
				{
					double coord = curSL.getLine().getCoordAtLocation( np );
					if( coord != Double.NEGATIVE_INFINITY )
					{
						n1 = newStreamNode( curSL );
						n1.setStreamCoord( coord );
						curSL.addNode( n1 );
						sj = newStreamJunction();
						sj.addNode( n1 );
						sj.addNode( n2 );
						sj.updateLocation();
						break;
					}
				}
			}
		}

		setModified( true );
		return sl;
	}

	@Override
	public void connectAlignment( double distLimit )
	{
		// connect all the nodes to each other
		connectNodes( 0.0 );

		// connect any nodes lying on other streams to each other
		if( distLimit < 0.0 )
			distLimit = 0.0;

		if( distLimit > 0.0 )
			connectNodes( distLimit );

		setModified( true );
	}

	private void connectNodes( double distLimit )
	{
		for( int i = 0; i < _nodeVector.size(); i++ )
		{
			StreamNode sn = _nodeVector.get(i);
			if( sn.getJunction() != null )
				continue;

			WorldPt snPt = sn.getLocation();
			StreamJunction sj = findCloseJunction( sn, snPt, distLimit );
			StreamNode otherNode = findCloseNode( sn, snPt, distLimit );
			if( sj != null && otherNode != null )
			{
				// pick the best fit
				double snDist = snPt.distToPoint( otherNode.getLocation() );
				double sjDist = snPt.distToPoint( sj.getLocation() );
				if( sjDist <= snDist )
					otherNode = null;
				else
					sj = null;
			}
			if( sj != null && otherNode == null )
			{
				// close snap to junction instead of node

				// adjust sn's location unless it already lies on the junction
				if( !sn.getLocation().equals( sj.getLocation() ) )
				{
					StreamElement sl = sn.getStream();
					if( sn.getLocation().equals( sl.getLine().getFirstPt() ) )
					{
						sl.getLine().getFirstPt().init( sj.getLocation() );
						sl.setReferencePt( sn.getStream().getLine().getFirstPt() );
					}
					else if( sn.getLocation().equals( sl.getLine().getLastPt() ) )
					{
						sl.getLine().getLastPt().init( sj.getLocation() );
					}
					sl.getLine().invalidate();
					sl.resetNodeCoord();
				}

				// add new node to junction
				sj.addNode( sn );
				sj.updateLocation();
			}
			else if( sj == null && otherNode != null )
			{
				// close snap to node instead of junction

				// adjust sn's location unless it already lies on the other node
				if( !sn.getLocation().equals( otherNode.getLocation() ) )
				{
					StreamElement sl = sn.getStream();
					if( sn.getLocation().equals( sl.getLine().getFirstPt() ) )
					{
						sl.getLine().getFirstPt().init( otherNode.getLocation() );
						sl.setReferencePt( sn.getStream().getLine().getFirstPt() );
					}
					else if( sn.getLocation().equals( sl.getLine().getLastPt() ) )
					{
						sl.getLine().getLastPt().init( otherNode.getLocation() );
					}
					sl.getLine().invalidate();
					sl.resetNodeCoord();
				}

				// create a new junction
				sj = newStreamJunction();
				sj.addNode( sn );
				sj.addNode( otherNode );
				sj.updateLocation();
			}
			else
			{
				// connect to any other stream in distLimit, then update other node's location
				StreamElement sl = findReach( sn, snPt, distLimit );
				if( sl == null )
					continue;

				double streamCoord = sl.getLine().getCoordAtLocation( snPt );
				if( streamCoord != Double.NEGATIVE_INFINITY )
				{
					// make a new node and insert it into stream sl
					StreamNode additionalNode = newStreamNode( sl );
					additionalNode.setStreamCoord( streamCoord );
					sl.addNode( additionalNode );

					// adjust sn's location
					StreamJunction newJunc = newStreamJunction();
					if( sn.getLocation().equals( additionalNode.getLocation() ) )
					{
						// nodes are dead-on junction
					}
					else
					{
						StreamElement sl2 = sn.getStream();
						if( sn.getLocation().equals( sl2.getLine().getFirstPt() ) )
						{
							sl2.getLine().getFirstPt().init( additionalNode.getLocation() );
							sl2.setReferencePt( sl2.getLine().getFirstPt() );
						}
						else if( sn.getLocation().equals( sl2.getLine().getLastPt() ) )
						{
							sl2.getLine().getLastPt().init( additionalNode.getLocation() );
						}
						sl2.getLine().invalidate();
						sl2.resetNodeCoord();
					}
					newJunc.addNode( additionalNode );
					newJunc.addNode( sn );
					newJunc.updateLocation();
				}
			}
		}
	}

	private StreamNode findCloseNode( StreamNode nodeToTest, WorldPt nodePt, double distLimit )
	{
		StreamNode mostlyPointedTo = null;
		double curDist = distLimit;
		for( int i = 0; i < _nodeVector.size(); i++ )
		{
			StreamNode sn2 = _nodeVector.get(i);
			if( sn2.equals( nodeToTest ) )
				continue;
			if( sn2.getJunction() != null )
				continue;

			WorldPt snPt2 = sn2.getLocation();
			if( nodePt.equals( snPt2 ) )
				return sn2;

			// the nearest unconnected node of another stream within distLimit
			if( !nodeToTest.getStream().equals( sn2.getStream() ) && nodePt.distToPoint( snPt2 ) < curDist )
			{
				mostlyPointedTo = sn2;
				curDist = nodePt.distToPoint( snPt2 );
			}
		}
		return mostlyPointedTo;
	}

	private StreamJunction findCloseJunction( StreamNode nodeToTest, WorldPt nodePt, double distLimit )
	{
		StreamJunction mostlyPointedTo = null;
		double curDist = distLimit;
		for( int i = 0; i < _juncVector.size(); i++ )
		{
			StreamJunction sj2 = _juncVector.get(i);
			WorldPt juncPt2 = sj2.getLocation();
			if( nodePt.equals( juncPt2 ) )
				return sj2;

			if( sj2.contains( nodeToTest.getStream() ) )
				continue;

			double dist = nodePt.distToPoint( juncPt2 );
			if( dist <= curDist )
			{
				mostlyPointedTo = sj2;
				if( mostlyPointedTo != null )
					curDist = nodePt.distToPoint( mostlyPointedTo.getLocation() );
			}
		}
		return mostlyPointedTo;
	}

	/**
	* Attempts to connect the two possible end points of StreamElement object to any other nearby junction.
	* @param sl Reference to the StreamElement.
	* @param dist Search distance.
	* @see                      StreamElement
	*/
	@Override
	public void connectReach( StreamElement sl, double dist )
	{
		if( sl == null )
			return;

		connectNode( sl, sl.getUpstreamNode(), dist );
		connectNode( sl, sl.getDownstreamNode(), dist );

		setModified( true );
	}

	/**
	* Attempts to connect node to any other nearby junction line node.
	* @param sl Stream owning the node.
	* @param sn Reference to the StreamNode.
	* @param dist Search distance.
	* @see                      StreamElement
	*/
	@Override
	public boolean connectNode( StreamElement sl, StreamNode sn, double dist )
	{
		if( sl == null || sn == null )
			return false;

		if( sn.getJunction() != null )
			return false;

		StreamJunction sj;
		StreamNode n;
		int numNodes;
		StreamElement curSL;
		WorldPt np = new WorldPt();
		WorldPt p = sn.getLocation();
		Object obj = null;
		WorldRect sqWr = new WorldRect( p.e - dist, p.n + dist, p.e + dist, p.n - dist );
		numNodes = _nodeVector.size();
		for( int i = 0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null )
				continue;

			if( n.getStream() == sl )
				continue;

			if( sqWr.contains( n.getLocation() ) )
			{
                int res = JOptionPane.showConfirmDialog(((MapApplicationFrame)AppDaddy.getFrame()).getMapPanel(), 
                                    "Ok to connect Stream " + sl.getName() + 
                                    " to Stream " + n.getStream().getName() + "?", 
                                    "Connect Stream Reaches", 
                                    JOptionPane.YES_NO_OPTION);
                if (res != JOptionPane.YES_OPTION) return(false);
				sj = n.getJunction();

				sn.setLocation( (WorldPt)n.getLocation().clone() );
                if (sn.getStreamCoord() == 1.0)
						sn.getStream().getLine().getLastPt().init( (WorldPt)n.getLocation().clone() );
                else if (sn.getStreamCoord() == 0.0)
                        sn.getStream().getLine().getFirstPt().init( (WorldPt)n.getLocation().clone() );

                sn.getStream().getLine().invalidate();
                sn.getStream().resetNodeCoord();
                sn.setStreamCoord (sn.getStreamCoord() );
				if( sj == null )
				{
					sj = newStreamJunction();
					sj.addNode( n );
				}
				sj.addNode( sn );

				setModified( true );
				return true;
			}
		}
		double curDist;
		double minDist = dist;
		for( int k = 0; k < _lineVector.size(); k++ )
		{
			curSL = _lineVector.elementAt( k );
			if( curSL == null || curSL == sl )
				continue;
			curDist = curSL.getLine().getNearestLocation( sn.getLocation(), np );
			if( curDist <= minDist )
			{
				double coord = curSL.getLine().getCoordAtLocation( np );
				if( coord != Double.NEGATIVE_INFINITY )
				{
                    int res = JOptionPane.showConfirmDialog(((MapApplicationFrame)AppDaddy.getFrame()).getMapPanel(), 
                                    "Ok to connect Stream " + sl.getName() + 
                                    " to Stream " + curSL.getName() + "?", 
                                    "Connect Stream Reaches", 
                                    JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.YES_OPTION)
                    {
                        n = newStreamNode( curSL );
                        n.setStreamCoord( coord );
                        curSL.addNode( n );
                        
                        sj = newStreamJunction();
                        sj.addNode( n );
                        sj.addNode( sn );
                        
                        setModified( true );
                        return true;
                    }
                    else
                        return false;
				}
			}
		}
		return false;
	}

	/**
	* Unloads the StreamAlignment. Does nothing
	*/
	@Override
	public void unload() {}

	/** 
	* Reads this StreamAlignment from the file of the given Identifier.
	* @param id Reference to an Identifier object uniquely associated to this StreamAlignment.
	*/
	public boolean readFile( Identifier id )
	{
		_lastModifiedTime = Long.MIN_VALUE;
		_nodeVector.removeAllElements();
		_lineVector.removeAllElements();
		_juncVector.removeAllElements();
		_extent = null;

		HecFile file = id.getFile();
		if( file == null )
			return true;

        System.out.println("opening " + file.getPath());
        
        String projectionFilename = file.getPath();
        int periodPos = projectionFilename.lastIndexOf('.');
        if (periodPos >= 0)
            projectionFilename = projectionFilename.substring(0, periodPos);
        projectionFilename += ".prj";
        File prjFile = new File(projectionFilename);
        _crs = null;
        if (prjFile.exists())
        {
            String wkt = "";
            try (BufferedReader prjReader = new BufferedReader(new FileReader(prjFile)))
            {
                String line;
                while ( (line = prjReader.readLine()) != null)
                {
                    wkt += line;
                }
                _crs = CRS.getDefault().parseWkt(wkt);
            }
            catch (CRSException ex)
            {
                Logger.getLogger(StreamAlignment.class.getName()).log(Level.SEVERE, null, ex);
                _crs = null;
            }
            catch (IOException ex) 
            {
                Logger.getLogger(StreamAlignment.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
		BufferedReader reader;
		try
		{
			reader = file.getBufferedReader();
			if( reader == null ) 
            {
                System.out.println("readFile:failed to get reader for file " + file.getPath());
                return true;
            }

			String inLine = reader.readLine();
			String type, param;
			while( inLine != null )
			{
				if( inLine.length() == 0 )
				{
					inLine = reader.readLine();
					continue;
				}
				type = RMAIO.getType( inLine, "=" );
				param = RMAIO.getParam( inLine, "=" );
				if( type.compareTo( "Alignment Name" ) == 0 )
					setName( param );
				else if( type.compareTo( "Description" ) == 0 )
					setDescription( param.replace('|','\n') );
				else if( type.compareTo( "ModifiedTime" ) == 0 )
					_lastModifiedTime = RMAIO.parseLong( param, Long.MIN_VALUE );
				else if( type.compareTo( "_nextLineIndex" ) == 0 )
					_nextLineIndex = RMAIO.parseInt( param );
				else if( type.compareTo( "_nextNodeIndex" ) == 0 )
					_nextNodeIndex = RMAIO.parseInt( param );
				else if( type.compareTo( "_nextJuncIndex" ) == 0 )
					_nextJuncIndex = RMAIO.parseInt( param );

				else if( "Node".equals( type ) || "StreamNode".equals( type ) )
				{
					int streamNodeIndex = RMAIO.parseInt( param );
					if( streamNodeIndex != Integer.MIN_VALUE )
					{
						StreamNode sn = new StreamNode( this );
						sn.setIndex( streamNodeIndex );
						if( sn.readData( reader ) )
						{
							_nodeVector.addElement( sn );
							if( streamNodeIndex >= _nextNodeIndex )
								_nextNodeIndex = streamNodeIndex + 1;
						}
						else
						{
							System.out.println("Error reading data for Node "+streamNodeIndex);
						}
					}
				}
				else if( "Stream".equals( type ) || "StreamElement".equals( type ) )
				{
					int streamElementIndex = RMAIO.parseInt( param );
					if( streamElementIndex != Integer.MIN_VALUE )
					{
						StreamElement se = new StreamElement( this, streamElementIndex );
						if( se.readData( reader ) )
						{
							_lineVector.addElement( se );
							if( streamElementIndex >= _nextLineIndex )
								_nextLineIndex = streamElementIndex + 1;
						}
						else
						{
							System.out.println("Error reading data for Element "+streamElementIndex);
						}
					}
				}
				else if( "Junction".equals( type ) || "StreamJunction".equals( type ) )
				{
					int streamJunctionIndex = RMAIO.parseInt( param );
					if( streamJunctionIndex != Integer.MIN_VALUE )
					{
						StreamJunction sj = new StreamJunction( this );
						sj.setIndex( streamJunctionIndex );
						if( sj.readData( reader ) )
						{
							_juncVector.addElement( sj );
							if( streamJunctionIndex >= _nextJuncIndex )
								_nextJuncIndex = streamJunctionIndex + 1;
						}
						else
						{
							System.out.println("Error reading data for Junction "+streamJunctionIndex);
						}
					}
				}        
				else if (type.equals("StreamAlignDrawPropBegin"))
					_drawProp.read(reader);
				inLine = reader.readLine();
			}
			reader.close();
		}
		catch( IOException e )
		{
			System.out.println( "Failed to open file " + id.getPath() );
			return false;
		}
		setModified( false );
		return true;
	}

	public boolean writeFileGml( Identifier id )
	{
		BufferedWriter writer = null;

		HecFile file = id.getFile();
		if( file == null )
			return false;

		Element root = new Element( "StreamAlignment" );
        Document doc = new Document( root );

		Namespace ns = Namespace.getNamespace( "gml", "http://www.opengis.net/gml" );

		WorldRect extent = getExtent();
		
		try
		{
			writer = file.getBufferedWriter();
			if( writer == null )
				return false;
			System.out.println("writing " + file.getPath());

			root.setAttribute( "Name", getName() );

			Element desc = new Element( "Desc" );
			desc.setText( getDescription() );
			root.addContent( desc );

			//boundedBy, Envelope, lowerCorner, upperCorner
			Element boundedBy = new Element("boundedBy");
			root.addContent(boundedBy);
			boundedBy.setNamespace(ns);

			Element envelope = new Element( "Envelope" );
			boundedBy.addContent( envelope );
			envelope.setNamespace( ns );
			//The srsName attribute is the name of the coordinate reference system used by the geometry.
			envelope.setAttribute("srsName", "EPSG:2227");
			envelope.setAttribute("srcDimension", "2");

			Element lowerC = new Element( "lowerCorner" );
			envelope.addContent( lowerC );
			lowerC.setNamespace( ns );
			lowerC.setText( extent.s + " " + extent.w );

			Element upperC = new Element( "upperCorner" );
			envelope.addContent( upperC );
			upperC.setNamespace( ns );
			upperC.setText( extent.n + " " + extent.e );

			int numNodes = _nodeVector.size();
			for( int i = 0; i < numNodes; i++ )
				_nodeVector.get(i).saveAsGml( root, ns );
			new XMLOutputter( Format.getPrettyFormat() ).output( doc, writer );
		}
		catch( Exception e )
		{
			// a failure while building or writing the document is reported, and the data stays
			// modified
			return false;
		}
		finally
		{
			if( writer != null )
			{
				try
				{
					writer.close();
				}
				catch( IOException ioe ) {}
			}
		}
		
		setModified( false );
		return true;
	}

	/** 
	* Writes this StreamAlignment, and its projection file, to the file of the given Identifier.
	* @param id Reference to an Identifier object uniquely associated to this StreamAlignment.
	*/
	public boolean writeFile( Identifier id )
	{
		BufferedWriter writer = null;

		HecFile file = id.getFile();
		if( file == null )
			return false;

        // write the projection file
        String projectionFilename = file.getPath();
        int periodPos = projectionFilename.lastIndexOf('.');
        if (periodPos >= 0)
            projectionFilename = projectionFilename.substring(0, periodPos);
        projectionFilename += ".prj";
        File prjFile = new File(projectionFilename);
        if (prjFile.exists())
            prjFile.delete();
        if (_crs != null)
        {
            try (BufferedWriter prjWriter = new BufferedWriter(new FileWriter(prjFile)))
            {
                prjWriter.write(_crs.toWKT());
            }
            catch (IOException ex) 
            {
                Logger.getLogger(StreamAlignment.class.getName()).log(Level.SEVERE, null, ex);
            } 
        }
        
		// Now write the data to an .align file
		try
		{
			writer = file.getBufferedWriter();
			if( writer == null )
				return false;
			System.out.println("writing " + file.getPath());
			writer.write( "Alignment Name=" + getName() );
			writer.newLine();
			writer.newLine();

            String d = getDescription();
            d = d.replace('\n', '|');
			writer.write( "Description=" + d );
			writer.newLine();

			RMAIO.fout( writer, "ModifiedTime=" + _lastModifiedTime );

			writer.write( "_nextLineIndex=" + _nextLineIndex );
			writer.newLine();
			writer.write( "_nextNodeIndex=" + _nextNodeIndex );
			writer.newLine();
			writer.write( "_nextJuncIndex=" + _nextJuncIndex );
			writer.newLine();

			StreamNode sn;
			int numNodes = _nodeVector.size();
			for( int i = 0; i < numNodes; i++ )
			{
				sn = _nodeVector.elementAt( i );
				if( sn == null )
					continue;
				sn.writeData( writer );
			}

			StreamElement sl;
			int numElements = _lineVector.size();
			for( int i = 0; i < numElements; i++ )
			{
				sl = _lineVector.elementAt( i );
				if( sl == null )
					continue;
				System.out.println("writing stream:"+sl.getName());
				sl.writeData(writer);
			}

			StreamJunction sj;
			int numJuncs = _juncVector.size();
			for( int i = 0; i < numJuncs; i++ )
			{
				sj = _juncVector.elementAt( i );
				if( sj == null )
					continue;
				sj.writeData( writer );
			}
			_drawProp.write(writer);
			writer.close();
			file.save();
		}
		catch( IOException e )
		{
			System.out.println( "Failed to open file " + id.getPath() );
			return false;
		}

		setModified( false );
		return true;
	}

    /** 
    * Ignored; the map identifier is built from the name.
    */
    @Override
    public void setMapIdentifier( MapIdentifier id ) {}
    
    @Override
    public MapIdentifier getMapIdentifier() 
    {
        if (_mapIdentifier == null)
        {
            Identifier id = new Identifier(getName());
            _mapIdentifier = new MapIdentifier(id);
            _mapIdentifier.setName("Stream Alignment");
            _mapIdentifier.setIsManager(true);
        }
        return _mapIdentifier;
    }

	@Override
	public void setExtent(WorldRect ext)
	{}

	@Override
	public WorldRect getExtent()
	{
		if( _extent == null )
		{
			_extent = new WorldRect();
			int numNodes = _nodeVector.size();
			for( int i = 0; i < numNodes; i++ )
			{
				WorldPt p = _nodeVector.get(i).getLocation();
				if( p == null || !p.isValid() )
					continue;
				_extent.grow( p );
			}
			int numLines = _lineVector.size();
			for( int i = 0; i < numLines; i++ )
			{
				Object obj = _lineVector.get(i);

				if( !(obj instanceof StreamElement) )
					continue;
				WorldLine wp = ((StreamElement)obj).getLine();
				_extent.grow( wp.getBounds() );
			}
		}
		return _extent;
	}

	/** 
	* Resets all node locations and updates all StreamJunction locations.
	* @see                      StreamJunction
	*/
	@Override
	public void updateJunctionLocations()
	{
		StreamNode sn;
		StreamJunction sj;

		int numNodes = _nodeVector.size();
		for( int i = 0; i < numNodes; i++ )
		{
			sn = _nodeVector.elementAt( i );
			if( sn == null )
				continue;
			sn.setLocation( null );
		}

		int numJuncs = _juncVector.size();
		for( int i = 0; i < numJuncs; i++ )
		{
			sj = _juncVector.elementAt( i );
			if( sj == null )
				continue;

			sj.updateLocation();
		}

		setModified( true );
	}


	/**
	* Attempts to return a junction that connects stream sl.
	* @param sl Stream to connect.
	* @param pt Point near to the junction.
	* @see                      StreamElement
	*/
	@Override
	public StreamJunction findStreamJunction( StreamElement sl, WorldPt pt, double maxDist )
	{
		WorldRect wr = new WorldRect( pt, maxDist );

		StreamNode n;
		StreamJunction mostlyPointedTo = null;
		double curDist = maxDist;
		int numNodes = _nodeVector.size();
		for( int i=0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null || n.getStream() != sl )
				continue;
			if( !wr.contains( n.getLocation() ) )
				continue;

			StreamJunction sj = n.getJunction();
			if( sj == null )
				continue;

			double dist = n.getLocation().distToPoint( pt );
			if( dist < curDist )
			{
				curDist = dist;
				mostlyPointedTo = sj;
			}
		}
		return mostlyPointedTo;
	}

	@Override
	public StreamNode findStreamNode( StreamElement sl, WorldPt pt, double halfWidth )
	{
		WorldRect wr = new WorldRect( pt, halfWidth );

		StreamNode n;
		int numNodes = _nodeVector.size();
		for( int i=0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null || n.getStream() != sl )
				continue;
			if( wr.contains( n.getLocation() ) )
				return n;
		}
		return null;
	}

	@Override
	public StreamNode findNearestStreamNode( StreamElement sl, WorldPt pt )
	{
		StreamNode n;
		StreamNode mostlyPointedTo = null;
		double minDist = Double.MAX_VALUE;
		int numNodes = _nodeVector.size();
		for( int i=0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null || n.getStream() != sl )
				continue;

			if( mostlyPointedTo == null )
			{
				mostlyPointedTo = n;
				minDist = pt.distToPoint( n.getLocation() );
			}
			else
			{
				double dist = pt.distToPoint( n.getLocation() );
				if( dist < minDist )
				{
					mostlyPointedTo = n;
					minDist = dist;
				}
			}
		}
		return mostlyPointedTo;
	}

	/**
	* Returns the node of sl with the highest stream coordinate below coord.
	*/
	@Override
	public StreamNode findDownstreamNode( StreamElement sl, double coord )
	{
		StreamNode n;
		StreamNode nearestNode = null;
		int numNodes = _nodeVector.size();
		for( int i=0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null || sl != n.getStream() )
				continue;
			if( n.getStreamCoord() < coord )
			{
				if( nearestNode == null || nearestNode.getStreamCoord() < n.getStreamCoord() )
				{
					nearestNode = n;
				}
			}
		}
		return nearestNode;
	}

	/**
	* Returns the node of sl with the lowest stream coordinate above coord.
	*/
	@Override
	public StreamNode findUpstreamNode( StreamElement sl, double coord )
	{
		StreamNode n;
		StreamNode nearestNode = null;
		int numNodes = _nodeVector.size();
		for( int i=0; i < numNodes; i++ )
		{
			n = _nodeVector.elementAt( i );
			if( n == null || sl != n.getStream() )
				continue;
			if( n.getStreamCoord() > coord )
			{
				if( nearestNode == null || nearestNode.getStreamCoord() > n.getStreamCoord() )
				{
					nearestNode = n;
				}
			}
		}
		return nearestNode;
	}

	@Override
	public boolean removeReachFromJunction( String reachName, boolean useUpstreamNode )
	{
		StreamNode ourNode;
		Object obj;
		Enumeration nodeEnum = _lineVector.elements();
		while( nodeEnum.hasMoreElements() )
		{
			obj = nodeEnum.nextElement();
			if( obj == null )
				continue;
			if( obj instanceof StreamElement )
			{
				StreamElement sl = (StreamElement)obj;
				if( sl.getName().equals( reachName ) )
				{
					if( useUpstreamNode )
						ourNode = sl.getUpstreamNode();
					else
						ourNode = sl.getDownstreamNode();

					if( ourNode == null )
						return false;

					StreamJunction sj = ourNode.getJunction();
					if( sj == null )
						continue;
					sj.removeNode( ourNode );

					WorldPt wp = null;
					if( useUpstreamNode )
						wp = sl.getLine().getLastPt();
					else
						wp = sl.getLine().getFirstPt();
					LocalPt lp = new LocalPt();
					MapApplicationFrame mdf = (MapApplicationFrame)AppDaddy.getFrame();
					mdf.getMapPanel().scale().wp2lp( wp, lp );

					// move the stream's endpoint arbitrarily to prevent junction
					lp.x -= 20;
					lp.y -= 20;
					mdf.getMapPanel().scale().lp2wp( lp, wp );

					sl.getLine().invalidate();
					sl.resetNodeCoord();

					if( sj.getNodeVector().size() <= 1 )
					{
						sj.removeAllNodes();
						_juncVector.removeElement( sj );
					}

					updateJunctionLocations();
					setModified( true );
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getStreamSegmentsByNodes( Vector streamNodeVector, Vector nodeMark, Vector streamSegmentVector )
	{
		if( streamNodeVector == null || nodeMark == null || streamSegmentVector == null )
			return "Input vectors are null";

		if( streamNodeVector.size() < 2 )
			return "Must specify at least two nodes";

		streamSegmentVector.removeAllElements();

		Vector listOfCollectedStreamSegments = new Vector();
		Stack currentStack = new Stack();

		Vector outflowElements = new Vector();
		int i, j, k;
		Node sn, cn;
		StreamNode outNode;
		StreamJunction sj;
		StreamSegment sSeg, tSeg;
		boolean pushed, found;
		double coord;

		int numNodes = streamNodeVector.size();
		int[] mark = new int[numNodes];
		for( int num=0; num<numNodes; num++ )
			mark[num] = Integer.MIN_VALUE;

		boolean[] closed = new boolean[numNodes];
		for( int num=0; num<numNodes; num++ )
			closed[num] = false;

		for( i=0; i<numNodes; i++ )
		{
			if( mark[i] != Integer.MIN_VALUE )
				continue;

			sn = (Node)streamNodeVector.elementAt( i );

			// init
			mark[i] = 0;
			listOfCollectedStreamSegments.removeAllElements();
			currentStack.removeAllElements();

			sSeg = new StreamSegment();
			sSeg.streamIndex = sn.getStreamIndex();
			sSeg.upstreamStation = sn.getStreamStation();
			sSeg.downstreamCoord = 0;
			sSeg.a = getReach( sn.getStreamIndex() );
			if( sSeg.a != null )
				currentStack.push( sSeg );

			while( !currentStack.isEmpty() )
			{
				tSeg = (StreamSegment)currentStack.pop();
				if( tSeg.upstreamStation != Double.NEGATIVE_INFINITY )
					tSeg.upstreamCoord = tSeg.a.getCoordByStation( tSeg.upstreamStation );
				listOfCollectedStreamSegments.addElement( tSeg );

				found = false;

				// Test to see if this completes the region
				for( j=0; j<numNodes; j++ )
				{
					cn = (Node)streamNodeVector.elementAt( j );
					if( cn != null && cn != sn && cn.getStreamIndex() == tSeg.streamIndex )
					{
						coord = tSeg.a.getCoordByStation( cn.getStreamStation() );
						if( coord < tSeg.upstreamCoord )
						{
							mark[i] = 1;
							closed[i] = true;
							mark[j] = 0;
							closed[j] = true;
							found = true;
							tSeg.downstreamStation = cn.getStreamStation();

                            tSeg.downstreamCoord = coord;
							// We're done
							for( k=0; k<listOfCollectedStreamSegments.size(); k++ )
							{
								sSeg = (StreamSegment)listOfCollectedStreamSegments.elementAt( k );

								if( !streamSegmentVector.contains( sSeg ) )
									streamSegmentVector.addElement( sSeg );
							}
							listOfCollectedStreamSegments.removeAllElements();
							break;
						}
					}
				}

				// Are there any outflows ?
				Vector n = tSeg.a.getNodeVector();
				pushed = false;
				for( j=0; j<n.size(); j++ )
				{
					outNode = (StreamNode)n.elementAt( j );
					if( outNode.getStreamCoord() >= tSeg.upstreamCoord )
						continue;
					if( found && outNode.getStreamCoord() < tSeg.downstreamCoord )
						continue;
					sj = outNode.getJunction();
					if( sj != null )
					{
						outflowElements.removeAllElements();
						sj.getOutflowingStreamSegments( outflowElements );
						for( k=0; k<outflowElements.size(); k++ )
						{
							sSeg = (StreamSegment)outflowElements.elementAt( k );
							if( sSeg.streamIndex != tSeg.streamIndex )
							{
								currentStack.push( sSeg );
								pushed = true;
							}
						}
					}
				}

				if( !pushed && !found )
					return "The set of outflow locations does not form a closed pool, please try again.";
			}
		}

		// Copy marks to nodeMark vector
		nodeMark.removeAllElements();
		for( i=0; i<mark.length; i++ )
			nodeMark.addElement( new Integer( mark[i] ) );

		for( i=0; i<closed.length; i++ )
		{
			if( !closed[i] )
				return "The set of inflow and outflow locations does not form a closed pool, please try again.";
		}
		return null;
	}


    /**
    * Returns the index for the next line and advances it.
    * @return int
    * @see							StreamElement
    */
    @Override
    public int getNextLineIndex() { return _nextLineIndex++; }
    
    @Override
    public String getNextDefaultElementName()
	{
		return "Stream "+_nextLineIndex;
	}

	@Override
	public Object getFieldObject(Field field) 
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException iae)
		{
			return super.getFieldObject(field);
		}
	}
	@Override
	public boolean setFieldObject(Field field, Object obj) 
	{
		try
		{
			field.set(this,obj);
			return true;
		}
		catch(IllegalAccessException iae)
		{
			return super.setFieldObject(field,obj);
		}
		catch(IllegalArgumentException iae2)
		{
			return super.setFieldObject(field,obj);
		}
	}



	@Override
	public boolean setLocked(int lock) 
	{
		return true;
	}
	
	@Override
	public void load() throws IOException 
	{
	}
	
	public long getLastModifiedTime()
	{
		return _lastModifiedTime;
	}

	@Override
	public void setModified( boolean modified )
	{
		super.setModified( modified );
		_extent = null;
	}
    
	@Override
	public void addPropertyChangeListener( 
    	PropertyChangeListener listener )
    {
        _propertyChanges.addPropertyChangeListener( listener );
    }

	@Override
	public void removePropertyChangeListener( 
    	PropertyChangeListener listener )
    {
        _propertyChanges.removePropertyChangeListener( listener );
    }

    @Override
    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
    {
        _crs = crs;
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return _crs;
    }

}
