package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The application canvas: paints its children bottom to top and hands the keys to them on a
 * KeyPollThread. A drawable pushed on top takes the keys from those beneath until it is popped.
 */
public abstract class GameCanvas extends javax.microedition.lcdui.game.GameCanvas
{
	public static boolean forceRepaint = false;
	
	long lastKeyTime;
	
	/**
	 * Set by the drawables while they animate.
	 */
	public boolean active;
	
	private final Vector children = new Vector();
	private final Vector overlays = new Vector();
	private final Painter painter = new Painter();
	private final KeyPollThread poller;
	
	protected GameCanvas()
	{
		// Key events stay on, so keyPressed is called for every key.
		super(false);
		this.poller = new KeyPollThread(this);
		new Thread(this.poller).start();
	}
	
	static Vector getChildren(GameCanvas canvas)
	{
		return canvas.children;
	}
	
	/**
	 * Queues the key for the KeyPollThread; keys beyond the five it holds are dropped.
	 */
	protected void keyPressed(int keyCode)
	{
		synchronized (this.poller)
		{
			if (this.poller.pending < this.poller.history.length - 1)
			{
				this.poller.history[++this.poller.pending] = keyCode;
				this.poller.notify();
			}
		}
	}
	
	public final void refresh()
	{
		this.repaint();
	}
	
	public void paint(Graphics g)
	{
		Drawable[] list;
		synchronized (this.children)
		{
			list = new Drawable[this.children.size()];
			this.children.copyInto(list);
		}
		this.painter.begin(g);
		this.painter.setColor(0);
		this.painter.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		for (int i = 0; i < list.length; ++i)
		{
			// Each child starts with the whole screen as its clip.
			this.painter.begin(g);
			list[i].paint(this.painter);
		}
	}
	
	public final void push(Drawable drawable)
	{
		synchronized (this.children)
		{
			this.children.addElement(drawable);
			this.overlays.addElement(drawable);
			this.arrange();
		}
		this.repaint();
	}
	
	public final void pop(Drawable drawable)
	{
		synchronized (this.children)
		{
			this.children.removeElement(drawable);
			this.overlays.removeElement(drawable);
			this.arrange();
		}
		this.repaint();
	}
	
	/**
	 * Makes the drawables of a state the children; what was pushed since before was taken stays on
	 * top of them.
	 */
	final void show(Drawable[] drawables, Vector before)
	{
		synchronized (this.children)
		{
			Vector opened = new Vector();
			for (int i = 0; i < this.overlays.size(); ++i)
			{
				if (!before.contains(this.overlays.elementAt(i)))
					opened.addElement(this.overlays.elementAt(i));
			}
			this.children.removeAllElements();
			this.overlays.removeAllElements();
			for (int i = 0; i < drawables.length; ++i)
				this.children.addElement(drawables[i]);
			for (int i = 0; i < opened.size(); ++i)
				this.push((Drawable) opened.elementAt(i));
			this.arrange();
		}
	}
	
	/**
	 * Only the top pushed drawable takes keys; with none pushed, all children do.
	 */
	private void arrange()
	{
		for (int i = 0; i < this.children.size(); ++i)
		{
			Drawable child = (Drawable) this.children.elementAt(i);
			child.enabled = this.overlays.isEmpty() || child == this.children.lastElement();
		}
	}
	
	/**
	 * The frame timer's tick: applies the Navigator's pending change.
	 */
	public final void tick()
	{
		if (Navigator.getInstance().isBusy())
			Navigator.getInstance().update();
	}
}
