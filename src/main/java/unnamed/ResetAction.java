/*
 * Draws a game-over popup over the game and handles keys for it. Building it pauses the timer. Up
 * and down move a two-entry selection, and fire either restarts the level through the given
 * Level or exits through Navigator. The popup and button images load once, in static initialisers
 * shared by every instance, and the constructor's height sums need them to be loaded. paint
 * stacks one three-slice button per option below the popup title and uses the selected image set
 * for the current entry.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResetAction extends Drawable {
  private static Image popupTop;
  private static Image popupBottom;


  /**
   * Slots of the middle and bottom slices in both button image arrays; slot 0 holds the top slice.
   */
  private static int middleIndex = 1;
  private static int bottomIndex = 2;
  private static Image[] selectedButtons;
  private static Image[] buttons;

  /**
   * Entry 0 retries and entry 1 quits, matching the selection values handleKey acts on;
   * Strings.ensureLoaded must have run before construction or localize throws.
   */
  private String[] options = {Strings.localize("GAME_OVER_RETRY"), Strings.localize("GAME_OVER_QUIT")};
  private Controller game;
  private Level level;
  /**
   * Index into options; handleKey keeps it at 0 or 1.
   */
  private int selection = 0;
  private int itemHeight;
  private int popupHeight;

  static {
    try {
      popupTop = Image.createImage("/res/popup_top.png");
      popupBottom = Image.createImage("/res/popup_bottom.png");
      Image.createImage("/res/popup_middle.png");
    } catch (IOException e) {
    }
  }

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

  public ResetAction(Controller game, Level level) {
    Controller.pauseTimer();
    this.game = game;
    this.level = level;

    int ascent = TextFont.plain.getAscent();
    // The popup is its top and bottom slices plus one font ascent, e.g. ascent 12 with slices 20
    // and 18 tall gives 50.
    popupHeight = ascent + popupTop.getHeight() + popupBottom.getHeight();
    // Each button is its top and bottom slice with an ascent-tall band between them, which
    // paint fills with the clipped middle slice.
    itemHeight = ascent + buttons[0].getHeight() + buttons[bottomIndex].getHeight();
  }

  /**
   * Up moves up only from the quit entry and down moves down only from retry, so selection
   * never leaves 0..1; every key is reported as consumed.
   */
  public boolean handleKey(int key, int action) {
    switch (action) {
      case Canvas.UP:
        if (selection == 1) {
          selection--;
        }
        break;
      case Canvas.DOWN:
        if (selection == 0) {
          selection++;
        }
        break;
      case Canvas.FIRE:
        if (selection == 1) {
          Navigator.getInstance().exit();
          Navigator.getInstance();
          Navigator.close();
        } else {
          level.restartLevel(game);
          App.getInstance().canvas.pop(this);
        }
        break;
    }
    return true;
  }

  public void paint(Painter g) {
    int totalHeight = popupHeight + itemHeight * options.length;
    // top centres the stack vertically and left centres it horizontally; with two 60-tall items,
    // popupHeight 50 and screenHeight 320, top is (320 - 170) / 2 = 75.
    int top = (Config.screenHeight - totalHeight) / 2;
    int left = (Config.screenWidth - popupTop.getWidth()) / 2;
    // Resets the clip to the whole canvas, because each button pass below narrows it.
    g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
    g.drawImage(popupTop, left, top, Graphics.LEFT | Graphics.TOP);
    g.drawImage(popupBottom, left, top + popupTop.getHeight(), Graphics.LEFT | Graphics.TOP);
    g.setFont(TextFont.plain);
    // The title is centred inside the top and bottom popup slices.
    g.drawString(Strings.localize("GAME_OVER"), Config.screenWidth / 2, top + (popupTop.getHeight() + popupBottom.getHeight()) / 2, Graphics.VCENTER | Graphics.HCENTER);

    // Buttons sit half an ascent apart, so itemHeight 60 with ascent 12 gives a stride of 66.
    int stride = itemHeight + (g.getFont()).getAscent() / 2;
    int bandHeight = (g.getFont()).getAscent();
    int buttonWidth = buttons[0].getWidth();
    // The first button starts half an ascent below the popup slices.
    int ly = top + (popupTop.getHeight() + popupBottom.getHeight() + (g.getFont()).getAscent() / 2);
    int x = (Config.screenWidth - buttons[0].getWidth()) / 2;


    for (int i = 0; i < options.length; ++i) {
      Image[] buttonsToUse = (i == selection) ? selectedButtons : buttons;
      g.drawImage(buttonsToUse[0], x, ly + (stride * i), Graphics.LEFT | Graphics.TOP);
      // Clipping to the ascent-tall band lets the middle slice, whatever its own height, fill
      // exactly the gap between the top and bottom slices.
      g.intersectClip(x, ly + (stride * i) + buttonsToUse[0].getHeight(), Config.screenWidth, bandHeight);
      g.drawImage(buttonsToUse[middleIndex], x, ly + (stride * i) + buttonsToUse[0].getHeight(), Graphics.LEFT | Graphics.TOP);
      g.drawString(options[i], x + (buttonWidth / 2), ly + (stride * i) + (itemHeight / 2), Graphics.VCENTER | Graphics.HCENTER);
      // The full clip must come back before the bottom slice, or it would be cut off by the band
      // clip.
      g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
      g.drawImage(buttonsToUse[bottomIndex], x, ly + (stride * i) + buttonsToUse[0].getHeight() + bandHeight, Graphics.LEFT | Graphics.TOP);
    }
  }

  public boolean isInteractive() {
    return true;
  }
}
