package unnamed;

import java.util.Vector;

/**
 * The stack of states. A pushed state waits until the frame timer's tick calls update, which
 * enters it and puts its drawables on the canvas.
 */
public final class Navigator
{
	private static Navigator instance = null;
	
	private final Vector states = new Vector();
	private State pending = null;
	
	public static Navigator getInstance()
	{
		if (instance == null)
			instance = new Navigator();
		return instance;
	}
	
	public static void push(State state)
	{
		Navigator navigator = getInstance();
		synchronized (navigator)
		{
			navigator.pending = state;
		}
	}
	
	public final synchronized boolean isBusy()
	{
		return this.pending != null;
	}
	
	public final void update()
	{
		State state;
		synchronized (this)
		{
			state = this.pending;
			this.pending = null;
			if (state == null)
				return;
			this.states.addElement(state);
		}
		this.enter(state);
	}
	
	/**
	 * Enters the state and makes its drawables the canvas's children; what is pushed meanwhile
	 * stays on top of them.
	 */
	final void enter(State state)
	{
		GameCanvas canvas = App.getInstance().canvas;
		Vector before;
		synchronized (GameCanvas.getChildren(canvas))
		{
			before = new Vector();
			for (int i = 0; i < GameCanvas.getChildren(canvas).size(); ++i)
				before.addElement(GameCanvas.getChildren(canvas).elementAt(i));
		}
		state.onEnter();
		state.getQueue().finish();
		App.getInstance().state = state;
		canvas.show(state.getQueue().toArray(), before);
		canvas.repaint();
	}
	
	/**
	 * Leaves every state.
	 */
	public static void clear()
	{
		Navigator navigator = getInstance();
		synchronized (navigator)
		{
			while (!navigator.states.isEmpty())
				navigator.exit();
		}
	}
	
	/**
	 * Leaves the current state.
	 */
	public final synchronized void exit()
	{
		State state = (State) this.states.lastElement();
		this.states.removeElement(state);
		state.onExit();
	}
	
	/**
	 * With no state left, shows the MIDlet's first state again.
	 */
	public static void close()
	{
		Navigator navigator = getInstance();
		synchronized (navigator)
		{
			if (navigator.states.isEmpty())
				push(((GameMIDlet) App.getInstance().midlet).createState());
		}
	}
	
	public static void reset()
	{
		instance = null;
	}
}
