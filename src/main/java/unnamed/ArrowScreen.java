package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ArrowScreen extends Drawable {
  private final GameScene parent;
	private Image arrowsImage;

	ArrowScreen(GameScene parent) {
		this.parent = parent;
		this.arrowsImage = null;
		
		try {
			this.arrowsImage = Image.createImage("/res/arrows.png");
		} catch (Exception e) {
			
		}
	}
	
	public final boolean isInteractive() {
		return true;
	}
	
	/**
	 * The left soft key opens the menu only while the controller is idle.
	 */
	public final boolean handleKey(int keyCode, int gameAction) {
		if (keyCode == Config.leftSoftKey) {
			if (!Controller.isPaused()) {
				App.getInstance().canvas.push(new MenuScreen(this.parent.loop));
			}
		}
		return true;
	}
	
	/**
	 * Arrows are hidden while the controller is busy, matching when the soft key is ignored.
	 */
	public final void paint(Painter painter) {
		if (!Controller.isPaused()) {
			painter.drawImage(this.arrowsImage, 0, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
