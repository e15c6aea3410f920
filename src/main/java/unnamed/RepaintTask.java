package unnamed;

import java.util.TimerTask;

/**
 * Each timer run applies the Navigator's pending change and then asks the canvas to repaint.
 */
public final class RepaintTask extends TimerTask {
	public final void run() {
		App.getInstance().canvas.tick();
		App.getInstance().canvas.repaint();
	}
}
