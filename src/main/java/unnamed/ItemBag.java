package unnamed;

/**
 * A set of level nodes.
 */
public final class ItemBag {

    /**
     * The nodes in the bag.
     */
    Point[] items = new Point[0];

    /**
     * Creates a new item bag.
     * 
     * @param items The level nodes.
     */
    public ItemBag(Point[] items) {
	// The given array is used as is, without a copy.
	this.items = items;
    }
}
