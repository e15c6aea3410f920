package unnamed;

import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReactionGame extends Drawable
{
	private long startTime =0, elapsed = 0;
	private int lead, minWidth;
	private boolean finished = false;
	boolean success = false;
	private static Image popupBg, hitBar, redBg, yellowBg;
	Entity entity;
	Level engine;
	Controller loop;
	private double scale;
	private Timer timer;
	
	public ReactionGame(Level engine, Controller loop, Entity entity)
	{
		this(engine, loop, entity, 1.0);
	}
	
	public ReactionGame(Level engine, Controller loop, Entity entity, double scale)
	{
		this.scale = scale;
		this.entity = entity;
		this.engine = engine;
		this.loop = loop;
		// Zero means the clock starts at the first paint, so time spent before the popup is
		// visible does not count.
		this.startTime = 0; // Marks this to be filled in the first paint method
			
		if (popupBg == null)
		{
			try
			{
				popupBg = Image.createImage("/res/reaction_popup_bg.png");
				redBg = Image.createImage("/res/reaction_red_bg.png");
				yellowBg = Image.createImage("/res/reaction_yellow_bg.png");
				hitBar = Image.createImage("/res/reaction_hitbar.png");
			}
			catch (Exception e){}
		}
			
		// Relies on the images loading above; a failed load leaves popupBg null and this throws.
		this.setX((Config.screenWidth - popupBg.getWidth()) / 2);
		this.width = popupBg.getWidth();
		this.setHeight(popupBg.getHeight());
		this.setY((Config.screenHeight - popupBg.getHeight()) / 2);
		
		// Amount the yellow zone is narrowed by, growing with the move count.
		this.lead = (redBg.getWidth() / 10) * (this.engine.moveCount + 1);
		
		// Minimum width of the yellow zone
		this.minWidth = redBg.getWidth() / 20;
	}
	
	public final boolean isInteractive()
	{
		return true;
	}
	
	public final boolean handleKey(int key, int action)
	{
		switch (action)
		{
		// Only fire is handled; all keys are reported as consumed because the popup takes the
		// input.
		case Canvas.FIRE:
			if (!this.finished)
			{
				// Mark the time spent.
				this.elapsed = System.currentTimeMillis() - this.startTime;
				
				// Calculate the bar coordinate.
				int barX = this.computeBarX(this.elapsed);
				// Calculate the yellow bar width.
				int width = this.computeBarWidth(this.elapsed);
				// Calculate the bar area x-coord.
				int start = this.getX() + (this.width - width) / 2;
				
				// Check whether we are inside the yellow bars.
				if (barX >= start && barX <= start + width)
				{
					this.success = true;
					
					// Update the entity.
					if (this.entity != null)
					{
						this.entity.stopped = false;
						this.entity.stopTime = Controller.elapsedTime();
					}
					
					// Increment the move count.
					this.engine.moveCount++;
				}
				else
					this.success = false;
				
				this.finished = true;
				
				// Schedule the expiry task one second from now.
				this.timer = new Timer();
				// Closes the popup one second after the result; pressing again is ignored since
				// finished is now true.
				this.timer.schedule(new ExpiryTask(this), new Date(System.currentTimeMillis() + 1000));
			}
			
			break;
			
		default:
			break;
		}
		return true;
	}
	
	public final void paint(Painter g)
	{
		if (this.startTime == 0) this.startTime = System.currentTimeMillis();
		
		// After finishing, the animation stays frozen at the moment of the key press.
		long curTime = this.finished ? this.startTime + this.elapsed : System.currentTimeMillis();
		
		g.drawImage(popupBg, this.getX(), this.getY(), Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(
				redBg, 
				this.getX() + (this.width - redBg.getWidth()) / 2,
				this.getY() + this.getHeight() / 2 + Layout.padding,
				Graphics.VCENTER | Graphics.LEFT);
		
		int barWidth = this.computeBarWidth(curTime - this.startTime);
		// The yellow image is clipped to the current zone width so it appears to shrink from both
		// sides.
		g.intersectClip(
				this.getX() + (this.width - barWidth) / 2,
				this.getY(),
				barWidth,
				Config.screenHeight);
		
		int alignedX = this.getX() + (this.width - yellowBg.getWidth()) / 2;
		
		g.drawImage(
				yellowBg, 
				alignedX,
				this.getY() + this.getHeight() / 2 + Layout.padding,
				Graphics.VCENTER | Graphics.LEFT);
		
		// Restores the full screen clip before drawing the hit bar.
		g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
		
		long elapsed = curTime - this.startTime;
		
		g.drawImage(
				hitBar, 
				this.computeBarX(elapsed),
				this.getY() + this.getHeight() / 2 + Layout.padding,
				Graphics.VCENTER | Graphics.HCENTER);
		
		// Draw printed text
		
		g.setColor(0xffffff);
		
		g.setFont(TextFont.smallPlain);
		
		String strInfo = Strings.localize("REACTION_GAME_INFO_1");
		
		if (!this.finished)
		{
			g.drawString(
					Strings.localize("REACTION_GAME_INFO_2"),
					this.getX() + this.width / 2,
					this.getY() + Layout.padding * 2,
					Graphics.TOP | Graphics.HCENTER);
		}
		else
			strInfo = this.success ? Strings.localize("REACTION_GAME_SUCCESS") : Strings.localize("REACTION_GAME_FAILURE");
		
		
		g.drawString(
				strInfo,
				this.getX() + this.width / 2,
				this.getY() + Layout.padding,
				Graphics.TOP | Graphics.HCENTER);
	}
	
	private int computeBarX(long timeMillis)
	{
		// Make a 1-second movement go all the way through.
		long virtualX = timeMillis * redBg.getWidth() / 1000;
		int startX = this.getX() + (this.width - redBg.getWidth()) / 2;
		// The bar sweeps across in one second and back in the next: even passes go left to right,
		// odd ones right to left. Example: 1500 ms on a 200-pixel bar gives virtualX 300, px 100,
		// odd pass, so it is 100 pixels from the right end.
		int px = (int)(virtualX % redBg.getWidth());
		return virtualX / redBg.getWidth() % 2 == 0
				? startX + px
						: startX + (redBg.getWidth() - px);
	}
	
	private int computeBarWidth(long timeMillis)
	{
		// Progress over ten seconds, in 16.16 fixed point.
		int progressPercents = (int)((timeMillis << 16) / 10000);
		// Example: 5000 ms gives 32768, half of 65536, so progressPixels is half the yellow image
		// width.
		int progressPixels = (progressPercents * yellowBg.getWidth()) >> 16;
		// The zone shrinks by the lead and by elapsed time, then is scaled.
		int actualWidth = (int)((this.yellowBg.getWidth() - this.lead - progressPixels) * this.scale);
		return Math.max(actualWidth, this.minWidth); // Sensitive zone can only shrink to a certain threshold.
	}
}
