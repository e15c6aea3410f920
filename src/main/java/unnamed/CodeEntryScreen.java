/*
 * Shows a code-entry panel that slides in over the bottom of the screen, reads digits 1 to 9 from
 * the keypad into a fixed-length buffer and, once the buffer is full, asks a CodeValidator whether
 * the code is right. The constructor and closeScreen only set the slide flags and clear startTime.
 * paint turns the elapsed time into a horizontal offset, ends the slide-in or pops the screen
 * after the slide-out, and draws one button per digit whose frame and digit row follow
 * resultState.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CodeEntryScreen extends Drawable {
  private static Image numbersImage;
	
	private static Image buttonsImage;
	
	private static Image overlayImage;
	
	private int slideOffset;
	private boolean opening = true;
	private boolean closing = false;
	/**
	 * 0 while entering, 1 after a rejected code and 2 after an accepted one. paint uses it as the
	 * buttonsImage frame column and the numbersImage row.
	 */
	private int resultState = 0;
	private byte digitCount;
	private byte[] enteredDigits;
	private long startTime;
	private CodeValidator checker;
	
	static {
		try {
			numbersImage = Image.createImage("/res/secretCodeNumbers.png");
			buttonsImage = Image.createImage("/res/secretCodeButtons.png");
			overlayImage = Image.createImage("/res/splash_overlay.png");
		} catch (Exception e) {
			
		}
	}
	
	public CodeEntryScreen(CodeValidator checker) {
		this.checker = checker;
		this.enteredDigits = new byte[checker.getDigitCount()];
		// Starts the slide-in. With closing set, paint moves slideOffset from the screen width
		// down to 0, timed from the first paint because startTime is -1.
		this.closing = true;
		this.opening = false;
		this.startTime = -1L;
	}
	
	public final boolean isInteractive() {
		return true;
	}
	
	/**
	 * Resets the validator and starts the slide-out; paint pops the screen once it has left the
	 * display.
	 */
	public final void closeScreen() {
		this.checker.reset();
		this.closing = false;
		this.opening = true;
		this.startTime = -1L;
	}
	
	public final boolean handleKey(int key, int gameAction) {
		if (key == Config.rightSoftKey) {
			closeScreen();
			return true;
		}
		// A full buffer means the last attempt was already judged, so the next key clears the
		// digits and the result before it is used.
		if (this.digitCount == this.enteredDigits.length) {
			this.resultState = 0;
			this.digitCount = 0;
			for (int i = 0; i < this.enteredDigits.length; ++i) {
				this.enteredDigits[i] = 0;
			}
		}
		byte digit;
		switch (key) {
		case Canvas.KEY_NUM1: digit = 1; break;
		case Canvas.KEY_NUM2: digit = 2; break;
		case Canvas.KEY_NUM3: digit = 3; break;
		case Canvas.KEY_NUM4: digit = 4; break;
		case Canvas.KEY_NUM5: digit = 5; break;
		case Canvas.KEY_NUM6: digit = 6; break;
		case Canvas.KEY_NUM7: digit = 7; break;
		case Canvas.KEY_NUM8: digit = 8; break;
		case Canvas.KEY_NUM9: digit = 9; break;
		default: digit = 0;
		}
		
		// Only the keys 1 to 9 enter a digit
		if (digit != 0) {
			enteredDigits[digitCount++] = digit;
		}
		if (digitCount == enteredDigits.length) {
			if (checker.validate(this, enteredDigits)) {
				resultState = 2;
			} else {
				resultState = 1;
			}
		}
		return true;
	}
	
	public final void paint(Painter painter) {
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		}
		
		long elapsed = System.currentTimeMillis() - startTime;
		// The panel moves one screen width per 500 ms. With a width of 240, after 250 ms the
		// offset is 120 whether sliding out (250 * 0.48) or in (240 - 120).
		double scale = Config.screenWidth / 500.0;
		if (this.opening) {
			this.slideOffset = (int)(elapsed * scale);
			if (this.slideOffset > Config.screenWidth) {
				App.getInstance().canvas.pop(this);
			}
		} else if (this.closing) {
			this.slideOffset = Config.screenWidth - (int)(elapsed * scale);
			this.slideOffset = Math.max(this.slideOffset, 0);
			if (this.slideOffset == 0) {
				this.closing = false;
			}
		}
		
		// Draw overlay background
		painter.drawImage(overlayImage, this.slideOffset, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		painter.setColor(0xff00ff);
		String code = "code";
		if (resultState == 0) {
			for (int i = 0; i < enteredDigits.length; i++) {
				code = code + enteredDigits[i];
			}
		} else if (resultState == 1) {
			code += " invalid";
		} else if (resultState == 2) {
			code += " valid";
		}

		int digitHeight = numbersImage.getHeight() / 3;
		// Centres the row of buttons, each a third of buttonsImage wide. A 120-pixel image and 4
		// digits give 40-pixel buttons and a 160-pixel row, so nudgeX is 40 on a 240-pixel screen.
		int nudgeX = (Config.screenWidth - buttonsImage.getWidth() / 3 * enteredDigits.length) / 2;
		// Centres the buttons vertically in the top three quarters of the overlay, whose top edge
		// is screenHeight minus its height because it is drawn bottom-anchored.
		int nudgeY = Config.screenHeight - overlayImage.getHeight() + ((int)(overlayImage.getHeight() * 0.75) - buttonsImage.getHeight()) / 2;
		int buttonWidth = buttonsImage.getWidth() / 3;
		int buttonHeight = buttonsImage.getHeight();
		int columnWidth = numbersImage.getWidth() / 10;
		
		for (int i = 0; i < enteredDigits.length; ++i) {
			painter.intersectClip(this.slideOffset + nudgeX + buttonWidth * i, nudgeY, buttonWidth, buttonHeight);
			// Shifting the image left by resultState button widths brings the matching frame into
			// the button's cell.
			painter.drawImage(buttonsImage, this.slideOffset + nudgeX + i * buttonWidth - resultState * buttonWidth, nudgeY, Graphics.TOP | Graphics.LEFT);
			painter.intersectClip(this.slideOffset + nudgeX + (buttonWidth - columnWidth) / 2 + buttonWidth * i, nudgeY + (buttonHeight - digitHeight) / 2, columnWidth, digitHeight);
			// Digit d selects column d of numbersImage's ten columns, with 0 for an empty slot,
			// and resultState selects one of its three rows.
			painter.drawImage(numbersImage, this.slideOffset + nudgeX + (buttonWidth - columnWidth) / 2 - enteredDigits[i] * columnWidth + buttonWidth * i, nudgeY + (buttonHeight - digitHeight) / 2 - digitHeight * resultState, Graphics.TOP | Graphics.LEFT);
		}
		painter.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
	}
}
