package unnamed;

/**
 * A mover: walks the cells of its path, in order and round again, one cell every duration ms.
 */
public final class Actor extends Entity
{
	/**
	 * The level flag that must be set for this mover to walk, see and be drawn.
	 */
	public int flagIndex;
	public Entity2 entity;
	/**
	 * column 1 halves the speed of the reaction game this mover starts.
	 */
	public Attributes attrs;
	/**
	 * The cell it stands on, or is walking into while stage is 0, and the next one.
	 */
	public Point cell;
	public Point target;
	/**
	 * The way it walked into cell, which is also the way it looks.
	 */
	public int direction;
	/**
	 * 0 while walking into cell, 1 standing.
	 */
	public int stage = 1;
	public long startTime;
	public long duration;
	/**
	 * Set while it sees the player; armed when it saw the player on its step before too, and both
	 * together end the game.
	 */
	public boolean triggered;
	public boolean armed;
	/**
	 * Set while it leaves the player be after the player won a reaction game against it; locked
	 * when it still sees the player then.
	 */
	public boolean pushed;
	public boolean locked;
	private int step = 0;
	
	public Actor(int flagIndex, Entity2 entity, Attributes attrs)
	{
		this.flagIndex = flagIndex;
		this.entity = entity;
		this.attrs = attrs;
		this.duration = entity.speed;
		Point[] path = entity.owner.items;
		this.cell = path[0];
		this.target = path[1 % path.length];
		this.direction = directionOf(this.cell, this.target);
		this.startTime = Controller.elapsedTime();
	}
	
	public final Point getPosition()
	{
		return this.cell;
	}
	
	public final void update(Level level)
	{
		advance(level);
		long now = Controller.elapsedTime();
		if (now - this.startTime >= this.duration)
		{
			Point[] path = this.entity.owner.items;
			Point from = this.cell;
			this.step = (this.step + 1) % path.length;
			this.cell = this.target;
			this.target = path[(this.step + 1) % path.length];
			this.stage = from == this.cell ? 1 : 0;
			if (this.stage == 0)
				this.direction = directionOf(from, this.cell);
			this.startTime = now;
			this.armed = this.triggered;
			this.triggered = level.findInteractablesAt(level.playerX, level.playerY).contains(this);
		}
		this.pushed = !this.interactive;
		this.locked = this.pushed && this.triggered;
	}
	
	/**
	 * 0 up, 1 left, 2 down, 3 right; a cell straight below or in place counts as down.
	 */
	private static int directionOf(Point from, Point to)
	{
		if (to.x < from.x)
			return 1;
		if (to.x > from.x)
			return 3;
		if (to.y < from.y)
			return 0;
		return 2;
	}
}
