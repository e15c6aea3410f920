package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Colour helpers.
 */
public final class Colors
{
	/**
	 * Mixes two 0xRRGGBB colours channel by channel; percent 0 gives from and 100 gives to.
	 */
	public static int blend(int from, int to, int percent)
	{
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8)
		{
			int a = (from >> shift) & 0xff;
			int b = (to >> shift) & 0xff;
			result |= (a + (b - a) * percent / 100) << shift;
		}
		return result;
	}
	
	/**
	 * A fully transparent image of the given size.
	 */
	public static Image createTransparent(int width, int height)
	{
		return Image.createRGBImage(new int[width * height], width, height, true);
	}
	
	/**
	 * A copy of the image with every pixel's alpha cleared.
	 */
	public static Image toTransparent(Image image)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; ++i)
			pixels[i] &= 0x00ffffff;
		return Image.createRGBImage(pixels, width, height, true);
	}
}
