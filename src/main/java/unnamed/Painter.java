/*
 * Wraps an MIDP Graphics for one frame. begin binds it, selects the small plain TextFont and sets
 * the clip to the full Config screen size. The drawing and state calls then go straight to that
 * Graphics. Some calls adjust their arguments first: round rects use fixed arcs of 10, vertically
 * centred strings are moved and re-anchored to the top, and clipping is measured from the full
 * screen rather than from the current clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter
{
	/**
	 * TextFont whose metrics drawString uses to move centred text; getFont returns this wrapper
	 * rather than its Font.
	 */
	private TextFont font;
	private Graphics graphics;
	private boolean recording;
	private Object lock = new Object();
	/**
	 * Screen size saved by begin, the rectangle intersectClip resets to before it clips.
	 */
	private int clipHeight, clipWidth;
	
	/**
	 * Must be called before any drawing or getter that uses graphics. graphics is assigned first
	 * because setFont applies the font to it straight away.
	 */
	public final void begin(Graphics graphics)
	{
		this.graphics = graphics;
		this.setFont(TextFont.smallPlain);
		this.graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		this.clipWidth = Config.screenWidth;
		this.clipHeight = Config.screenHeight;
	}
	
	public Painter()
	{
		this.recording = false;
	}
	
	public final void endFrame()
	{
		synchronized (this.lock)
		{
			boolean temp = this.recording;
			this.recording = false;
			if (temp) this.recording = true;
		}
    }
    
    public final void drawImage(Image img, int x, int y, int anchor)
    {
    	Vector updateList = null;
    	final int _DRAWIMAGE = 0x05;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_DRAWIMAGE), new Object[] {img, new Integer(x), new Integer(y), new Integer(anchor)}});
		this.graphics.drawImage(img, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
    	Vector updateList = null;
    	final int _DRAWLINE = 0x06;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_DRAWLINE), new Object[] {new Integer(x1), new Integer(y1), new Integer(x2), new Integer(y2)}});
		this.graphics.drawLine(x1, y1, x2, y2);
    }
    
    public final void drawRegion(Image img, int x, int w, int h, int t, int rx, int ry)
    {
    	Vector updateList = null;
    	final int _DRAWREGION = 0x08;
    	int _TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    	// The source y is always 0 and the anchor is always top-left.
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_DRAWREGION), new Object[] {img, new Integer(x), new Integer(0), new Integer(w), new Integer(h), new Integer(t), new Integer(rx), new Integer(ry), new Integer(_TOP_LEFT)}});
		this.graphics.drawRegion(img, x, 0, w, h, t, rx, ry, _TOP_LEFT);
    }
    
    public final void drawRoundRect(int x, int y, int w, int h)
    {
    	Vector updateList = null;
    	final int _DRAWROUNDRECT = 0x0A;
    	final int _H_OFFSET = 10;
    	final int _V_OFFSET = 10;
    	
    	// With Config.roundRectFix set, a 40×20 request outlines 39×19, one pixel smaller each
    	// way.
    	if (Config.roundRectFix)
    	{
    		--w;
    		--h;
    	}
    	
    	// ROUND EVERYTHING WITH ARC SIZE 10
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_DRAWROUNDRECT), new Object[] {new Integer(x), new Integer(y), new Integer(w), new Integer(h), new Integer(_H_OFFSET), new Integer(_V_OFFSET)}});
		this.graphics.drawRoundRect(x, y, w, h, _H_OFFSET, _V_OFFSET);
    }

    public final void drawString(String str, int x, int y, int anchor)
    {
    	Vector updateList = null;
    	final int _DRAWSTRING = 0x0B;
    
        // Vertically centred text is drawn with a top anchor instead.
        boolean vcenter = false;
        if ((anchor & Graphics.VCENTER) > 0)
        {
		// Moves y up by half the ascent (6 px for an ascent of 12) and then by the font's height
		// mode, so a top anchor can stand in for the centre.
		y -= this.font.getAscent() >> 1;
		y -= this.font.getHeightMode();
        	
	        vcenter = true;
        }
    
        // Extra leading is added whether or not the text was centred.
        y += this.font.getExtraLeading();
        // ^ binds tighter than |, so VCENTER is cleared and TOP set: VCENTER|HCENTER (3) becomes
        // TOP|HCENTER (17), an anchor MIDP accepts for text, unlike VCENTER.
        if (vcenter) anchor = anchor ^ Graphics.VCENTER | Graphics.TOP;
    
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_DRAWSTRING), new Object[] {str, new Integer(x), new Integer(y), new Integer(anchor)}});
		this.graphics.drawString(str, x, y, anchor);
    }
    
    public final void fillRect(int x, int y, int w, int h)
    {
    	Vector updateList = null;
    	final int _FILLRECT = 0x0E;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_FILLRECT), new Object[] {new Integer(x), new Integer(y), new Integer(w), new Integer(h)}});
		this.graphics.fillRect(x, y, w, h);
    }

    /**
     * Unlike drawRoundRect, no roundRectFix shrink is applied, so with the fix on a fill and an
     * outline of the same size differ by a pixel.
     */
    public final void fillRoundRect(int x, int y, int w, int h)
    {
    	Vector updateList = null;
    	final int _FILLROUNDRECT = 0x0F;
    	
    	final int _H_OFFSET = 10;
    	final int _V_OFFSET = 10;
    
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_FILLROUNDRECT), new Object[] {new Integer(x), new Integer(y), new Integer(w), new Integer(h), new Integer(_H_OFFSET), new Integer(_V_OFFSET)}});
		this.graphics.fillRoundRect(x, y, w, h, _H_OFFSET, _V_OFFSET);
    }

    /**
     * The clip getters read the live Graphics clip, not the size saved by begin.
     */
    public final int getClipHeight()
    {
        return this.graphics.getClipHeight();
    }

    public final int getClipWidth()
    {
        return this.graphics.getClipWidth();
    }

    public final int getClipX()
    {
        return this.graphics.getClipX();
    }

    public final int getClipY()
    {
        return this.graphics.getClipY();
    }

    public final int getColor()
    {
        return this.graphics.getColor();
    }

    public final TextFont getFont()
    {
        return this.font;
    }

    public final int getStrokeStyle()
    {
	return this.graphics.getStrokeStyle();
    }

    public final int getTranslateX()
    {
	return this.graphics.getTranslateX();
    }

    public final int getTranslateY()
    {
	return this.graphics.getTranslateY();
    }

    /**
     * The result does not depend on earlier clips. The clip is reset to the saved screen rectangle
     * and only then narrowed, so a call with (0, 0, screen width, screen height) undoes a previous
     * clip.
     */
    public final void intersectClip(int x, int y, int w, int h)
    {
    	Vector updateList = null;
    	final int _INTERSECTCLIP = 0x11;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_INTERSECTCLIP), new Object[] {new Integer(x), new Integer(y), new Integer(w), new Integer(h)}});
		this.graphics.setClip(0, 0, this.clipWidth, this.clipHeight);
		this.graphics.clipRect(x, y, w, h);
    }

    public final void setColor(int color)
    {
    	Vector updateList = null;
    	final int _SETCOLOR = 0x12;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_SETCOLOR), new Object[] {new Integer(color)}});
		this.graphics.setColor(color);
    }

    /**
     * The wrapper is stored before its Font is applied, which keeps getFont and drawString's
     * metrics in step with what Graphics draws.
     */
    public final void setFont(TextFont font)
    {
        Vector updateList = null;
    	final int _SETFONT = 0x14;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_SETFONT), new Object[] {font.getFont()}});
		this.font = font;
		this.graphics.setFont(this.font.getFont());
    }

    public final void setStrokeStyle(int style)
    {
    	Vector updateList = null;
    	final int _SETSTROKESTYLE = 0x16;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_SETSTROKESTYLE), new Object[] {new Integer(style)}});
		this.graphics.setStrokeStyle(style);
    }
    
    /**
     * Translation builds up in the Graphics, and the rectangle intersectClip resets to is then
     * placed in translated coordinates.
     */
    public final void translate(int x, int y)
    {
    	Vector updateList = null;
    	final int _TRANSLATE = 0x17;
    	if (this.recording) updateList.addElement(new Object[] {new Byte((byte)_TRANSLATE), new Object[] {new Integer(x), new Integer(y)}});
		this.graphics.translate(x, y);
    }
}
