/*
 * Draws the play time, the clock's elapsed time less the start time, in small bold white at the
 * top right, inset by the popup padding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The play clock over the board.
 */
public final class Overlay extends Drawable
{
	public final void paint(Painter painter)
	{
		painter.setFont(TextFont.smallBold);
		painter.setColor(0xffffff);
		painter.drawString(Controller.formatTime(Controller.elapsedTime() - Controller.getStartTime()), Config.screenWidth - Layout.padding, Layout.padding, Graphics.TOP | Graphics.RIGHT);
	}
}
