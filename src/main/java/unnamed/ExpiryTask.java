package unnamed;

import java.util.TimerTask;

/**
 * Closes a finished reaction game and resumes the clock; a lost one ends the game.
 */
final class ExpiryTask extends TimerTask
{
	private final ReactionGame game;
	
	ExpiryTask(ReactionGame game)
	{
		this.game = game;
	}
	
	public final void run()
	{
		App.getInstance().canvas.pop(this.game);
		// After a win the entity holds off from the first tick on.
		this.game.entity.advance(this.game.engine);
		// A lost game pauses the clock for GAME OVER before it runs again, so the blade still
		// over the player starts no second game.
		if (!this.game.success)
		{
			new Worker(new ResetAction(this.game.loop, this.game.engine)).start();
		}
		Controller.resumeTimer();
	}
}
