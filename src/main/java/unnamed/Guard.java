package unnamed;

/**
 * A switch on the floor: colour is its bit, mask the bits it needs pressed first (its own bit
 * needs none).
 */
public final class Guard
{
	public int x;
	public int y;
	public byte colour;
	public boolean open;
	public byte mask;
	public boolean pressed;
	
	public Guard(int x, int y, byte colour, boolean open, byte mask)
	{
		this.x = x;
		this.y = y;
		this.colour = colour;
		this.open = open;
		this.mask = mask;
	}
}
