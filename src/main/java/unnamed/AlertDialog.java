package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A message on the popup images, closed with fire. One made with a Controller holds the game
 * clock while it is open. The exit form lists the slots of an exit and moves the player to the
 * one chosen.
 */
public final class AlertDialog extends Drawable implements Runnable
{
	private static Image popupTop;
	private static Image popupMiddle;
	private static Image popupBottom;
	
	static
	{
		try
		{
			popupTop = Image.createImage("/res/popup_top.png");
			popupMiddle = Image.createImage("/res/popup_middle.png");
			popupBottom = Image.createImage("/res/popup_bottom.png");
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Couldn't find the popup images.");
		}
	}
	
	private final Controller controller;
	private String[] lines;
	private TextFont font = TextFont.plain;
	private boolean score = false;
	private Level level;
	private Attributes exit;
	private int[] slots;
	private int selection = 0;
	
	public AlertDialog(String message)
	{
		this(null, message);
	}
	
	public AlertDialog(Controller controller, String message)
	{
		this.controller = controller;
		// Held from here, so the next tick cannot open a second dialog.
		if (controller != null)
			Controller.pauseTimer();
		this.lines = TextWrapper.wrapText(message, popupTop.getWidth() - 2 * Layout.padding, this.font.getFont());
	}
	
	/**
	 * The exit form: one line for each slot of the exit.
	 */
	public AlertDialog(Controller controller, Level level, Attributes exit)
	{
		this(controller, "");
		this.level = level;
		this.exit = exit;
		this.slots = new int[exit.countSlots()];
		this.lines = new String[this.slots.length];
		for (int i = 0, n = 0; i < 3; ++i)
		{
			if (exit.getSlot(i) > 0)
			{
				this.slots[n] = exit.getSlot(i);
				this.lines[n++] = Integer.toString(exit.getSlot(i));
			}
		}
	}
	
	public final void show()
	{
		new AlertThread(this).start();
	}
	
	/**
	 * The message is the gate code, shown in the bold font.
	 */
	public final void withCode()
	{
		this.font = TextFont.bold;
	}
	
	/**
	 * Closing this dialog leaves the game for the main menu.
	 */
	public final void withScore()
	{
		this.score = true;
	}
	
	public final boolean isInteractive()
	{
		return true;
	}
	
	public final boolean handleKey(int key, int action)
	{
		if (this.slots != null && action == Canvas.UP && this.selection > 0)
			--this.selection;
		else if (this.slots != null && action == Canvas.DOWN && this.selection < this.slots.length - 1)
			++this.selection;
		else if (action == Canvas.FIRE)
			this.close();
		return true;
	}
	
	private void close()
	{
		App.getInstance().canvas.pop(this);
		new Thread(this).start();
	}
	
	/**
	 * The rest of closing, off the key thread: the game goes on once fire is let go, so the press
	 * that closed the dialog is not taken as a press in the game.
	 */
	public final void run()
	{
		while ((App.getInstance().canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0)
			Controller.sleepBriefly();
		if (this.score)
		{
			Navigator.getInstance().exit();
			Navigator.close();
		}
		if (this.controller != null)
			Controller.resumeTimer();
		if (this.slots != null)
			this.controller.startTransition(this.level.conveyors[this.slots[this.selection] - 1], this.exit);
	}
	
	public final void paint(Painter g)
	{
		int lineHeight = this.font.getAscent();
		int textHeight = this.lines.length * lineHeight;
		int width = popupTop.getWidth();
		int left = (Config.screenWidth - width) / 2;
		int top = (Config.screenHeight - popupTop.getHeight() - textHeight - popupBottom.getHeight()) / 2;
		int textTop = top + popupTop.getHeight();
		
		g.drawImage(popupTop, left, top, Graphics.TOP | Graphics.LEFT);
		g.intersectClip(left, textTop, width, textHeight);
		for (int y = textTop; y < textTop + textHeight; y += popupMiddle.getHeight())
			g.drawImage(popupMiddle, left, y, Graphics.TOP | Graphics.LEFT);
		g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.drawImage(popupBottom, left, textTop + textHeight, Graphics.TOP | Graphics.LEFT);
		
		g.setFont(this.font);
		for (int i = 0; i < this.lines.length; ++i)
		{
			g.setColor(this.slots != null && i == this.selection ? 0xffcc00 : 0xffffff);
			g.drawString(this.lines[i], Config.screenWidth / 2, textTop + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
