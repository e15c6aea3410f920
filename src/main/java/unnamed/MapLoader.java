package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the level sections from a DataInputStream and also serves as a trigger that shows a text
 * alert.
 */
public final class MapLoader
{
	public boolean active;
	public int index;
	private String label;
	boolean oneShot;
	
	private MapLoader(int index, String label, boolean oneShot)
	{
		this.active = true;
		this.index = index;
		this.label = label;
		this.oneShot = oneShot;
	}
	
	public MapLoader()
	{
		super();
	}
	
	/**
	 * Returns false once a one-shot trigger has fired; otherwise shows the alert and returns true.
	 */
	public final boolean trigger(Controller c)
	{
		if(!active)
		{
			return false;
		}
		else
		{
			new AlertDialog(c, Strings.localize(Strings.localize(label))).show();
			if(oneShot)
			{
				active = false;
			}
			return true;
		}
	}
	
	/**
	 * Reads the level resource. The header is seven ints: width and height of the grid, the start
	 * cell and facing, and the finish cell. The sections follow in this order: tiles, markers,
	 * switches, conveyors, props, spawns, lasers, gates, watch cells; then the movers: a count, and
	 * for each its flag index (int), entity type (byte), speed in ms a cell, health, reload and
	 * reaction column (ints), and its path as a count of cells, each an x and a y (ints). Every
	 * tile then takes the members that follow from its type code.
	 */
	public static Level load(String name)
	{
		try
		{
			DataInputStream in = new DataInputStream(MapLoader.class.getResourceAsStream(name));
			Level level = new Level();
			level.tiles = new Cell2[in.readInt()][in.readInt()];
			level.startX = in.readInt();
			level.startY = in.readInt();
			level.startFacing = in.readInt();
			level.finishX = in.readInt();
			level.finishY = in.readInt();
			readTiles(in, level);
			readMarkers(in, level);
			readSwitches(in, level);
			readConveyors(in, level);
			readProps(in, level);
			readSpawns(in, level);
			readLasers(in, level);
			readGates(in, level);
			readWatchCells(in, level);
			level.movers = new Actor[in.readInt()];
			for(int i = 0; i < level.movers.length; i++)
			{
				int flagIndex = in.readInt();
				int type = in.readByte();
				int speed = in.readInt();
				int health = in.readInt();
				int reload = in.readInt();
				int column = in.readInt();
				Point[] path = new Point[in.readInt()];
				for(int j = 0; j < path.length; j++)
				{
					path[j] = new Point(in.readInt(), in.readInt());
				}
				Entity2 entity = new Entity2(type, path[0], speed, new ItemBag(path), health, reload);
				level.movers[i] = new Actor(flagIndex, entity, new Attributes(column, 0, 0, 0, 0, false, false, type));
			}
			in.close();
			for(int x = 0; x < level.tiles.length; x++)
			{
				for(int y = 0; y < level.tiles[x].length; y++)
				{
					if(level.tiles[x][y] != null)
					{
						level.tiles[x][y].derive();
					}
				}
			}
			return level;
		}
		catch(IOException e)
		{
			throw new IllegalStateException("Couldn't read the level " + name + ".");
		}
	}
	
	/**
	 * Every field is read, even unused ones, so the stream stays aligned for the next section.
	 */
	public static void readGates(DataInputStream in, Level level) throws IOException
	{
		int gateCount = in.readInt();
		level.gates = new TextWrapper[gateCount];
		for(int i = 0; i < gateCount; i++)
		{
			// name is not used
			in.readUTF();
			int tileX = in.readInt();
			int y = in.readInt();
			in.readByte();
			level.gates[i] = new TextWrapper(tileX, y);
		}
	}
	
	/**
	 * A count of zero leaves level.watchCells untouched rather than empty.
	 */
	public static void readWatchCells(DataInputStream in, Level level) throws IOException
	{
		int controlCount;
		if((controlCount = in.readInt()) != 0)
		{
			level.watchCells = new Point[controlCount];
			for(int i = 0; i < controlCount; i++)
			{
				int x = in.readInt();
				int y = in.readInt();
				level.watchCells[i] = new Point(x, y);
				Cell2 tc;
				// triggers are only stored when the cell has a tile
				if((tc = level.tileAt(level.watchCells[i])) != null)
				{
					// The trigger count is read only when the cell already has a tile, so the file
					// must omit it for empty cells or later reads shift.
					int triggerCount = in.readInt();
					for(int j = 0; j < triggerCount; j++)
					{
						int index = in.readInt();
						boolean oneShot = in.readBoolean();
						int decay = in.readInt() - 1;
						MapLoader l = new MapLoader(index, "", oneShot);
						// Triggers with a stored value of 0 or less are read and then dropped.
						if(decay >= 0)
						{
							tc.addTrigger(l);
						}
					}
				}
			}
		}
	}
	
