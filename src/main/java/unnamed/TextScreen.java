/*
 * Shows scrollable text on an overlay panel that slides in and out horizontally, optionally ending
 * with a highlighted choice that FIRE activates. The constructor joins and wraps the text and
 * starts the slide-in. handleKey scrolls, starts the slide-out on the right soft key, or starts a
 * ChoiceTask thread. paint advances the slide, pops the screen once it has left, and draws the
 * window of lines from scrollOffset plus the scroll arrows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends Drawable {
  private boolean closing;
	private int panelHeight;
	private MainMenu listener;
	private String fullText;
	private long startTime = -1;
	private boolean endReached = false;
	private int lineHeight;
	private int visibleLines;
	private String[] lines;
	private String choiceText = null;
	private static Image overlayImage;
	private static Image arrowsImage;
	private boolean opening = true;
	private int scrollOffset;
	private int slideOffset;
	private int wrapWidth;

	static {
		try {
			overlayImage = Image.createImage("/res/splash_overlay.png");
			arrowsImage = Image.createImage("/res/menu_arrows.png");
		} catch (Exception e) {
			
		}
	}
	
	public TextScreen(String[] options, MainMenu listener, int choiceIndex) {
		int lineLimit;
		StringBuffer buffer;
		int i;
		String[] wrapped;
		
		// With a non-negative choiceIndex, only the options before it are joined, with no
		// separators, and the option at choiceIndex becomes an unwrapped last line; later options
		// are dropped. For example, {"A ", "B ", "Go"} with index 2 gives the text "A B " and the
		// choice "Go".
		if (choiceIndex >= 0) {
			lineLimit = choiceIndex;
		} else {
			lineLimit = options.length;
		}
		
		buffer = new StringBuffer();
		for (i = 0; i < lineLimit; ++i) {
			buffer.append(options[i]);
		}
		
		this.fullText = buffer.toString();
		this.listener = listener;
		// Divides before multiplying, so a 240-pixel screen gives 210 and a 176-pixel screen gives
		// 154.
		this.wrapWidth = Config.screenWidth / 8 * 7;
		
		wrapped = TextWrapper.wrapText(this.fullText, this.wrapWidth, TextFont.plain.getFont());
		if (choiceIndex >= 0) {
			this.choiceText = options[choiceIndex];
			String[] c = new String[wrapped.length + 1];
			System.arraycopy(wrapped, 0, c, 0, wrapped.length);
			c[wrapped.length] = this.choiceText;
			this.lines = c;
		} else {
			this.lines = wrapped;
		}
		
		listener.beginExit();
		this.closing = true;
		this.opening = false;
		this.startTime = -1L;
		this.lineHeight = TextFont.plain.getAscent();
		this.panelHeight = (int)(overlayImage.getHeight() * 0.65);
		// A 200-pixel overlay gives a 130-pixel panel, which shows 8 lines at 16 pixels per line.
		this.visibleLines = this.panelHeight / this.lineHeight;
	}
	
	public final boolean isInteractive() {
		return true;
	}
	
	public final boolean handleKey(int keyCode, int gameAction) {
		if (keyCode == Config.rightSoftKey) {
			this.listener.reset();
			this.closing = false;
			this.opening = true;
			this.startTime = -1L;
		} else if (gameAction == Canvas.UP) {
			if (this.scrollOffset > 0) {
				--this.scrollOffset;
			}
		} else if (gameAction == Canvas.DOWN) {
			// Stops when the last line reaches the bottom of the window. With 12 lines and 8
			// visible, offsets run from 0 to 4; with fewer lines than the window, no scrolling
			// happens.
			if (this.scrollOffset < this.lines.length - this.visibleLines) {
				++this.scrollOffset;
			}
		}
		
		// Checked apart from the chain above, with keypad 5 excluded. It only acts after paint has
		// drawn the choice line in the current window.
		if (gameAction == Canvas.FIRE) {
			if (keyCode != Canvas.KEY_NUM5 && this.endReached) {
				new Thread(new ChoiceTask(this)).start();
			}
		}
		return true;
	}
	
	public final void paint(Painter painter) {
		// Resetting the font each frame undoes the underlined font left over from the choice line.
		painter.setFont(TextFont.plain);
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		}
		
		long elapsed = System.currentTimeMillis() - startTime;
		double scale = Config.screenWidth / 500.0;
		
		if (this.opening) {
			slideOffset = (int)(elapsed * scale);
			if (slideOffset > Config.screenWidth) {
				App.getInstance().canvas.pop(this);
			}
		} else if (closing) {
			slideOffset = Config.screenWidth - (int)(elapsed * scale);
			slideOffset = Math.max(slideOffset, 0);
			if (slideOffset == 0) {
				closing = false;
			}
		}
		
		// Half the leftover panel height centres the lines; 130 % 16 = 2 gives 1.
		int centring = this.panelHeight % this.lineHeight / 2;
		int nudgeY = Config.screenHeight - overlayImage.getHeight() + (int)(overlayImage.getHeight() * 0.1);
		painter.setColor(0xffffff);
		endReached = false;
		painter.drawImage(overlayImage, this.slideOffset, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		for (int i = 0; i < Math.min(lines.length, visibleLines); ++i) {
			if (i + scrollOffset == lines.length - 1) {
				if (choiceText != null) {
					painter.setFont(TextFont.underlined);
					painter.setColor(0x00ccff);
					endReached = true;
				}
			}
			painter.drawString(lines[i + scrollOffset], this.slideOffset + Config.screenWidth / 2, centring + nudgeY + this.lineHeight * i + this.lineHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		boolean canScrollUp = scrollOffset != 0;
		boolean canScrollDown = scrollOffset < this.lines.length - this.visibleLines;
		
		// Uses only the left half of the arrows image, centred horizontally, clipped to its top
		// half for up and its bottom half for down.
		int arrowX = (Config.screenWidth - arrowsImage.getWidth() / 2) / 2;
		int arrowY = Config.screenHeight - arrowsImage.getHeight();
		
		int halfWidth = arrowsImage.getWidth() / 2;
		int halfHeight = arrowsImage.getHeight() / 2;
		
		if (canScrollUp) {
			painter.intersectClip(arrowX, arrowY, halfWidth, halfHeight);
			painter.drawImage(arrowsImage, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
		}
		
		if (canScrollDown) {
			painter.intersectClip(arrowX, arrowY + halfHeight, halfWidth, halfHeight);
			painter.drawImage(arrowsImage, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	static String getChoiceText(TextScreen instance) {
		// Null when the screen was built with a negative choiceIndex.
		return instance.choiceText;
	}
}
