package unnamed;

/**
 * Something the canvas paints; an interactive one that is enabled is offered the keys.
 */
public abstract class Drawable
{
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	
	/**
	 * Cleared while a drawable pushed on top takes the keys.
	 */
	public boolean enabled = true;
	
	public int getX()
	{
		return this.x;
	}
	
	public void setX(int x)
	{
		this.x = x;
	}
	
	public int getY()
	{
		return this.y;
	}
	
	public void setY(int y)
	{
		this.y = y;
	}
	
	public int getHeight()
	{
		return this.height;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public boolean isInteractive()
	{
		return false;
	}
	
	/**
	 * Returns true when the key is consumed.
	 */
	public boolean handleKey(int key, int action)
	{
		return false;
	}
	
	public abstract void paint(Painter painter);
}
