package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class PlatformRequestTask implements Runnable
{
	public final void run()
	{
		try
		{
			// Exit if the platform needs the app closed to handle the request.
			if (App.getInstance().midlet.platformRequest("http://www.publisher.example"))
			{
				App.getInstance().midlet.notifyDestroyed();
			}
		}
		catch (ConnectionNotFoundException ex)
		{
			// Shown when the platform cannot open the address.
			new AlertDialog(Strings.localize("PLATFORM_REQUEST_EX")).show();
		}
	}
}
