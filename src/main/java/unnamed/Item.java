/*
 * Models a blade fixed on one tile that swings through an arc and can hit other tiles. advance
 * turns elapsed time into angular movement, bounces angle between 0 and endAngle, and recomputes
 * the tip and tail offsets. drawBlade and collidesWith both read those offsets, so they reflect
 * the last advance call. The constructor reads the tile, the direction and three
 * thousandths-scaled values from the stream in a fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Item extends Entity {
  public int tileX;
  public int tileY;
  private byte direction;
  private int startAngleMilli;
  private int endAngleMilli;
  private double startAngle; // start angle in rads
  private double endAngle; // end angle in rads
  /**
   * Current swing angle in radians, starting at 0.
   */
  double angle;
  private double speed; // speed in rads per second
  /**
   * Raw thousandths value; speed holds it converted to radians per second.
   */
  private int speedMilli;
  private boolean forward = true;
  private long lastTime = System.currentTimeMillis();
  private int tipX;
  private int tipY;
  private int tailX;
  private int tailY;

  public Item(DataInputStream d) throws IOException {
    // The read order defines the stream layout: tileX, tileY, direction byte, then the start
    // angle, end angle and speed as ints in thousandths.
    tileX = d.readInt();
    tileY = d.readInt();
    direction = d.readByte();
    startAngleMilli = d.readInt();
    endAngleMilli = d.readInt();
    speedMilli = d.readInt();
    // Thousandths become radians, so 1570 becomes 1.57.
    startAngle = startAngleMilli / 1000.0;
    endAngle = endAngleMilli / 1000.0;
    speed = speedMilli / 1000.0;
  }

  public void advance(Level level) {
    super.advance(level);
    long time = Controller.elapsedTime();
    long dt = (time - lastTime);
    lastTime = time;

    // Speed is per second and dt is in milliseconds; 1.5 rad/s over 40 ms gives 0.06 rad.
    double angleAdvanceRads = (speed / 1000.0d) * dt;

    if (forward) {
      angle += angleAdvanceRads;
    } else {
      angle -= angleAdvanceRads;
    }

    // An overshoot is clamped to the limit and reverses the swing; the lower bound is 0, not
    // startAngle.
    if (angle >= endAngle) {
      angle = endAngle;
      forward = false;
    } else if (angle <= 0) {
      angle = 0;
      forward = true;
    }

    // Direction picks a base rotation: 0 adds a quarter turn, 1 a half turn, 2 three quarters and
    // 3 none. The tail leads the tip by startAngle, both lie three cells from the centre, and sin
    // gives x while cos gives y. With direction 3 and angle 0 the tip is (0, 3 * cellSize). Any
    // other direction value leaves the previous offsets in place.
    switch (direction) {
      case 0:
        tipX = (int) (Math.sin(angle + Math.PI / 2) * Cell2.tileSize * 3);
        tipY = (int) (Math.cos(angle + Math.PI / 2) * Cell2.tileSize * 3);
        tailX = (int) (Math.sin(startAngle + angle + Math.PI / 2) * Cell2.tileSize * 3);
        tailY = (int) (Math.cos(startAngle + angle + Math.PI / 2) * Cell2.tileSize * 3);
        break;
      case 1:
        tipX = (int) (Math.sin(angle + Math.PI) * Cell2.tileSize * 3);
        tipY = (int) (Math.cos(angle + Math.PI) * Cell2.tileSize * 3);
        tailX = (int) (Math.sin(startAngle + angle + Math.PI) * Cell2.tileSize * 3);
        tailY = (int) (Math.cos(startAngle + angle + Math.PI) * Cell2.tileSize * 3);
        break;
      case 2:
        tipX = (int) (Math.sin(angle + Math.PI + Math.PI / 2) * Cell2.tileSize * 3);
        tipY = (int) (Math.cos(angle + Math.PI + Math.PI / 2) * Cell2.tileSize * 3);
        tailX = (int) (Math.sin(startAngle + angle + Math.PI + Math.PI / 2) * Cell2.tileSize * 3);
        tailY = (int) (Math.cos(startAngle + angle + Math.PI + Math.PI / 2) * Cell2.tileSize * 3);
        break;
      case 3:
        tipX = (int) (Math.sin(angle) * Cell2.tileSize * 3);
        tipY = (int) (Math.cos(angle) * Cell2.tileSize * 3);
        tailX = (int) (Math.sin(startAngle + angle) * Cell2.tileSize * 3);
        tailY = (int) (Math.cos(startAngle + angle) * Cell2.tileSize * 3);
    }
  }

  public void drawBlade(Painter g, int xOff, int yOff) {
    g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
    Cell2.drawFrame(g, 42, direction,
      tileX * Cell2.tileSize + xOff,
      tileY * Cell2.tileSize + yOff);
    // The blade pivots at the centre of its own tile.
    int cx = tileX * Cell2.tileSize + xOff + (Cell2.tileSize / 2);
    int cy = tileY * Cell2.tileSize + yOff + (Cell2.tileSize / 2);

    // highlighted comes from Entity and only changes the colour.
    if (highlighted) {
      g.setColor(0xCC6633);
    } else {
      g.setColor(0x33CC33);
    }

    // Two lines from the pivot plus one joining tail and tip outline the triangle that
    // collidesWith tests.
    g.drawLine(cx, cy, cx + tipX, cy + tipY);
    g.drawLine(cx, cy, cx + tailX, cy + tailY);
    g.drawLine(cx + tailX, cy + tailY, cx + tipX, cy + tipY);
  }

  // Point-in-triangle test: the tile centre lies inside the blade triangle when the
  // three sub-triangles it forms add up to the blade's own area.
  public synchronized boolean collidesWith(int tileX, int tileY) {
    // The tested point is the centre of the given tile, in the same pixel units as the blade
    // offsets.
    int pointX = (tileX * Cell2.tileSize + (Cell2.tileSize / 2));
    int pointY = (tileY * Cell2.tileSize + (Cell2.tileSize / 2));

    int cellX = (this.tileX * Cell2.tileSize + (Cell2.tileSize / 2));
    int cellY = (this.tileY * Cell2.tileSize + (Cell2.tileSize / 2));
    double cellToTip = triangleArea(cellX, cellY,
      cellX + tipX, cellY + tipY,
      pointX, pointY);
    double cellToTail = triangleArea(cellX, cellY,
      cellX + tailX, cellY + tailY,
      pointX, pointY);
    double tailToTip = triangleArea(cellX + tailX, cellY + tailY,
      cellX + tipX, cellY + tipY,
      pointX, pointY);
    double bladeArea = triangleArea(cellX, cellY,
      cellX + tipX, cellY + tipY,
      cellX + tailX, cellY + tailY);

    // The offsets are ints, so every area is a multiple of 0.5 and the tolerance amounts to an
    // exact match; points on an edge count as inside.
    return (Math.abs(cellToTip + cellToTail + tailToTip - bladeArea) < 1e-06);
  }

  /**
   * Half the absolute shoelace sum; (0,0), (4,0) and (0,3) give 12 / 2 = 6.
   */
  private static double triangleArea(double xA, double yA, double xB, double yB, double xC, double yC) {
    return Math.abs((xA * yB) + (xB * yC) + (xC * yA) - (xA * yC) - (xC * yB) - (xB * yA)) / 2.0d;
  }
}
