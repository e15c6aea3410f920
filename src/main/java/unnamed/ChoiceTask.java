package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Asks the platform for the address on the last line of a TextScreen.
 */
final class ChoiceTask implements Runnable
{
	private final TextScreen screen;
	
	ChoiceTask(TextScreen screen)
	{
		this.screen = screen;
	}
	
	public final void run()
	{
		try
		{
			// Exit if the platform needs the app closed to handle the request.
			if (App.getInstance().midlet.platformRequest(TextScreen.getChoiceText(this.screen)))
			{
				App.getInstance().midlet.notifyDestroyed();
			}
		}
		catch (ConnectionNotFoundException ex)
		{
			new AlertDialog(Strings.localize("PLATFORM_REQUEST_EX")).show();
		}
	}
}
