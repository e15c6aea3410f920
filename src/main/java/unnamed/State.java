package unnamed;

public abstract class State
{
	/**
	 * Each state supplies the queue of drawables to paint.
	 */
	public abstract ElementQueue getQueue();
	/* Does nothing by default */
	public void onUpdate(){}
	public abstract void onExit();
	public abstract void onEnter();
}
