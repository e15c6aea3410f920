package unnamed;

public final class Entity2
{
	// Entity type code (0-2)
	public int type;
	
	ItemBag owner;
	
	// The basic grid location
	int x;
	int y;
	
	// The movement speed of the entity
	int speed;
	
	// The amount of health the entity starts out with
	int health;
	
	int reload;
	
	public Entity2(int type, Point startPoint, int speed, ItemBag owner, int health, int reload)
	{
		// Only codes 0 to 2 are accepted; anything else fails at construction.
		if (type < 0 || type > 2) throw new IllegalArgumentException("Unrecognised entity type code: " + type +
				". A type code must be within the " +
				"range (0-2).");
		
		this.type = type;
		this.owner = owner;

		// Start the entity off at the given location
		this.x = startPoint.x;
		this.y = startPoint.y;
		
		// Set the entity's initial 'health' level
		this.health = type == 2 ? 150 : health;
		
		// Set the entity's movement speed
		this.speed = speed;
		
		this.reload = reload;
	}
}
