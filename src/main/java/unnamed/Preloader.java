package unnamed;

import java.util.Timer;

/**
 * Loads the strings, the level and the images, then starts the frame timer.
 */
public final class Preloader extends Thread
{
	public final void run()
	{
		Strings.ensureLoaded();
		GameScene.engine = MapLoader.load("/res/level.dat");
		MainMenu.loadArrowImage();
		new Timer().schedule(new RepaintTask(), 0, 50);
	}
}
