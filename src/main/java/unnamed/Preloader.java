package unnamed;

import java.util.Timer;

/**
 * Loads the strings, the level and the images, then starts the frame timer.
 */
public final class Preloader extends Thread
{
	public final void run()
	{
		// The host's timer thread can miss a task scheduled the moment it starts, so it is made
		// first and has the loading time to settle into its wait.
		Timer timer = new Timer();
		Strings.ensureLoaded();
		GameScene.engine = MapLoader.load("/res/level.dat");
		MainMenu.loadArrowImage();
		timer.schedule(new RepaintTask(), 0, 50);
	}
}
