/*
 * Builds a read-only, non-modal text dialog listing one shape's layer name, record number, type,
 * extent and the coordinates of each part.
 */
package hec.map.aishape;

import hec.map.WorldRect;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the geometry of one shape: its record, type, extent, and the points of each part.
 */
public class ShapeGeoInfoDialog extends JDialog
{
  JTextArea _text = new JTextArea(15, 30);

  public ShapeGeoInfoDialog(Dialog owner, AiShapeObject shape, AiShapeGlyph glyph)
  {
    super(owner, "Shape Geometry", false);
    WorldRect r = shape.getExtent();
    StringBuilder sb = new StringBuilder();
    sb.append("Layer: ").append(glyph != null ? glyph.getName() : "").append('\n');
    // Records are shown counting from 1, while getIndex counts from 0.
    sb.append("Record: ").append(shape.getIndex() + 1).append('\n');
    sb.append("Shape Type: ").append(shape.getShapeType()).append('\n');
    sb.append("Extent: ").append(r.w).append(", ").append(r.s).append(" to ")
        .append(r.e).append(", ").append(r.n).append('\n');
    sb.append("Parts: ").append(shape.getNumParts()).append("  Points: ")
        .append(shape.getNumPoints()).append('\n');
    for (int p = 0; p < shape.getNumParts(); ++p)
    {
      sb.append("Part ").append(p + 1).append('\n');
      // getPartEnd gives the next part's start, or the point count for the last part, so each
      // point is listed under the part it belongs to.
      for (int i = shape.getPartStart(p); i < shape.getPartEnd(p); ++i)
        sb.append("  ").append(shape.getX(i)).append(", ").append(shape.getY(i))
            .append('\n');
    }
    _text.setText(sb.toString());
    _text.setEditable(false);
    // Puts the caret at the start so that the scroll pane opens at the top of the text.
    _text.setCaretPosition(0);
    getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(owner);
  }
}
