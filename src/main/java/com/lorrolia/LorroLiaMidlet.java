package com.lorrolia;

import unnamed.App;
import unnamed.Controller;
import unnamed.GameMIDlet;
import unnamed.GameScreen;
import unnamed.State;

/**
 * MIDlet entry class; supplies the game state and forwards pause and resume to Controller.
 */
public class LorroLiaMidlet extends GameMIDlet
{
	public final State createState()
	{
		return new GameScreen();
	}
	
	protected void pauseApp()
	{
		super.pauseApp();
		// Any exception from the lookup or the Controller call is swallowed, so pausing never
		// fails; a throwing lookup skips pauseTimer.
		try
		{
			App.getAttribute("gameEngine");
			Controller.pauseTimer();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Resume counterpart of pauseApp; failures are ignored the same way.
	 */
	protected final void onRestart()
	{
		try
		{
			App.getAttribute("gameEngine");
			Controller.resumeTimer();
		}
		catch(Exception e)
		{
		}
	}
	
}
