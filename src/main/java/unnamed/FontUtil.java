package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font metrics TextFont uses, read from the Font.
 */
public final class FontUtil
{
	/**
	 * 1 for a font of odd height, whose centred text sits one pixel higher; otherwise 0.
	 */
	public static int getHeightMode(Font font)
	{
		return font.getHeight() & 1;
	}
	
	/**
	 * Measures the digits once, so their widths are at hand before the first frame.
	 */
	public static void init(Font font)
	{
		measure(font, "0123456789");
	}
	
	public static int getAscent(Font font)
	{
		return font.getBaselinePosition();
	}
	
	public static int getDescent(Font font)
	{
		return font.getHeight() - font.getBaselinePosition();
	}
	
	/**
	 * Space between lines: an eighth of the font height.
	 */
	public static int getExtraLeading(Font font)
	{
		return font.getHeight() / 8;
	}
	
	public static int measure(Font font, String text)
	{
		return font.stringWidth(text);
	}
}
