/*
 * Draws a vertical color-scale legend for a ColorContour. draw sizes the color bar from the
 * current font and the widest end label, then rebuilds a cached image only when the item is dirty
 * or has no image yet. A rebuild runs updateLabels, paintContour and drawBorder in that order.
 * paintContour draws the rotated title and calls paintScale to fill _contourImage, _labelVals and
 * _ticLabelYPos, then paints the bar and labels from them. Fonts, metrics and colorBarWidth are
 * set in draw and read later by paintContour, so paintContour only works after draw has run. A
 * plain ColorContour is wrapped in CCDataRecord, which supplies alpha 1, empty units and a guessed
 * tic interval.
 */
package hec.map;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Observer;

import rma.util.ColorContour;
import rma.util.contour.ColorContourRecord;

public class ColorContourLegendItem extends AbstractLegendItem {

    /**
     * {@link ColorContour} used to create a scale. 
     */
    ColorContourRecord _colorContourRecord = null;            

    /**
     * BufferedImage holding the scale. Values of the scale are in 
     * image as text.
     */
    BufferedImage _legendImage = null;
    /**
     * The color bar itself, one pixel row per value step, rebuilt by every paintScale that gets
     * past its early returns and drawn at the bar's rectangle.
     */
    BufferedImage _contourImage = null;
    /**
     * Values of the labels actually placed, from max at the top to min at the bottom, trimmed to
     * the number placed.
     */
    double []_labelVals = null;
    /**
     * Label y positions in pixels relative to the top of the color bar; slots still at
     * Integer.MIN_VALUE were never placed and are skipped when painting.
     */
    int []_ticLabelYPos = null;
    int []_ticLabelXPos = null;
    /**
     * Fraction digits for every formatted label, set from the tic interval in paintScale. draw
     * measures the end labels before paintScale runs, so it uses whatever value the last
     * paintScale left, or 1 before the first.
     */
    int _precision = 1;
    double _ticDistance = 1.0;
    
    /**
     * Fonts and metrics are captured from the Graphics on each draw and reused by paintContour;
     * the bold font keeps the base font's face and size.
     */
    Font baseFont; 
    FontMetrics fm;
    /**
     * Width left for the bar after margins, title and widest end label; set in draw and never left
     * below MIN_COLOR_BAR_WIDTH there.
     */
    int colorBarWidth;
    Font boldFont;
    FontMetrics boldFontMetrics;
    
    public ColorContourLegendItem()
    {
        super();
    }
    
    public void setColorContour(ColorContour cc)
    {
        // Wraps the bare contour so it can be used through ColorContourRecord; only this wrapper
        // accepts a later setTicInterval.
        setColorContour(new CCDataRecord(cc));
    }
    
    /**
     * set the color contour.
     */
    public void setColorContour(ColorContourRecord ccRecord)
    {
        // Does not touch _dirty; the cached image is rebuilt only when the item is otherwise
        // marked dirty or has no image.
        _colorContourRecord = ccRecord;
    }
    
    //these may need to be customized
    int RIGHT_MARGIN = 5;    
    int LEFT_MARGIN = 5;
    int TOP_MARGIN = 5;    
    int BOTTOM_MARGIN = 5;    
           
    int TITLE_COLORBAR_SPACER = 5;  //colorbar with title spacer
    int TIC_LABEL_COLORBAR_SPACER = 3;  //colorbar with tic labels spacer
           
    /**
     * Set in draw to the bold font height, because the title is drawn rotated and its height takes
     * up horizontal space.
     */
    int TITLE_WIDTH; // height of the bolded font title
    int MIN_COLOR_BAR_WIDTH = 20;
       
    
    private void computeMetrics()
    {
    }

