/*
 * Thread whose run pushes the alert dialog it was given onto the app's canvas.
 */
package unnamed;

final class AlertThread extends Thread
{
	private final AlertDialog error;

	AlertThread(AlertDialog error)
	{
		this.error = error;
	}
	
	public final void run()
	{
		App.getInstance().canvas.push(this.error);
	}
}
