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
	
	public final boolean handlesInput() {
		return true;
	}
	
	/**
	 * The fire key opens the menu only while the controller is idle.
	 */
	public final boolean onKeyPressed(int keyCode, int gameAction) {
		if (keyCode == Config.KEY_FIRE) {
			if (!Controller.isBusy()) {
				((GameCanvas)App.getInstance().canvas).push(new MenuScreen(this.parent.loop));
			}
		}
		return true;
	}
	
	/**
	 * Arrows are hidden while the controller is busy, matching when fire is ignored.
	 */
	public final void render(Painter painter) {
		if (!Controller.isBusy()) {
			painter.drawImage(this.arrowsImage, 0, Config.SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