    /**
     * paint this scale into given graphics object. Paints into
     * a backing image, which is rebuilt when this item is dirty
     * or no image exists yet.
     */
    public void draw(Graphics g, MapScale scl)
    {
        if (_colorContourRecord == null) return;
        
        baseFont = g.getFont();
        fm = g.getFontMetrics(baseFont);
        boldFont = new Font(baseFont.getName(), Font.BOLD, baseFont.getSize());
        boldFontMetrics = g.getFontMetrics(boldFont);
        TITLE_WIDTH = boldFontMetrics.getHeight();
        
        //Check to see if the color bar has room to be painted.
        //If not, then increase the width of this item.
        ColorContour colorContor = _colorContourRecord.getColorContour();
        double maxValue = colorContor.getMaxValue();
        double minValue = colorContor.getMinValue();
        String sMaxValue = convertValueToString(maxValue);
        String sMinValue = convertValueToString(minValue);
        int maxValueWidth = fm.stringWidth(sMaxValue);
        int minValueWidth = fm.stringWidth(sMinValue);
        if (minValueWidth > maxValueWidth){
          maxValueWidth = minValueWidth;
        }
        // Example: _width 100, widest end label 30 and title height 15 give 100 - 30 - 5 - 5 - 5 -
        // 15 - 3 = 37 pixels for the bar.
        colorBarWidth = (_width - maxValueWidth - LEFT_MARGIN - RIGHT_MARGIN - TITLE_COLORBAR_SPACER - TITLE_WIDTH - TIC_LABEL_COLORBAR_SPACER);
        if (colorBarWidth < MIN_COLOR_BAR_WIDTH){
          // Grows the item by the shortfall instead of squeezing the bar. With _width 60 and the
          // same label and title the bar would be -3, so _width becomes 83 and the bar 20.
          _width = _width + (MIN_COLOR_BAR_WIDTH - colorBarWidth);
          colorBarWidth = MIN_COLOR_BAR_WIDTH;
        }
      
        
        // Works on a copy that the finally block disposes, leaving the caller's Graphics state
        // untouched.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (_colorContourRecord == null) return;
            if (getWidth() == 0 || getHeight() == 0) return;
            // Rebuilds only when dirty or on first paint; otherwise the cached image is drawn as
            // it is.
            if (isDirty() || _legendImage == null) {
                
                // Create the backing image
                _legendImage = g2.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight());
                Graphics2D imagesGfx = (Graphics2D) _legendImage.getGraphics();
                imagesGfx.setColor(Color.WHITE);
                // Shifts the image origin so paintContour and drawBorder can draw at the item's
                // own _x/_y coordinates and still land at the image's top-left.
                imagesGfx.translate(-_x, -_y);
                imagesGfx.fillRect(_x, _y, _width - 1, _height - 1);
                updateLabels();
                paintContour(imagesGfx);
                drawBorder(imagesGfx);
                imagesGfx.dispose();
                // Cleared only after a full rebuild, so an exception during the rebuild leaves the
                // item dirty for the next draw.
                _dirty = false;
            }
            g2.drawImage(_legendImage, _x, _y, _legendImage.getWidth(), _legendImage.getHeight(), null);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Paints title, color bar and tic labels into the backing image in item coordinates, using the
     * fonts and colorBarWidth that draw set.
     */
    private void paintContour(Graphics g) {
        if (g == null) return;        
        
        ColorContour colorContor = _colorContourRecord.getColorContour();
        double maxValue = colorContor.getMaxValue();
        String sMaxValue = convertValueToString(maxValue);
        
        
        //draw the rotated legend title
        final AffineTransform rotate = AffineTransform.getRotateInstance( java.lang.Math.PI * 3 / 2);
        // The 3π/2 rotation makes the title read bottom to top along the left edge.
        final Font ROTATED_FONT = boldFont.deriveFont(rotate);
       
        String title = getLegendTitle();
        
        //Ends up getting used to position the title
        int TITLE_LENGTH = boldFontMetrics.stringWidth(title);
        
        g.setFont(ROTATED_FONT);
        // The rotated text runs upward from its start point, so starting half the title length
        // below the vertical center centers it. For example, _y 0, _height 200 and a title 80 wide
        // start at y 140.
        int TITLE_Y_LOCATION = _y + _height/2 + TITLE_LENGTH/2;
        // The ascent offset keeps the rotated glyphs, which now extend to the left of the
        // baseline, inside the left margin.
        int TITLE_X_LOCATION = _x + LEFT_MARGIN + boldFontMetrics.getAscent();
        g.setColor(Color.black);
        g.drawString(title, TITLE_X_LOCATION, TITLE_Y_LOCATION);
        
        //reset to the base font
        g.setFont(baseFont);

        
        //get the location, width and height of the color bar.
        int maxValueHeight = fm.getHeight();
        //The y value is centered          
        int colorBarYLocation = _y + maxValueHeight/2 + TOP_MARGIN;
        // The bar sits half a text line plus the top margin below the item top, and just right of
        // the title column (margin, bold font height, spacer).
        int colorBarXLocation = _x + RIGHT_MARGIN + TITLE_WIDTH + TITLE_COLORBAR_SPACER;
        int maxValueWidth = fm.stringWidth(sMaxValue);
        //minus the maxValueHeight (text height) so that the max value label and min value label 
        //virtually line up with the bars.
        int colorBarHeight = this._height - fm.getHeight() - TOP_MARGIN  - BOTTOM_MARGIN;
        if (colorBarWidth < 0)colorBarWidth = 0;
  

        // Builds _contourImage and the label arrays at exactly the bar's size, so the drawImage
        // below copies it without scaling.
        paintScale(colorBarWidth, colorBarHeight);
        
        // offset ends as the amount by which the widest label beats the max label, and the bar
        // shifts left by it. For example, a max label 30 wide followed by labels 34 and 40 wide
        // gives offset 4, then 10.
        int offset = 0;
        int numLabels = _labelVals != null ? _labelVals.length : 0;
        for (int zz = 0; zz < numLabels; ++zz) {
            String val = convertValueToString(_labelVals[zz]);
            int w = fm.stringWidth(val);
            if (w > maxValueWidth) {
                offset += w - maxValueWidth;
                maxValueWidth = w;
            }
        }
        
        //paint the color bar on the left.
        if (_contourImage != null) {            
            Composite oldac = null;
            // The bar is painted only on a Graphics2D, because the record's alpha is applied
            // through an AlphaComposite that is restored afterwards.
            if (g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                oldac = g2.getComposite();
                AlphaComposite ac = 
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                            _colorContourRecord.getAlpha());
                g2.setComposite(ac);
                g2.drawImage(_contourImage, colorBarXLocation - offset, colorBarYLocation, colorBarWidth, colorBarHeight, this);
                if (oldac != null) 
                    g2.setComposite(oldac);
            }
        }
        
