package unnamed;

// Draws a black cover over the screen that grows or recedes over 500 ms.

public final class TimedBar extends Drawable
{
	public int mode;	// 0 = nothing, 1 = cover grows from the top, 2 = cover recedes towards the bottom, 3 = full cover
	public long startTime =0;
	
	public final void paint(Painter canvas)
	{
		canvas.setColor(0);
		
		if (mode == 0) return;
		
		if (mode == 3)
		{
			canvas.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			return;
		}
		
		try
		{
			long nTimePeriod = System.currentTimeMillis() - startTime;
			int pixels = 0;
			
			if (nTimePeriod > 0)
			{
				// Example: 250 ms elapsed gives 2.0, so pixels is half the screen height; after
				// 500 ms pixels reaches the full height.
				double nTimeForOnePixel = 500.0 / nTimePeriod;
				if (nTimeForOnePixel > 0)
					pixels = (int) (Config.screenHeight / nTimeForOnePixel);
			}
			
			if (mode == 1)
				canvas.fillRect(0,0,Config.screenWidth,pixels);
			else if (mode == 2)
				canvas.fillRect(0,pixels,Config.screenWidth,Config.screenHeight-pixels);
		}
		catch(Exception err){}
	}
	
	public final boolean handleKey(int key, int action)
	{
		return false;
	}
	
	public final boolean isInteractive()
	{
		return false;
	}
	
	public final boolean isFlashing()
	{
		// True for the first 500 ms after startTime, the length of the cover animation.
		return System.currentTimeMillis() - this.startTime < 500;
	}
}
