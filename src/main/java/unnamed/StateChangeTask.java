/*
 * Runnable that resolves the player's position from the source conveyor state, sets facing from
 * its kind, repaints and resumes the controller timer. Only when the two states are different
 * objects does it move the player and wrap the step in two time-bar phases, modes 1 then 3 before
 * and 2 then 0 after, each polling until flashing stops.
 */
package unnamed;

final class StateChangeTask implements Runnable {
    private final Attributes fromState, toState;
    private final Controller controller;

    StateChangeTask(Controller controller, Attributes from, Attributes to) {
	this.controller = controller;
	fromState = from;
	toState = to;
    }

    public final void run() {
	if (fromState != toState) {
	    Level.timeBar.mode = 1;
	    Level.timeBar.startTime = System.currentTimeMillis();
	    // Wait until the bar has stopped flashing.
	    while (Level.timeBar.isFlashing()) {
		Controller.sleepBriefly();
	    }
	    Level.timeBar.mode = 3;
	}

	Point playerOriginalPos = controller.state.resolveConveyor(fromState);

	if (fromState != toState) {
	    controller.state.playerX = playerOriginalPos.x;
	    controller.state.playerY = playerOriginalPos.y;
	}

	controller.state.facing = fromState.kind;
	// Blocks until pending repaints finish, so the moved player is shown before the second phase
	// starts.
	App.getInstance().canvas.serviceRepaints();
	if (fromState != toState) {
	    Level.timeBar.mode = 2;
	    Level.timeBar.startTime = System.currentTimeMillis();
	    // Wait until the bar has stopped flashing.
	    while (Level.timeBar.isFlashing()) {
		Controller.sleepBriefly();
	    }
	}
	if (fromState != toState) {
	    Level.timeBar.mode = 0;
	}

	Controller.resumeTimer();
    }
}
