package unnamed;

/**
 * A cell of the level grid.
 */
public final class Point
{
	public int x;
	public int y;
	
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