        ((Graphics2D)g).getTransform();
        Graphics g2d = g.create();
        g2d.setFont(baseFont);
        int fontHeight = fm.getHeight();
        int fontAscent = fm.getAscent();
        
        //draw the tic label values. 
        if (_labelVals != null) {
            g.setColor(Color.black);
            for (int ii = 0; ii < _labelVals.length; ++ii) {                
                // skip labels whose position was never set
                if (_ticLabelYPos[ii] != Integer.MIN_VALUE) {
                    String val = "";
                    val = convertValueToString(_labelVals[ii]);
                    int stringWidth = fm.stringWidth(val);
                    // Labels are right-aligned to the item's right margin and clamped at the
                    // item's left edge when they are wider than the item.
                    int x = _width - stringWidth - RIGHT_MARGIN;
                    if (x < 0) x = 0;
                    // Labels well below the bar top sit with their baseline on the tic. Those near
                    // the top, such as the max label at -3, move down by the ascent so they do not
                    // rise above the bar.
                    if (_ticLabelYPos[ii] - fontHeight > 0) {
                        g.drawString(val, _x + x, colorBarYLocation + _ticLabelYPos[ii] - 1);
                    } else {
                        g.drawString(val, _x + x, colorBarYLocation + _ticLabelYPos[ii] + fontAscent);
                    }
                }
            }
        }
        g2d.dispose();
    }

    public void updateLabels()
    {
    
    }
    
    /**
     * Fills _contourImage row by row from max at the top to min at the bottom, painting black rows
     * where labels go and recording those labels. It returns early, leaving the previous image and
     * labels, when the size or the tic interval is not positive.
     */
    public void paintScale(int width, int height)
    {            
        // Fixed estimate of text height used only for spacing labels, independent of the Graphics
        // font.
        int fontHeight = 10;
        if (width < 1 || height < 1) return;                            
        
        ColorContour cc = _colorContourRecord.getColorContour();
        double max = cc.getMaxValue();                    
        double min = cc.getMinValue();
        // Value change per pixel row; for example, a range of 0..100 over 200 rows gives 0.5.
        double scl = (max - min)/height;

        double ticDistance = _colorContourRecord.getTicInterval();
       
        //getting tic precision need for labeling
        if (ticDistance <= 0) return;
        // Fraction digits come from the decimal text of the interval. 0.25 gives suffix ".25"
        // and precision 3 - 1 = 2; 12.5 gives 1; 10.0 gives suffix ".0" and precision 0.
        String s = String.valueOf(ticDistance);
        int idx = s.indexOf(".");
        if (idx > -1) {
            s = s.substring(idx);
            _precision = s.equals(".0") ? 0 : s.length() - 1; 
        } else {
            _precision = 1;
        }


        double valHeight = max - min;
        int numberTics;
        if (valHeight > 0) {
            // An interval wider than the range is cut to the range, giving one tic span; a zero
            // range falls back to one tic per pixel row.
            if (ticDistance > valHeight) ticDistance = valHeight;
            numberTics = (int)(valHeight/ticDistance);
        } else {
            numberTics = height;
        }
        _ticDistance = ticDistance;

        // For example, 200 rows over a range of 100 with tic 10 give 20 pixels per tic. A value
        // that rounds to 0 becomes 1, so the modulo below never divides by zero.
        double numPixelsPerTic = valHeight > 0 ? height * ticDistance / valHeight : (double) height / numberTics;
        if (numPixelsPerTic == 0 || Math.round(numPixelsPerTic) == 0) numPixelsPerTic = 1;
        if (numberTics < 1) numberTics = 1;            
        int numLabels = numberTics + 1;
        double []tmpLabelVals = new double[numLabels];
        _ticLabelXPos = new int[numLabels];
        _ticLabelYPos = new int[numLabels];
        // Every slot starts unplaced; only slots the loop fills get a real position.
        Arrays.fill(_ticLabelYPos, Integer.MIN_VALUE);
        
        int ticCount = 0;
        boolean _drawTics = true;

        _contourImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        WritableRaster working = _contourImage.getRaster();
        DataBufferInt rasterDB = (DataBufferInt) working.getDataBuffer();
        int[] pix = rasterDB.getData();
        
        int blackRgb = Color.black.getRGB();
        int backRgb = Color.white.getRGB();

        int lastII = 0;
        double lastTicLabel = max;
        // 10/3 = 3 pixels, which sets labels slightly below their tic row, or above it for the top
        // label.
        int halfTextHeight = fontHeight/3;

        for(int ii=0; ii<height; ++ii) {
            int rgb;
            // The bottom row always labels min and is pushed at least fontHeight below the
            // previous label so the two texts do not overlap.
            if (ii == height - 1 && _drawTics) {
                _ticLabelXPos[ticCount] = 0;
                _ticLabelYPos[ticCount] = ii + halfTextHeight;
                if (ticCount > 0 && _ticLabelYPos[ticCount] - _ticLabelYPos[ticCount-1] < fontHeight) {
                    _ticLabelYPos[ticCount] = _ticLabelYPos[ticCount-1] + fontHeight;
                }
                tmpLabelVals[ticCount++] = min;
                int valRgb = blackRgb;
                rgb = blackRgb;
                lastII = ii;
            } else if (ii == 0 && _drawTics) {
                // The top row always labels max. It is tested after the bottom row, so a one-row
                // bar gets only the min label.
                _ticLabelXPos[ticCount] = 0;
                _ticLabelYPos[ticCount] = ii - halfTextHeight;
                tmpLabelVals[ticCount++] = max;
                rgb = blackRgb;
                int valRgb = blackRgb;
                lastII = ii;
            } else if ((height - (ii+1)) % Math.round(numPixelsPerTic) == 0 && _drawTics && 
                (ii - lastII) > 2 * fontHeight) {
                // This is an intermediate tic: a row whose distance from the bottom is a whole
                // number of tics and more than 20 rows past the last label. With range 0..100, tic
                // 10 and 200 rows, row 19 is skipped, row 39 gets 0 + 10 * 160/20 = 80, row 59 is
                // skipped and row 79 gets 60. Skipped tic rows get the contour color, not black.
                double numTicsCounted = (double)(height - (ii+1)) / numPixelsPerTic;
                _ticLabelXPos[ticCount] = 0;
                _ticLabelYPos[ticCount] = ii + halfTextHeight;
                tmpLabelVals[ticCount++] = min + ticDistance * numTicsCounted;
                rgb = blackRgb;
                int valRgb = blackRgb;
                lastII = ii;
            } else {
                // Ordinary rows take the contour color for the value at that row; for example, row
                // 50 with max 100 and scl 0.5 maps 75.
                double val =  max - ii * scl;
                rgb = cc.getRGB(val, 1);
                int valRgb = backRgb;                 
            }

            for(int jj=0; jj<width; ++jj) {
                pix[ii*width + jj] = rgb;
            }
        }
       
        // Trims the values to the labels actually placed; _ticLabelYPos keeps its full length with
        // a MIN_VALUE tail.
        if (ticCount != tmpLabelVals.length) {
            _labelVals = new double[ticCount];
            System.arraycopy(tmpLabelVals, 0, _labelVals, 0, _labelVals.length);
        } else {
            _labelVals = tmpLabelVals;
        }
    }

    DecimalFormat _df = null;            
    private String convertValueToString(double d) {
        return convertValueToString(d, _precision);
    }

    private String convertValueToString(double d, int precision)
    {
        // One DecimalFormat is shared and reconfigured on every call, so the minimum and maximum
        // fraction digits always equal the precision passed; for example, precision 1 formats 12
        // as 12.0.
        if (_df == null) {
            _df = new DecimalFormat();
        }
        _df.setMaximumFractionDigits(precision);
        _df.setMinimumFractionDigits(precision);

        return _df.format(d);
    }

    /**
     * sets the tic interval when the record was built from a plain ColorContour.
     */
    public void setTicInterval(double tic) {
        // Only the wrapper built from a plain ColorContour accepts an interval; for any other
        // record the call does nothing.
        if (_colorContourRecord instanceof CCDataRecord) {
            ((CCDataRecord)_colorContourRecord).setTicInterval(tic);
        }
    }
    
    /**
     * Adapts a bare ColorContour to ColorContourRecord with fixed answers: alpha 1, unit system 1,
     * empty units, parameter id -1 and observer calls that do nothing.
     */
    private class CCDataRecord implements ColorContourRecord {

        private ColorContour _cc = null;
        /**
         * -1 means unset, so getTicInterval guesses one from the range.
         */
        private double _ticInterval = -1;
        
        public CCDataRecord(ColorContour cc) {
            _cc = cc;
        }
        public float getAlpha() {
            return 1f;
        }

        public void deleteObserver(Observer o) {}
        public void addObserver(Observer o) {}

        public ColorContour getColorContour() {
            return _cc;
        }

        public int getUnitSystem() {
            return 1;
        }

        public double getTicInterval() {
            if (_ticInterval >= 0) {
                return _ticInterval;
            }
            //guesses the TicInterval from the min and max values of colorContour given
            //base of 2, but if more a certain size scale base(intervals) off of 10.
            double max = _cc.getMaxValue();
            double min = _cc.getMinValue();
            double difference = max - min;
            // A zero range gives 0, which makes paintScale return before building any bar.
            if (difference == 0) {
                return 0;
            }
            // Base-10 exponent of the range. A range of 250 gives 2.4 and an interval of 10^(2-1)
            // = 10, and a range of 11 gives 1. Ranges up to 10 fall through to 2, which paintScale
            // then cuts down to the range when 2 is larger.
            double exp = Math.log(difference) / Math.log(10);
            if (exp > 1) {        
                return Math.pow(10, Math.floor(exp)-1);			
            }
            return 2;
        }
        
        public String getUnits() {
            return "";
        }

        public int getParamId() {
            return -1;
        }

        public void setTicInterval(double tic) {
            _ticInterval = tic;
        }
        
    }
    
}
