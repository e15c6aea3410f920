/*
 * Shows a pause menu with four entries centred on the canvas, and building it pauses the timer.
 * Up and down move the selection within 0..3, and fire acts on it. Every choice resumes the
 * timer first, then returns to play, shows the briefing, restarts the context's state or exits
 * through Navigator. The buttons are three-slice images loaded once in a static initialiser from
 * the same files the game-over popup uses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Drawable {
  private static Image[] selectedButtons;
  private static Image[] buttons;
  private static int middleIndex = 1;
  private static int bottomIndex = 2;

  static {
    selectedButtons = new Image[3];
    buttons = new Image[3];
    try {
      buttons[0] = Image.createImage("/res/menu_in_game_button_top.png");
      buttons[middleIndex] = Image.createImage("/res/menu_in_game_button_middle.png");
      buttons[bottomIndex] = Image.createImage("/res/menu_in_game_button_bottom.png");

      selectedButtons[0] = Image.createImage("/res/menu_in_game_button_top_selected.png");
      selectedButtons[middleIndex] = Image.createImage("/res/menu_in_game_button_middle_selected.png");
      selectedButtons[bottomIndex] = Image.createImage("/res/menu_in_game_button_bottom_selected.png");
    } catch (Exception e) {
    }
  }

  private Controller context;
  /**
   * Array positions match the switch cases in handleKey, so reordering entries means reordering
   * those cases; localize needs Strings.ensureLoaded to have run first.
   */
  private String[] options = new String[]{Strings.localize("RESUME"), Strings.localize("YOUR_MISSION"), Strings.localize("START_AGAIN"),
    Strings.localize("EXIT"),};
  private int selection = 0;

  public MenuScreen(Controller context) {
    this.context = context;
    Controller.pauseTimer();
  }

  public boolean isInteractive() {
    return true;
  }

  /**
   * A movement key at either end of the list fails its bound test and then falls through to the
   * fire check, which swallows it; every key returns true.
   */
  public boolean handleKey(int key, int action) {
    if (action == Canvas.UP && selection > 0) {
      --selection;
      return true;
    }
    if (action == Canvas.DOWN && selection < options.length - 1) {
      ++selection;
      return true;
    }
    if (action != Canvas.FIRE) {
      return true;
    }
    // Each branch resumes the timer before its action, so the timer runs again whichever entry is
    // picked.
    switch (selection) {
      case 0:
        // pressed "RESUME"
        Controller.resumeTimer();
        App.getInstance().canvas.pop(this);
        break;
      case 1:
        // pressed "YOUR MISSION"
        Controller.resumeTimer();
        // The briefing is shown with the same context before this menu is popped.
        Level.showBriefing(context);
        App.getInstance().canvas.pop(this);
        break;
      case 2:
        // pressed "START AGAIN"
        Controller.resumeTimer();
        // The restart goes through the context's state object rather than through a Level.
        this.context.state.restartLevel(context);
        App.getInstance().canvas.pop(this);
        break;
      case 3:
        // pressed "EXIT"
        Controller.resumeTimer();
        Navigator.getInstance().exit();
        Navigator.getInstance();
        Navigator.close();
        break;
      default:
        break;
    }
    return true;
  }

  public void paint(Painter g) {
    int bandHeight = (g.getFont()).getAscent();
    int buttonWidth = buttons[0].getWidth();
    // Measured from the painter's current font on each draw; ascent 12 with slices 20 and 18 tall
    // gives 50, and the stride is then 56.
    int itemHeight = bandHeight + buttons[0].getHeight() + buttons[bottomIndex].getHeight();
    int stride = itemHeight + bandHeight / 2;
    int x = (Config.screenWidth - buttons[0].getWidth()) / 2;
    // The total counts a half-ascent gap after the last entry too; four entries of stride 56 give
    // 224, and on a canvas 320 tall ly is 48.
    int totalHeight = stride * options.length;
    int ly = (Config.screenHeight - totalHeight) / 2;
    for (int i = 0; i < options.length; ++i) {
      Image[] buttonsToUse = (i == selection) ? selectedButtons : buttons;
      g.drawImage(buttonsToUse[0], x, ly + stride * i, Graphics.LEFT | Graphics.TOP);
      // The clip confines the middle slice to the ascent-tall band between the top and bottom
      // slices, and the next clip call restores the whole canvas.
      g.intersectClip(x, ly + stride * i + buttonsToUse[0].getHeight(), Config.screenWidth, bandHeight);
      g.drawImage(buttonsToUse[middleIndex], x, ly + stride * i + buttonsToUse[0].getHeight(), Graphics.LEFT | Graphics.TOP);
      g.drawString(options[i], x + buttonWidth / 2, ly + stride * i + itemHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
      g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
      g.drawImage(buttonsToUse[bottomIndex], x, ly + stride * i + buttonsToUse[0].getHeight() + bandHeight, Graphics.LEFT | Graphics.TOP);
    }
  }
}
