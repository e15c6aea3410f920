/*
 * Thread that, when run, hands its screen to the application canvas through GameCanvas.push.
 */
package unnamed;

final class Worker extends Thread {
  private final Drawable screen;

  Worker(Drawable screen) {
    this.screen = screen;
    // Captured at construction, so an App instance must already exist.
    this.navigator = App.getInstance().canvas;
  }

  public void run() {
    ((GameCanvas) navigator).push(screen);
  }

  private TouchCanvas navigator;
}