	public static void readSwitches(DataInputStream in, Level level) throws IOException
	{
		// Each switch has an extra mask byte only when hasMask is set.
		int i = in.readInt();
		level.switches = new Guard[i];
		for(int j = 0; j < i; j++)
		{
			boolean open = in.readBoolean();
			byte tileColour = in.readByte();
			int x = in.readInt();
			int y = in.readInt();
			boolean hasMask = in.readBoolean();
			// Colour 3 gives mask 8; a colour of 7 gives a negative byte and 8 or more gives 0.
			byte tileMask = (byte)(1 << tileColour);
			if(hasMask)
			{
				tileMask = (byte)(1 << in.readByte());
			}
			level.switches[j] = new Guard(x, y, tileColour, open, tileMask);
		}
	}
	
	public static void readMarkers(DataInputStream in, Level level) throws IOException
	{
		int i = in.readInt();
		level.markers = new Point[i];
		for(int j = 0; j < i; j++)
		{
			int x = in.readInt();
			int y = in.readInt();
			level.markers[j] = new Point(x, y);
			Cell2 tc;
			// Markers reset the type of an existing tile to 0 and never create a tile.
			if((tc = level.tiles[x][y]) != null)
			{
				tc.type = 0;
			}
		}
	}
	
	public static void readProps(DataInputStream in, Level level) throws IOException
	{
		int i = in.readInt();
		level.props = new Item[i];
		for(int j = 0; j < i; j++)
		{
			level.props[j] = new Item(in);
		}
	}
	
	public static void readConveyors(DataInputStream in, Level level) throws IOException
	{
		int i = in.readInt();
		level.conveyors = new Attributes[i];
		for(int j = 0; j < i; j++)
		{
			// Constructor order differs from the read order: the three slots come first, and
			// column and row after the two skipped ints.
			int slotOne = in.readInt();
			int slotTwo = in.readInt();
			int slotThree = in.readInt();
			in.readInt();
			in.readInt();
			int column = in.readInt();
			int row = in.readInt();
			boolean visible = in.readBoolean();
			boolean solid = in.readBoolean();
			byte kind = in.readByte();
			level.conveyors[j] = new Attributes(column, row, slotOne, slotTwo, slotThree, visible, solid, kind);
		}
	}
	
	/**
	 * The second int sizes pendingMoves; more colour-flagged tiles than that count throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void readTiles(DataInputStream in, Level level) throws IOException
	{
		int arraySize = in.readInt();
		level.pendingMoves = new PathSegment[in.readInt()];
		in.readInt();
		int moveIndex = 0;
		for(int i = 0; i < arraySize; i++)
		{
			int x = in.readInt();
			int y = in.readInt();
			// imageId stays null unless the flag byte before it is true.
			int type = in.readByte();
			boolean flagColoursOff = in.readBoolean();
			boolean illuminated = in.readBoolean();
			boolean referenced = in.readBoolean();
			byte colourId = in.readByte();
			String imageId = null;
			if(in.readBoolean())
			{
				ImageCache.preload(imageId = in.readUTF());
			}
			Cell2 tc;
			// Tiles may repeat a coordinate; the existing cell is updated, not replaced.
			if((tc = level.tiles[x][y]) == null)
			{
				tc = level.tiles[x][y] = new Cell2();
			}
			if(flagColoursOff)
			{
				level.pendingMoves[moveIndex] = new PathSegment(colourId, new Point(x, y));
				tc.moveColour = colourId;
				moveIndex++;
			}
			else if(colourId == -1 && !referenced)
			{
				clearColour(tc);
				tc.type = (byte)type;
			}
			else if((colourId & 0x80) <= 0 && !referenced)
			{
				tc.type = (byte)type;
				tc.colour = colourId;
			}
			else
			{
				tc.prop = new ImageCache(imageId, referenced, illuminated);
				clearColour(tc);
			}
		}
	}
	
	public static void readSpawns(DataInputStream in, Level level) throws IOException
	{
		int i = in.readInt();
		level.spawns = new Cell[i];
		for(int j = 0; j < i; j++)
		{
			int x = in.readInt();
			int y = in.readInt();
			int vx = in.readInt();
			int vy = in.readInt();
			level.spawns[j] = new Cell();
			level.spawns[j].position = new Point(x, y);
			level.spawns[j].phase = vx;
			level.spawns[j].delay = vy;
		}
	}
	
	public static void readLasers(DataInputStream in, Level level) throws IOException
	{
		int i = in.readInt();
		level.lasers = new Cell[i];
		for(int j = 0; j < i; j++)
		{
			int x = in.readInt();
			// Laser rows are stored one below the file value.
			int y = in.readInt() + 1;
			int vx = in.readInt();
			int vy = in.readInt();
			in.readByte();
			level.lasers[j] = new Cell();
			level.lasers[j].position = new Point(x, y);
			level.lasers[j].phase = vx;
			level.lasers[j].delay = vy;
		}
	}
	
	private static void clearColour(Cell2 tc)
	{
		if(tc.isColoured())
		{
			tc.colour = 0;
		}
		tc.enabled = false;
	}
	
}
