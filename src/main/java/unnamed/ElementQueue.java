package unnamed;

import java.util.Vector;

public final class ElementQueue
{
	private Vector items;
	private Drawable[] cached;
	private boolean finished;
	
	// Opens the queue for additions again.
	public final void reopen()
	{
		this.finished = false;
	}
	
	// Closes the queue for additions.
	public final void finish()
	{
		this.finished = true;
	}
	
	public final Drawable[] toArray()
	{
		// An IllegalStateException is thrown if the queue has not been finished.
		if (!this.finished)
			throw new IllegalStateException();
		
		// Copy the elements into a new array and keep it.
		Drawable[] result = new Drawable[this.items.size()];
		for (int i = 0; i < this.items.size(); ++i)
			result[i] = (Drawable) this.items.elementAt(i);
		// The array is rebuilt on every call, so later additions after reopen() show up next time;
		// callers get a fresh array each time.
		this.cached = result;
		return this.cached;
	}
	
	public final void add(Drawable element)
	{
		// Adding is only allowed between construction or reopen() and finish().
		if (this.finished)
			throw new IllegalStateException();
		
		this.items.addElement(element);
	}
	
	public ElementQueue()
	{
		this.items = new Vector();
		this.finished = false;
	}
}
