package unnamed;

import java.util.Hashtable;

public final class Registry
{
	private static int nextId = 1000;
	
	/**
	 * Backing map for the registry.
	 */
	private Hashtable entries;
	
	private static Registry instance = null;
	
	public static Registry getInstance()
	{
		// Created lazily; reset() drops it so the next call makes an empty registry.
		if (Registry.instance == null)
			Registry.instance = new Registry();
		return Registry.instance;
	}
	
	private Registry()
	{
		this.entries = new Hashtable();
	}
	
	/**
	 * Looks up the entry registered under the given ID.
	 * 
	 * @param screenId The ID of the screen to look up.
	 * @return The entry the specified ID refers to, or null.
	 */
	public final ScreenRef lookup(int screenId)
	{
		return (ScreenRef)this.entries.get(new Integer(screenId));
	}
	
	/**
	 * Registers the given screen.
	 * 
	 * @param screen The screen to register.
	 * @return The unique identifier for this screen.
	 */
	public final int register(State screen)
	{
		ScreenRef ref = new ScreenRef();
		ref.screen = screen;
		// IDs keep increasing from 1000 across clear() and reset(), so an old ID never maps to a
		// newer screen.
		int id = Registry.nextId++;
		this.entries.put(new Integer(id), ref);
		return id;
	}
	
	/**
	 * Empties the registry.
	 */
	public final void clear()
	{
		// Replaces the map instead of emptying it.
		this.entries = new Hashtable();
	}
	
	public static void reset()
	{
		Registry.instance = null;
	}
}
