package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TouchCanvas extends GameCanvas
{
    protected void pointerPressed(int x, int y)
    {
        // A press starts a possible tap; a drag of more than 15 pixels turns it into a swipe.
        this.dragged = false;
		this.lastX = x;
		this.lastY = y;
	}
    
    protected void pointerReleased(int x, int y)
    {
    	if (!this.dragged)
    	{
    		// A tap in the bottom 30 pixels acts as a soft key, left or right half choosing which;
    		// elsewhere it sends fire.
    		if (y > this.getHeight() - 30)
    		{
    			if (x < this.getWidth() / 2)
            	    this.keyPressed(Config.leftSoftKey);
            	else
            		this.keyPressed(Config.rightSoftKey);
    		}
    		else
    			this.keyPressed(this.getKeyCode(FIRE));
    		
    		// Some devices need the repaint forced right after the synthetic key press.
    		if (GameCanvas.forceRepaint)
    		{
    			this.repaint();
    			this.serviceRepaints();
    		}
    	}
    }
    
    protected void pointerDragged(int x, int y)
    {
    	// Find deviation from last position.
    	int deviationX = x > this.lastX ? x - this.lastX : this.lastX - x;
    	int deviationY = y > this.lastY ? y - this.lastY : this.lastY - y;
    	
    	boolean positiveX = x > this.lastX;
    	boolean positiveY = y > this.lastY;

    	// Ties between deviations send no key but still mark the gesture as a drag.
    	if (deviationX > 15 || deviationY > 15)
    	{
	    	// The direction key is picked from the larger deviation and whether x or y increased.
	    	if (deviationX > deviationY && !positiveX)
	    		this.keyPressed(this.getKeyCode(LEFT));
	    	else if (deviationX > deviationY && positiveX)
	    		this.keyPressed(this.getKeyCode(RIGHT));
	    	else if (deviationY > deviationX && positiveY)
	    		this.keyPressed(this.getKeyCode(DOWN));
	    	else if (deviationY > deviationX && !positiveY)
	    		this.keyPressed(this.getKeyCode(UP));
	    	
	    	// The next key needs another 15 pixels from here.
	    	this.lastX = x;
	    	this.lastY = y;
	    	this.dragged = true;
    	 }
    }
    
    private int lastX = 0;
    private int lastY = 0;
    private boolean dragged = false;
    
    public TouchCanvas()
    {
        Registry.getInstance();
        Navigator.getInstance();
    }

    protected void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
    }

    public void paint(Graphics g)
    {
	    super.paint(g);
    }

    public static void logException(Exception ex)
    {
		if (ex != null && ("Exception: " + ex.getClass().getName() + " / " + ex.getMessage()) != null) ex.getMessage();
	
		// Lets the navigator finish pending work even after an error.
		if (Navigator.getInstance().isBusy())
			Navigator.getInstance().update();
		
		if (ex != null && ("Exception: " + ex.getClass().getName() + " / " + ex.getMessage()) != null) ex.getMessage();
    }
}
