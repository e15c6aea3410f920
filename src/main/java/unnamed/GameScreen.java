/*
 * Main menu state: entering builds a fresh ElementQueue holding a MainMenu, and leaving drops the
 * queue.
 */
package unnamed;

/**
 * The main menu state.
 */
public final class GameScreen extends State
{
	private ElementQueue queue;
	
	public final ElementQueue getQueue()
	{
		return this.queue;
	}
	
	public final void onEnter()
	{
		this.queue = new ElementQueue();
		this.queue.add(new MainMenu());
	}
	
	public final void onExit()
	{
		this.queue = null;
	}
}
