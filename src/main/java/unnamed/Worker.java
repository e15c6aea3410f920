/*
 * Thread that, when run, hands its screen to the application canvas through GameCanvas.push.
 */
package unnamed;

final class Worker extends Thread {
  private final Drawable screen;

  Worker(Drawable screen) {
    this.screen = screen;
    // Captured at construction, so an App instance must already exist.
    this.canvas = App.getInstance().canvas;
  }

  public void run() {
    canvas.push(screen);
  }

  private TouchCanvas canvas;
}
