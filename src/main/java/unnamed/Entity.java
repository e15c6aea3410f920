package unnamed;

/**
 * Something on the level that can catch the player: when interactive, touching it starts the
 * reaction game.
 */
public abstract class Entity
{
	public boolean interactive;
	public boolean highlighted;
	/**
	 * Cleared, with stopTime set, when the player wins a reaction game against this entity; it then
	 * leaves the player be for three seconds.
	 */
	public boolean stopped;
	public long stopTime;
	
	public void advance(Level level)
	{
		if (!this.stopped && Controller.elapsedTime() - this.stopTime >= 3000L)
			this.stopped = true;
		this.interactive = this.stopped;
		this.highlighted = this.interactive;
	}
}
