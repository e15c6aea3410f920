package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple image wrapper.
 */
public final class ImageSprite extends Drawable {

    /** The image that is contained by the sprite. */
    private Image image;

    /** Whether to anchor the image to the bottom of the screen. */
    public boolean alternate = false;

    public ImageSprite(Image image) {
        this.image = image;
        super.x = 0;
        super.y = 0;
        // The size is taken from the image once; swapping the image later would not update it.
        super.width = image.getWidth();
        super.height = image.getHeight();
    }

    /** The background sprite is not blocking. */
    public final boolean isBlocking() {
        return false;
    }

    /** The background sprite does not contain points, so it is not clickable. */
    public final boolean containsPoint(int x, int y) {
        return false;
    }

    public final void paint(Painter g) {
        Image image = this.image;
        if (alternate) {
            // The image sits on the bottom screen edge, and x and y are ignored.
            g.drawImage(image, 0, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(image, super.x, super.y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
