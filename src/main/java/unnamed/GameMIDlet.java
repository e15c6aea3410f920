package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMIDlet extends MIDlet
{
	private boolean running = false;
	
	/**
	 * Notifies when this app has restarted.
	 */
	protected abstract void onRestart();
	
	public abstract State createState();
	
	protected final void startApp()
	{
		synchronized (this)
		{
			// A second startApp call, e.g. on resume, only notifies and enters the current state
			// again instead of rebuilding the app.
			if (this.running)
			{
				try
				{
					this.onRestart();
					Navigator.getInstance().enter(App.getInstance().state);
				}
				catch (IllegalStateException ex)
				{
				}
				
				return;
			}
			else
				this.running = true;
		}
		
		GameCanvas2 canvas = new GameCanvas2();
		canvas.setFullScreenMode(true);
		Display display = Display.getDisplay(this);
		Preloader preloader = new Preloader();
		Config.init(canvas);
		
		App.instance = new App(this, preloader, canvas, display);
		App.attributes = new Hashtable();
		
		Navigator.getInstance();
		// The first state is pushed before the canvas is shown so there is something to draw.
		Navigator.push(createState());
		
		display.setCurrent(canvas);
		
		preloader.start();
	}
	
	protected void destroyApp(boolean expected)
	{
		synchronized (this)
		{
			// Cleared so a later startApp builds everything again.
			this.running = false;
		}
		Navigator.reset();
		Registry.reset();
		App.instance = null;
		App.attributes = null;
	}
	
	protected void pauseApp()
	{
		try
		{
			State state = App.getInstance().state;
			// The state is left on pause and entered again on resume.
			state.onExit();
		}
		catch (IllegalStateException ex)
		{
		}
	}
}
