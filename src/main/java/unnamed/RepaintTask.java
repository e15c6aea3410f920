package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Each timer run advances the ticker and then asks the canvas to repaint.
 */
public final class RepaintTask extends TimerTask {
	public final void run() {
		App.getInstance().canvas.tick();
		((Canvas) App.getInstance().canvas).repaint();
	}
}
