/*
 * Renders the main menu as a rotating wheel of six localized items that slides in from the left,
 * and maps up, down and fire to wheel turns or menu actions. handleKey changes the selection and
 * starts a 500 ms turn. paint runs every frame and derives the slide offset and the turn progress
 * from the clock, then draws each box with blended colours and the arrow hint. reset and beginExit
 * restart the slide by clearing animStart.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Drawable {
	private long animStart = -1;
	
	private static final byte[] pattern = new byte[]{2, 3, 2, 1, 2, 1,
		8, 7, 6};
	
	private static Image arrowImage = null;
	
	private long lastInput = 0;
	private boolean movingDown = false;
	
	private boolean entering = true, leaving = false;
	private boolean idle = true;
	private boolean moving = false;
	
	private int offsetX = 0;
	
	public final void startAnimation() {
		animStart = System.currentTimeMillis();
		App.getInstance().canvas.active = true;
		App.getInstance().canvas.repaint();
	}

	public final void reset() {
		leaving = false;
		entering = true;
		animStart = -1;
		idle = true;
	}
	
	public final void beginExit() {
		leaving = true;
		entering = false;
		animStart = -1;
		idle = false;
	}
	
	/**
	 * paint reads the arrow image's size while the menu is idle, so this load has to succeed
	 * before the first idle frame.
	 */
	public static void loadArrowImage() {
		if (arrowImage == null) {
			try {
				arrowImage = Image.createImage("/res/menu_arrows.png");
			} catch (IOException ex) {}
		}
	}
	
	private String[] items = new String[] {
		Strings.localize("HOW_TO_PLAY"),
		Strings.localize("ABOUT"),
		Strings.localize("VISIT_WEBSITE"),
		Strings.localize("EXIT"),
		Strings.localize("PLAY"),
		Strings.localize("CODE"),
	};
	
	/**
	 * The item in focus is items[(selected + 2) % 6], which is drawn at wheel slot 2, so the start
	 * value 2 puts PLAY in focus.
	 */
	private int selected = 2;
	
	public MainMenu() {
		setX(Config.screenWidth >> 1);
		setY(Config.screenHeight >> 1);
	}
	
	public final boolean isInteractive() {
		return true;
	}
	
	/**
	 * Always returns true, so the key poller stops offering the key to later children, even while
	 * input is ignored.
	 */
	public final boolean handleKey(int key, int action) {
		if (moving || entering || leaving) return true;
		
		switch (action) {
		case Canvas.UP :
			lastInput = System.currentTimeMillis();
			movingDown = true;
			moving = true;
			
			selected++;
			if (selected >= items.length) selected = 0;
			
			break;
		case Canvas.DOWN :
			lastInput = System.currentTimeMillis();
			movingDown = false;
			moving = true;
			
			selected--;
			if (selected == -1) selected = items.length - 1;
			
			break;
		// Through the (selected + 2) % 6 rule, 2 is PLAY, 4 HOW_TO_PLAY, 5 ABOUT, 1 EXIT, 0
		// VISIT_WEBSITE and 3 CODE.
		case Canvas.FIRE :
			if (selected == 2) {
				Navigator.clear();
				Navigator.push(new GameScene());
			} else if (selected == 4) {
				App.getInstance().canvas.push(
						new TextScreen(new String[]
						{
							Strings.localize("HOW_TO_PLAY_BODY")
						}, this, -1));
			} else if (selected == 5) {
				App.getInstance().canvas.push(
						new TextScreen(new String[]
                                      {
                                              Strings.localize("ABOUT_BODY"), Strings.localize("ABOUT_URL")
                                      }, this, 1));
			} else if (selected == 1) {
				App.getInstance().midlet.notifyDestroyed();
			}else if (selected == 0) {
				new Thread (new PlatformRequestTask()).start();
			} else if (selected == 3) {
				beginExit();
				App.getInstance().canvas.push(new CodeEntryScreen(
						new Transition(pattern, this)));
			}
			
			break;
		}
		
		return true;
	}
	
	public final void paint(Painter g) {
		// A cleared animStart restarts the clock here, so the first frame after construction,
		// reset or beginExit begins its slide at mark 0.
		if (animStart == -1) startAnimation();
		
		App.getInstance().canvas.active = true;
		
		long delta = 0;
		if ((delta = System.currentTimeMillis() - lastInput) >= 500) {
			moving = false;
		}
		
		long mark = System.currentTimeMillis() - animStart;
		// Pixels per millisecond, so that a full slide takes 500 ms: on a 240-pixel screen speed
		// is 0.48, and 250 ms into entering offsetX is -240 + 120 = -120, held at 0 from 500 ms
		// on.
		double speed = Config.screenWidth / 500.0;
		
		if (entering) {
			offsetX = 0 - Config.screenWidth + (int) (mark * speed);
			offsetX = Math.min(offsetX, 0);
			
			if (offsetX == 0) {
				entering = false;
			}
		} else if (leaving) {
			offsetX = 0 - (int) (mark * speed);
			
			if (offsetX < 0 - Config.screenWidth) {
				leaving = false;
			}
		}
		
		g.setFont(TextFont.smallBold);
		
		// angle between two neighbouring items on the wheel
		double itemAngle = 0.47123889803846897;
		
		for (int i = 0; i < 6; i++) {
			long elapsed = moving ? delta : 0;
			int centerY = Config.screenHeight / 3 << 1;
			int width = Config.screenWidth / 10 * 7;
			int halfHeight = Config.screenHeight / 2;
			int step = halfHeight / 5;
			
			// Rotation grows linearly and stops at one item angle, so a turn finishes in about 236
			// ms, while moving stays set until 500 ms.
			double rotation = elapsed / 500.0;
			if (rotation > itemAngle) {
				rotation = itemAngle;
			}
			
			int alpha = (int) (rotation / itemAngle * 100.0);
			
			boolean losingFocus = false;
			boolean gainingFocus;
			int slot = i;
			String label = items[(slot + selected) % items.length];
			
			if (moving) {
				if (movingDown) {
					int previous = (slot + selected - 1) % items.length;
					// The result is negative only when slot and selected are both 0, and that slot
					// stays empty for the frame.
					if (previous == -1) continue;
					
					label = items[previous];
					// The labels are taken one item back and the rotation is negated, so each box
					// starts where it stood before the key and moves up toward the slot above.
					rotation = -rotation;
					losingFocus = slot == 3;
					gainingFocus = slot == 2;
				} else {
					label = items[(slot + selected) % items.length];
					losingFocus = slot == 2;
					gainingFocus = slot == 3;
					// Here the labels already follow the new selection and slot is lowered by one,
					// so each box starts one place up and moves down into its slot as rotation
					// grows.
					slot--;
				}
			} else {
				gainingFocus = slot == 2;
			}
			
			// Each slot sits on a circle, and the sine of its angle sets both how much the box
			// widens and how tall it is, so boxes near the ends of the wheel shrink.
			double slotAngle = slot * itemAngle + 0.6283185307179586;
			int halfWidth = width / 2;
			int baseWidth = (int) (width * 0.75);
			int bulge = (int) (Math.sin(slotAngle + rotation) * halfWidth);
			int boxHeight = (int) (Math.sin(slotAngle + rotation) * step);
			int xpos = (Config.screenWidth - (baseWidth + bulge)) / 2 + offsetX;
			// Each slot adds one step, the turn fraction adds up to one more, and slot 2 lands
			// exactly on centerY.
			int ypos = (int) (slot * step + rotation / itemAngle * step) + step / 2 + centerY - (int) (2.5 * step);
			int boxWidth = baseWidth + bulge;
			
			if (boxHeight >= 6) {
				if (losingFocus || gainingFocus) {
					if (gainingFocus) {
						g.setColor(Colors.blend(2167824, 15751720, alpha));
					} else if (losingFocus) {
						g.setColor(Colors.blend(15751720, 2167824, alpha));
					}
					
					g.intersectClip(xpos, ypos - boxHeight / 2, boxWidth, boxHeight);
					g.fillRoundRect(xpos, ypos - boxHeight / 2,
							boxWidth + 1, boxHeight);
					
					if (gainingFocus) {
						g.setColor(Colors.blend(2167824, 15954485, alpha));
					} else if (losingFocus) {
						g.setColor(Colors.blend(15954485, 2167824, alpha));
					}
					
					// upper half in a second shade
					g.intersectClip(xpos, ypos - boxHeight / 2, boxWidth,
							boxHeight / 2);
					g.fillRoundRect(xpos, ypos - boxHeight / 2,
							boxWidth + 1, boxHeight);
					
					g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
				}
				
				if (gainingFocus) {
					g.setColor(Colors.blend(8209706, 16495706, alpha));
				} else if (losingFocus) {
					g.setColor(Colors.blend(16495706, 8209706, alpha));
				} else {
					g.setColor(8209706);
				}
				
				g.drawRoundRect(xpos, ypos - boxHeight / 2, boxWidth, boxHeight);
				
				if (gainingFocus) {
					g.setColor(Colors.blend(8089197, 16777215, alpha));
				} else if (losingFocus) {
					g.setColor(Colors.blend(16777215, 8089197, alpha));
				} else {
					g.setColor(5985106);
				}
				
				// The label is drawn only when the box is taller than the font's ascent, centred
				// horizontally and vertically.
				if (g.getFont().getAscent() < boxHeight) {
					g.drawString(label, Config.screenWidth / 2 + offsetX,
							ypos + 1, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			
			if (slot == 2 && !entering && !leaving && idle) {
				g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
				
				int xpos1 = Config.screenWidth - (int) (0.89 * Config.screenWidth);
				xpos1 = Config.screenWidth - (xpos1 / 2);
				int ypos1 = Config.screenHeight / 2 + halfHeight / 3;
				
				int sxoff = arrowImage.getWidth() / 2;
				int syoff = arrowImage.getHeight() / 2;
				
				// right half of the image: both arrows at rest
				g.intersectClip(xpos1, ypos1 - syoff, sxoff, syoff << 1);
				
				g.drawImage(arrowImage, xpos1 - sxoff, ypos1 - syoff, Graphics.TOP | Graphics.LEFT);
				
				g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
				
				// left half of the image: the arrow of the current move
				if (moving) {
					if (movingDown) {
						g.intersectClip(xpos1, ypos1 - syoff, sxoff, syoff);
						
						g.drawImage(arrowImage, xpos1, ypos1 - syoff, Graphics.TOP | Graphics.LEFT);
						
						g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
					} else {
						g.intersectClip(xpos1, ypos1, sxoff, syoff);
						
						g.drawImage(arrowImage, xpos1, ypos1 - syoff, Graphics.TOP | Graphics.LEFT);
						
						g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
					}
				}
			}
		}
	}
}
