package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tile of the level. Its type code is also its base frame in the tile strip.
 */
public final class Cell2
{
	private static final int FLOOR = 0, WALL = 1, GATE = 2, LOCKED = 3, PRESSURE = 4, KEYPAD = 5;
	
	/**
	 * The type table: type code, what a tile of that type is, its direction. A security gate is
	 * shut while the level is active, a locked door until the blocks are on the markers, and a
	 * keypad is a wall the player uses while facing the keypad's direction. Codes 0 to 4 and 41 are floor that takes a
	 * pushed block, 9 is the coloured door, and a code not listed is plain floor.
	 */
	private static final int[][] TYPES = {{5, WALL, 0}, {6, WALL, 0}, {8, WALL, 0}, {10, WALL, 0}, {14, WALL, 0},
		{7, GATE, 0}, {11, LOCKED, 0}, {12, PRESSURE, 0}, {20, KEYPAD, 0}, {21, KEYPAD, 1}, {22, KEYPAD, 2}, {23, KEYPAD, 3}};
	
	public static int tileSize = 16;
	
	private static Image strip;
	
	static
	{
		try
		{
			strip = Image.createImage("/res/tiles.png");
		}
		catch (IOException ex)
		{
			throw new IllegalStateException("Couldn't find the tile strip.");
		}
	}
	
	public byte type;
	public byte colour;
	public byte moveColour;
	public ImageCache prop;
	public boolean enabled = true;
	/**
	 * Kind of the pushable block on this tile, 0 for none; it is also the block's frame.
	 */
	public int occupant;
	public MapLoader trigger;
	private Vector triggers = new Vector();
	
	public boolean blocked;
	public boolean locked;
	public boolean pressure;
	public boolean openable;
	public int direction;
	private boolean wall;
	
	/**
	 * Sets the members that follow from the type code, by the table above.
	 */
	final void derive()
	{
		int kind = FLOOR;
		this.direction = 0;
		for (int i = 0; i < TYPES.length; ++i)
		{
			if (TYPES[i][0] == this.type)
			{
				kind = TYPES[i][1];
				this.direction = TYPES[i][2];
			}
		}
		this.wall = kind == WALL || kind == KEYPAD;
		this.blocked = kind == GATE;
		this.openable = kind == GATE;
		this.locked = kind == LOCKED;
		this.pressure = kind == PRESSURE;
	}
	
	public final void addTrigger(MapLoader trigger)
	{
		if (this.trigger == null)
			this.trigger = trigger;
		this.triggers.addElement(trigger);
	}
	
	public final Vector getTriggers()
	{
		return this.triggers;
	}
	
	/**
	 * The player may step here: an enabled tile that is not a wall.
	 */
	public final boolean isOpen()
	{
		return this.enabled && !this.wall;
	}
	
	/**
	 * A pushable block stands here.
	 */
	public final boolean isSolid()
	{
		return this.occupant != 0;
	}
	
	/**
	 * True where a mover's view goes on past this tile; markTiles hides what lies behind the rest.
	 */
	public final boolean isSeeThrough()
	{
		return this.isOpen();
	}
	
	public final boolean isColoured()
	{
		return this.colour != 0;
	}
	
	/**
	 * Draws frame n of the tile strip turned by rotation quarter turns (0 up, 1 left, 2 down, 3
	 * right) with its top-left at x, y.
	 */
	public static void drawFrame(Painter painter, int frame, int rotation, int x, int y)
	{
		int[] transforms = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};
		painter.drawRegion(strip, frame * tileSize, tileSize, tileSize, transforms[rotation & 3], x, y);
	}
}
