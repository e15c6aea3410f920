package unnamed;

final class KeyPollThread implements Runnable {
	/**
	 * Queue of up to five key codes, oldest at index 0; pending is the index of the newest, -1
	 * when empty.
	 */
	int[] history = null;
	int pending = -1;
	private boolean running = true;
	
	private final GameCanvas owner;
	
	KeyPollThread(GameCanvas canvas) {
		owner = canvas;
		history = new int[5];
	}
	
	public final void run() {
		do {
			// Exceptions from handling are swallowed so one bad key does not stop the polling
			// loop.
			if (pending >= 0) {
				try {
					keyPressed(this, history[0]);
				} catch (Exception ex) { }
				
				// drop the handled key from the queue
				synchronized (this) {
					history[0] = history[1];
					history[1] = history[2];
					history[2] = history[3];
					history[3] = history[4];
					
					pending--;
				}
			} else {
				try {
					synchronized (this) {
						// Sleeps until a producer notifies on this object after queueing a key; a key
						// queued since the check above is taken at once.
						if (pending < 0) wait();
					}
				} catch (InterruptedException ex) { }
			}
		} while (running);
	}
	
	private void keyPressed(KeyPollThread poller, int keyCode) {
		poller.owner.lastKeyTime = System.currentTimeMillis();
		
		boolean flag = true;
		int gameAction = 0;
		
		if (Config.restrictGameActions) {
			// only the key codes -5 to -1 are mapped to game actions
			if ((keyCode >= -5)
					&& (keyCode < 0)) {
				try {
					gameAction = poller.owner.getGameAction(keyCode);
				} catch (Exception ex) { }
			}
		} else {
			try {
				gameAction = poller.owner.getGameAction(keyCode);
			} catch (Exception ex) { }
		}
		
		// The soft keys map to actions 9 and 10 whatever getGameAction returned.
		if (keyCode == Config.leftSoftKey) {
			gameAction = 9;
		} else if (keyCode == Config.rightSoftKey) {
			gameAction = 10;
		}
		
		// Children get the key in list order; the first one that returns true consumes it.
		synchronized (GameCanvas.getChildren(poller.owner)) {
			for (int i = 0, nChildren = GameCanvas.getChildren(poller.owner).size(); i < nChildren; i++) {
				if (!flag) break;
				
				Drawable child = (Drawable) GameCanvas.getChildren(poller.owner).elementAt(i);
				
				if (child != null && child.isInteractive() && child.enabled) {
					if (child.handleKey(keyCode, gameAction)) flag = false;
				}
			}
		}
		
		poller.owner.refresh();
	}
}
