/*
 * Thread that, when run, hands its screen to the application canvas through GameCanvas.setScreen.
 */
package unnamed;

final class Worker extends Thread {
  private final Drawable screen;

  Worker(Drawable screen) {
    this.screen = screen;
    // Captured at construction, so an App instance must already exist.
    this.navigator = App.getInstance().navigator;
  }

  public void run() {
    ((GameCanvas) navigator).setScreen(screen);
  }

  private TouchCanvas navigator;
}
