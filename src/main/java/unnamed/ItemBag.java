package unnamed;

/**
 * A set of level nodes.
 */
public final class ItemBag {

    /**
     * The nodes in the bag.
     */
    Node[] items = new Node[0];

    /**
     * Creates a new item bag.
     * 
     * @param items The level nodes.
     */
    public ItemBag(Node[] items) {
	// The given array is used as is, without a copy.
	this.items = items;
    }
}
