package unnamed;

public final class GameScene extends State
{
	static Level engine;
	Controller loop;
	private ElementQueue queue;
	private static TimedBar timeBar;
			
	public final ElementQueue getQueue()
	{
		return this.queue;
	}

	public final void onExit()
	{
		this.queue = null;
		// Stops the controller thread started in onEnter before the reference is dropped.
		this.loop.running = false;
		this.loop = null;
	}

	public final void onEnter()
	{
		this.queue = new ElementQueue();

		this.loop = new Controller(engine);
		engine.restartLevel(loop);
		App.setAttribute("gameEngine", this.loop);

		// The controller runs on its own thread; onExit ends it by clearing its running flag.
		new Thread(loop).start();

		this.queue.add(new PlayerRenderer(Config.screenWidth, Config.screenHeight, engine, loop));
		this.queue.add(new ArrowScreen(this));
		this.queue.add(timeBar = new TimedBar());
		this.queue.add(new Overlay());
		
		// Level.timeBar must point at the bar created for this entry, since a new one is made each
		// time.
		Level.timeBar = timeBar;
	}
	
	public final void onUpdate()
	{
		super.onUpdate();
	}
}
