/*
 * A DLG node: its location in world units, and where its line references and attribute codes
 * start in the DlgMap tables, with their counts.
 */
package hec.map.dlg;

import hec.map.WorldPt;

import java.io.Serializable;

public class DlgNode implements Serializable
{
  WorldPt	pt = new WorldPt();
  int		numLines, numAttrib;
  // first index in DlgMap._ilineVec and DlgMap._attribVec
  int		line0, attrib0;

  public DlgNode()
  {
  }
}
