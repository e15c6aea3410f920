/*
 * Runs the game logic for one Level on its own thread. run calls tick over and over while running
 * is true, and tick does all of its work under a lock on the level: it advances props, handles
 * fire-key actions, the finish cell, spawn blocks, lasers and other hazards, interactive entities,
 * collectables and switches, and then takes queued steps. Movement goes through tryMove, which
 * reads the canvas key states and asks isOpenAt before it writes the new player position. One
 * static clock is shared by every instance; elapsedTime leaves out paused spans, and pauseTimer
 * and resumeTimer nest, so each pause needs a matching resume. Transitions, resets, code screens
 * and reaction games are started on separate threads or handed to Worker.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

public class Controller implements Runnable
{
    /**
     * Total milliseconds spent paused. elapsedTime subtracts it from wall time, and only
     * resetTimer clears it.
     */
    private static long pausedTotal;
    /**
     * Raw wall-clock time, set at construction and by resetTimer. elapsedTime() - startTime is
     * therefore play time with paused spans removed.
     */
    private static long startTime;
    /**
     * Wall time at which the outermost pause began. While paused, elapsedTime stays fixed at
     * pauseStart - pausedTotal.
     */
    private static long pauseStart;

    private Cell activeSpawn = null;
    /**
     * The player cell from the latest tick in which the player was not on a spawn block. It is the
     * push-back target when a block turns on.
     */
    private Point lastSafeCell = null;
    /**
     * Key for the best time in the App attributes and the record store.
     */
    private static String bestTimeKey = "bestTime";
    /**
     * run checks this before each tick, so setting it to false ends the loop after the current
     * frame.
     */
    public boolean running = true;
    public Level state;
    /**
     * Nesting count of pauseTimer calls. Any value above zero means paused, and tick does nothing
     * while paused.
     */
    private static transient int pauseDepth = 0;

    /**
     * Only startTime is reset here. pausedTotal and pauseDepth keep their values until resetTimer
     * is called.
     */
    public Controller(Level state)
    {
        this.state = state;
        startTime = System.currentTimeMillis();
    }

    /**
     * The keys are checked in a fixed order: left, right, up, down. So one call moves at most one
     * cell, and left or right wins over up or down when several are held. Direction codes are 0
     * up, 1 left, 2 down and 3 right. startOffset is how late this step runs; it is subtracted
     * from stepTime so that lateness does not build up.
     */
    private boolean tryMove(long startOffset)
    {
        // Movement input is ignored while a code-entry screen is open.
        if(this.state.getCodeScreen() != null)
        {
            return false;
        }
        else
        {
            int x = this.state.playerX;
            int y = this.state.playerY;
            int keys = App.getInstance().canvas.getKeyStates();
            int direction;

            if((keys & GameCanvas.LEFT_PRESSED) > 0)
            {
                direction = 1;
                --x;
            }
            else if((keys & GameCanvas.RIGHT_PRESSED) > 0)
            {
                direction = 3;
                ++x;
            }
            else if((keys & GameCanvas.UP_PRESSED) > 0)
            {
                direction = 0;
                --y;
            }
            else
            {
                if((keys & GameCanvas.DOWN_PRESSED) <= 0)
                {
                    // With no arrow key held, this returns before facing is touched.
                    return false;
                }

                direction = 2;
                ++y;
            }

            // Facing is written before any check, so a blocked key press still turns the player.
            this.state.facing = direction;
            Cell2 target = this.state.tileAt(new Point(x, y));

            // A non-empty tile colour mask that does not match the current switches blocks the step. It
            // also fires any active index-3 entities on that tile.
            if(target != null && target.colour != 0 && target.colour != this.state.allSwitchMask() && !this.state.matchesSwitches(target.colour))
            {
                Enumeration entities = target.getTriggers().elements();

                while(entities.hasMoreElements())
                {
                    MapLoader entity = (MapLoader)entities.nextElement();

                    if(entity.active && entity.index == 3)
                    {
                        entity.trigger(this);
                    }
                }

                return false;
            }

            // A blocked tile stops movement only while the level reports itself active.
            if(target != null && target.blocked && this.state.isActive())
            {
                return false;
            }

            // The arguments go in the order direction, y, x, to match isOpenAt's parameter order.
            boolean canMove = this.isOpenAt(direction, y, x);

            if(canMove)
            {
                this.state.playerX = x;
                this.state.playerY = y;
                // Setting queuedDir makes tick handle the arrival on this cell once 350 ms have
                // passed. Example: with startOffset 30, stepTime is set 30 ms back, so the next
                // step comes due 320 ms later.
                this.state.queuedDir = direction;
                this.state.facing = direction;
                this.state.stepTime = elapsedTime() - startOffset;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for a missing tile, an exit that is not visible, a tile that is not open, a
     * locked tile while the level is unsolved, and an enterable tile whose colour does not match
     * the switches. A solid tile needs one more cell in the same direction that can take it.
     */
    private boolean isOpenAt(int direction, int y, int x)
    {
        Point point = new Point(x, y);
        Cell2 tile = this.state.tileAt(point);
        Attributes exit;
        Point beyond;
        Cell2 beyondTile;

        if(tile == null)
        {
            return false;
        }

        exit = this.state.findExitAt(x, y);

        if(exit != null && !exit.visible)
        {
            return false;
        }

        if(!tile.isOpen())
        {
            return false;
        }

        if(tile.locked && !this.state.solved)
        {
            return false;
        }

        if(this.state.canEnter(point) && !this.state.matchesSwitches(tile.colour))
        {
            return false;
        }

        // A solid tile can only be entered when the cell behind it can take it
        if(tile.isSolid())
        {
            // beyond is the next cell in the same direction as the step. Indexes past the ends of
            // the tile array count as no tile.
            beyond = this.state.neighborCell(x, y, direction);

            if(beyond == null || beyond.x >= this.state.tiles.length)
            {
                beyondTile = null;
            }
            else if(beyond.y >= this.state.tiles[beyond.x].length)
            {
                beyondTile = null;
            }
            else
            {
                beyondTile = this.state.tiles[beyond.x][beyond.y];
            }

            if(beyondTile == null)
            {
                return false;
            }

            if(beyondTile.isSolid())
            {
                return false;
            }

            // Only type 9, type 41, or a type of 4 or less can receive the solid tile.
            if(beyondTile.type != 9 && beyondTile.type > 4 && beyondTile.type != 41)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * This is the negation of findBlock. A hit therefore also updates activeSpawn.
     */
    private boolean isOffBlock(Point point)
    {
        if(!this.findBlock(point))
        {
            return true;
        }

        return false;
    }

    /**
     * Gives the conveyor to move to through an exit. It returns null for a null exit, an exit with
     * no slots, or a solid exit while Level.flags[0] is unset. Slots are 1-based, so slot value 1
     * selects conveyors[0]. An exit with several slots opens a choice dialog and returns null.
     * Hidden exits count only when force is true: tick passes true for the exit ahead when fire is
     * held and false for the exit under the player.
     */
    private Attributes findDestination(Attributes exit, boolean force)
    {
        if(exit == null)
        {
            return null;
        }
        else
        {
            Attributes result = null;

            if(exit.countSlots() == 0)
            {
                return null;
            }
            else if(exit.solid && !Level.flags[0])
            {
                return null;
            }
            else
            {
                int slots = exit.countSlots();

                if(exit.visible || force)
                {
                    int index = exit.getSlot(0) - 1;

                    if(slots == 1)
                    {
                        result = this.state.conveyors[index];
                    }
                    else
                    {
                        new AlertDialog(this, this.state, exit).show();
                    }
                }

                return result;
            }
        }
    }

    /**
     * Returns the first interactive entity in list order. An Actor is skipped unless its flagIndex
     * is set in the level, and null comes back when nothing qualifies.
     */
    private Entity findActiveEntity(Vector list)
    {
        Enumeration entities = list.elements();

        while(entities.hasMoreElements())
        {
            Entity entity = (Entity)entities.nextElement();

            if(entity instanceof Actor)
            {
                Actor actor = (Actor)entity;

                if(!this.state.hasFlag(actor.flagIndex))
                {
                    continue;
                }
            }

            if(entity.interactive)
            {
                return entity;
            }
        }

        return null;
    }

    private static void startWorker(Drawable drawable)
    {
        new Worker(drawable).start();
    }

    /**
     * Tells whether the current spawn block is in the "on" part of its cycle. Time is counted in
     * tenths of a second over a cycle of phase + delay tenths, and the block is on for the first
     * phase tenths. For example, phase 3 and delay 2 give a 500 ms cycle that is on for 300 ms.
     * phase + delay must not be zero. activeSpawn comes from the last successful findBlock call.
     */
    public final boolean isFlashing()
    {
        if(this.activeSpawn != null && elapsedTime() / 100L % (this.activeSpawn.phase + this.activeSpawn.delay) < this.activeSpawn.phase)
        {
            return true;
        }

        return false;
    }

    /**
     * Same cycle as isFlashing, but counted in hundredths of a second for the laser at index.
     */
    public final boolean isBlinkOn(int index)
    {
        // Example: phase 30 and delay 20 give a 500 ms cycle. At 1234 ms, 123 % 50 = 23, which is
        // below 30, so the laser is on.
        if(elapsedTime() / 10L % (this.state.lasers[index].phase + this.state.lasers[index].delay) < this.state.lasers[index].phase)
        {
            return true;
        }

        return false;
    }

    /**
     * Finds the first laser in the same column that is strictly above the point by one to four
     * rows, meaning point.y - laser.y is in 1..4. Returns -1 if there is none.
     */
    private int indexOfNear(Point point)
    {
        for(int i = 0; i < this.state.lasers.length; ++i)
        {
            // position.y + 5 > point.y limits the gap to four rows. Example: a laser at y 2 covers
            // points at y 3 to 6 in its column.
            if(this.state.lasers[i].position.x == point.x && this.state.lasers[i].position.y < point.y && this.state.lasers[i].position.y + 5 > point.y)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Has a side effect: a hit makes that spawn the activeSpawn used by isFlashing. A miss leaves
     * the previous activeSpawn in place.
     */
    public final boolean findBlock(Point point)
    {
        for(int i = 0; i < this.state.spawns.length; ++i)
        {
            if(this.state.spawns[i].position.x == point.x && this.state.spawns[i].position.y == point.y)
            {
                this.activeSpawn = this.state.spawns[i];
                return true;
            }
        }

        return false;
    }

    /**
     * An unpressed guard becomes pressable when its own colour bit is in its mask, or when every
     * bit of its mask belongs to the colour of some pressed guard. Example: with mask 0b0110 and
     * pressed guards of colours 1 and 2, pressedMask is 0b0110 and the test passes. A mask of 0
     * always passes the second test. Guards pressed earlier in the same pass already count for
     * later guards in that pass.
     */
    private void updateSwitches()
    {
        for(int i = 0; i < this.state.switches.length; ++i)
        {
            boolean triggered = false;
            Guard guard = this.state.switches[i];

            if(!guard.pressed)
            {
                byte mask = guard.mask;

                if((mask & (byte)(1 << guard.colour)) != 0)
                {
                    triggered = true;
                }
                else
                {
                    byte pressedMask = 0;

                    for(int j = 0; j < this.state.switches.length; ++j)
                    {
                        Guard other = this.state.switches[j];

                        if(other.pressed)
                        {
                            pressedMask |= 1 << other.colour;
                        }
                    }

                    if((pressedMask & mask) == mask)
                    {
                        triggered = true;
                    }
                }
            }

            if(triggered)
            {
                Point facingCell = this.state.getFacingCell();
                boolean standingOn = this.state.playerX == guard.x && this.state.playerY == guard.y;
                // isFireHeld needs fire with no other key held, so a guard can be pressed from an
                // adjacent cell only by facing it and pressing fire alone.
                boolean facingIt = isFireHeld() && facingCell.x == guard.x && facingCell.y == guard.y;

                if(standingOn || facingIt)
                {
                    // The guard stays pressed even when its message is blank and the dialog is
                    // skipped. Messages are looked up by the same index i as the guard.
                    guard.pressed = true;
                    String message = Strings.localize(Strings.acquisitionKeys[i]);

                    if(message == null || "".equals(message.trim()))
                    {
                        continue;
                    }

                    new AlertDialog(this, message).show();
                }
            }
        }
    }

    /**
     * Closes an open code-entry screen. tick calls this before every reset it starts.
     */
    private void dismissDialog()
    {
        CodeEntryScreen screen;

        if((screen = this.state.getCodeScreen()) != null)
        {
            screen.closeScreen();
        }
    }

    /**
     * Copies every record from the store into the App attributes, then returns the smaller of the
     * stored best and time. Store errors are ignored. If the best attribute is missing or not an
     * Integer, the cast or unboxing throws, and time is saved and returned. Example: with best
     * 90000 and time 120000 the result is 90000 and nothing is written. A tie or a lower time
     * overwrites the store.
     */
    private static long loadBestTime(long time)
    {
        int best;

        try
        {
            try
            {
                RecordCache cache = RecordCache.open("the cactusappstate store", new Record(null, null));

                for(int i = 0; i < cache.size(); ++i)
                {
                    Record record = (Record)cache.getRecord(i);
                    App.setAttribute(record.key, record.value);
                }

                cache.close();
            }
            catch(Exception e) { }

            best = ((Integer)App.getAttribute(bestTimeKey)).intValue();
        }
        catch(Exception e)
        {
            App.setAttribute(bestTimeKey, new Integer((int)time));
            App.saveToStore(bestTimeKey);
            return time;
        }

        if(best < time)
        {
            return best;
        }

        App.setAttribute(bestTimeKey, new Integer((int)time));
        App.saveToStore(bestTimeKey);
        return time;
    }

    /**
     * Gives minutes:seconds:hundredths, each padded to two digits. Example: 125430 ms gives 125 s,
     * then 2 minutes, 5 seconds and 12543 % 100 = 43, so "02:05:43". Minutes are not capped, so
     * 100 minutes or more print three digits.
     */
    static String formatTime(long time)
    {
        long seconds = time / 1000L;

        int minutes = (int)(seconds / 60L);
        int secondsPart = (int)(seconds % 60L);
        int hundredths = (int)(time / 10L % 100L);

        String minutesPad = "";
        String secondsPad = "";
        String hundredthsPad = "";

        if(minutes < 10)
        {
            minutesPad = "0";
        }

        if(secondsPart < 10)
        {
            secondsPad = "0";
        }

        if(hundredths < 10)
        {
            hundredthsPad = "0";
        }

        return minutesPad + minutes + ":" + secondsPad + secondsPart + ":" + hundredthsPad + hundredths;
    }

    private static boolean isFireHeld()
    {
        // An equality test, not a mask test: fire held together with a direction gives false.
        return App.getInstance().canvas.getKeyStates() == GameCanvas.FIRE_PRESSED;
    }

    /**
     * False when there are no markers at all, so a level without markers is never solved here.
     * Otherwise true only when every marker's tile has a nonzero occupant.
     */
    private boolean areAllMarkersCovered()
    {
        int count = this.state.markers == null?0:this.state.markers.length;

        if(count == 0)
        {
            return false;
        }
        else
        {
            for(int i = 0; i < count; ++i)
            {
                Point marker = this.state.markers[i];

                if(this.state.tiles[marker.x][marker.y].occupant == 0)
                {
                    return false;
                }
            }

            return true;
        }
    }

    public final void startTransition(Attributes target, Attributes source)
    {
        // tick is idle while paused, so game logic stays stopped until a matching resumeTimer
        // call.
        pauseTimer();
        (new Thread(new StateChangeTask(this, target, source))).start();
    }

    public static void pauseTimer()
    {
        synchronized(Controller.class)
        {
            // Only the outermost pause records its start time. Nested calls only raise the depth.
            if(!isPaused())
            {
                pauseStart = System.currentTimeMillis();
            }

            ++pauseDepth;
        }
    }

    public static void resumeTimer()
    {
        synchronized(Controller.class)
        {
            // Calls made while not paused are ignored, so the depth never goes below zero.
            if(isPaused())
            {
                --pauseDepth;

                if(!isPaused())
                {
                    // Example: a pause from 10000 ms to 12500 ms adds 2500 to pausedTotal.
                    pausedTotal += System.currentTimeMillis() - pauseStart;
                }
            }
        }
    }

    public static long elapsedTime()
    {
        // Example: with pausedTotal 2500, at wall time 20000 this gives 17500. If pauseStart is
        // 18000 while paused, it stays at 15500 until the resume.
        return isPaused()?pauseStart - pausedTotal:System.currentTimeMillis() - pausedTotal;
    }

    public static long getStartTime()
    {
        return startTime;
    }

    /**
     * Exceptions from tick are caught each frame, so the loop goes on. The outer catch only sees
     * failures from Thread.yield. The loop yields but does not sleep.
     */
    public void run()
    {
        while(this.running)
        {
            try
            {
                try
                {
                    this.tick();
                }
                catch(Exception e) {}

                Thread.yield();
            }
            catch(Exception e)
            {
                return;
            }
        }
    }

    /**
     * The order of the checks matters. A transition or a reset ends the frame's later work, and
     * movement only runs in frames with no hazard and no active entity.
     */
    private void tick()
    {
        if(!isPaused())
        {
            synchronized(this.state)
            {
                // The level is reset once ten minutes have passed
                if(elapsedTime() - startTime > 600000L)
                {
                    this.dismissDialog();
                    startWorker(new ResetAction(this, this.state));
                }
                else
                {
                    int index;

                    // Props advance every unpaused frame, before input is handled.
                    for(index = 0; index < this.state.props.length; ++index)
                    {
                        this.state.props[index].advance(this.state);
                    }

                    if(isFireHeld())
                    {
                        Attributes exitAhead = this.state.findExitAhead();
                        Attributes destination = this.findDestination(exitAhead, true);

                        if(destination != null)
                        {
                            // Clearing queuedDir drops any pending step before the transition, and
                            // the return skips the rest of the frame.
                            this.state.queuedDir = -1;
                            this.startTransition(destination, exitAhead);
                            return;
                        }

                        if(this.state.isFacingOpenGate())
                        {
                            // The six code digits are joined with no separators into one dialog
                            // text.
                            AlertDialog codeDialog = new AlertDialog(this, "" + this.state.codeDigits[0] + this.state.codeDigits[1] + this.state.codeDigits[2] + this.state.codeDigits[3] + this.state.codeDigits[4] + this.state.codeDigits[5]);
                            codeDialog.withCode();
                            codeDialog.show();
                        }

                        if(this.state.canOpenFacingGate() && this.state.getCodeScreen() == null)
                        {
                            CodeEntryScreen codeScreen = new CodeEntryScreen(new GameScreen2(this.state));
                            // The screen is stored before the worker starts, so tryMove and later
                            // ticks see it at once and no second screen is opened.
                            this.state.setCodeScreen(codeScreen);
                            startWorker(codeScreen);
                        }
                    }

                    // Standing on the cell (finishX, finishY) finishes the game and shows the
                    // play time with the best time.
                    if(this.state.finishX == this.state.playerX && this.state.finishY == this.state.playerY)
                    {
                        // This value leaves out pauses, because elapsedTime subtracts pausedTotal
                        // while startTime is raw wall time.
                        long playTime = elapsedTime() - startTime;
                        AlertDialog scoreDialog = new AlertDialog(this, Strings.localize("GAME_FINISHED") + " " + formatTime(playTime) + Strings.localize("PERIOD") + "\n\n" + Strings.localize("BEST_SCORE") + " " + formatTime(loadBestTime(playTime)) + Strings.localize("PERIOD"));
                        scoreDialog.withScore();
                        scoreDialog.show();
                    }

                    // position is captured before the spawn push-back below. The laser check
                    // therefore uses this cell, while the later checks read the possibly moved
                    // playerX and playerY.
                    Point position = new Point(this.state.playerX, this.state.playerY);

                    // lastSafeCell only follows the player while they are off every block, so it
                    // holds the last safe cell.
                    if(this.isOffBlock(position))
                    {
                        this.lastSafeCell = position;
                    }

                    // findBlock has to run before isFlashing so that activeSpawn is the block
                    // under the player. The player is then pushed back to the last cell that was
                    // not on a block.
                    if(this.findBlock(new Point(this.state.playerX, this.state.playerY)) && this.isFlashing() && this.lastSafeCell != null)
                    {
                        this.state.playerX = this.lastSafeCell.x;
                        this.state.playerY = this.lastSafeCell.y;
                        this.state.queuedDir = -1;
                    }

                    // Three hazards are checked in turn — laser, occupied target, activated
                    // interactable — and the first hit starts a reset. Each reset closes any code
                    // screen first.
                    if((index = this.indexOfNear(position)) != -1 && this.isBlinkOn(index))
                    {
                        this.dismissDialog();
                        startWorker(new ResetAction(this, this.state));
                    }
                    else if(this.state.isTargetOccupied(this.state.playerX, this.state.playerY))
                    {
                        this.dismissDialog();
                        startWorker(new ResetAction(this, this.state));
                    }
                    else
                    {
                        Vector interactables = this.state.findInteractablesAt(this.state.playerX, this.state.playerY);

                        if(Level.anyActivated(interactables))
                        {
                            this.dismissDialog();
                            startWorker(new ResetAction(this, this.state));
                        }
                        else
                        {
                            Entity activeEntity = this.findActiveEntity(interactables);

                            if(activeEntity != null)
                            {
                                // The timer is paused before the reaction game starts, which
                                // freezes tick until a matching resume.
                                pauseTimer();
                                ReactionGame game;

                                try
                                {
                                    Actor actor = (Actor)activeEntity;
                                    double speed = 1.0D;

                                    // An Actor whose attrs.column is 1 plays at half speed. A
                                    // non-Actor makes the cast throw and is built without a speed.
                                    if(actor.attrs.column == 1)
                                    {
                                        speed = 0.5D;
                                    }

                                    game = new ReactionGame(this.state, this, activeEntity, speed);
                                }
                                catch(ClassCastException e)
                                {
                                    game = new ReactionGame(this.state, this, activeEntity);
                                }

                                startWorker(game);
                            }
                            else
                            {
                                long moveOffset;

                                for(index = 0; index < this.state.gates.length; ++index)
                                {
                                    // Only an inactive gate is collected, so each gate shows its
                                    // message once.
                                    if(!this.state.gates[index].active && this.state.playerX == this.state.gates[index].tileX && this.state.playerY == this.state.gates[index].tileY)
                                    {
                                        this.state.gates[index].active = true;
                                        this.state.gates[index].collected = true;
                                        new AlertDialog(this, Strings.localize("COLLECTABLE_MESSAGE")).show();
                                    }
                                }

                                this.updateSwitches();

                                if(this.state.queuedDir == -1)
                                {
                                    // No step is pending, so keys are read at once with no
                                    // lateness offset.
                                    this.tryMove(0L);
                                }
                                // A queued step is taken once 350 ms have passed since the last one
                                else if(elapsedTime() - this.state.stepTime >= 350L)
                                {
                                    // Lateness past the 350 ms slot. Example: elapsedTime() -
                                    // stepTime = 380 gives an offset of 30.
                                    moveOffset = elapsedTime() - this.state.stepTime - 350L;
                                    Cell2 currentTile = this.state.tiles[this.state.playerX][this.state.playerY];

                                    // On a pressure tile in an unsolved level, the warning shows
                                    // once per level through the warned flag, while
                                    // applyPendingMoves runs on every arrival.
                                    if(!this.state.solved && currentTile.pressure)
                                    {
                                        if(!this.state.warned)
                                        {
                                            this.state.warned = true;
                                            new AlertDialog(this, Strings.localize("SOKOBAN_WARNING")).show();
                                        }

                                        this.state.applyPendingMoves();
                                    }

                                    Point current = new Point(this.state.playerX, this.state.playerY);
                                    // These triggers belong to the cell just reached. They run
                                    // when the queued step comes due, not when the position
                                    // changed.
                                    Enumeration entities = currentTile.getTriggers().elements();

                                    while(entities.hasMoreElements())
                                    {
                                        MapLoader entity = (MapLoader)entities.nextElement();

                                        if(entity.active)
                                        {
                                            Cell2 tile = this.state.tileAt(current);

                                            // Index-1 entities always fire on arrival. Index-2
                                            // entities fire only when the cell can be entered and
                                            // its colour matches the switches.
                                            switch(entity.index)
                                            {
                                                case 1:
                                                    entity.trigger(this);
                                                    break;
                                                case 2:
                                                    if(this.state.canEnter(current) && this.state.matchesSwitches(tile.colour))
                                                    {
                                                        entity.trigger(this);
                                                    }
                                            }
                                        }
                                    }

                                    if(this.state.isStandingOnActiveTile())
                                    {
                                        this.state.moveQueuedItem();

                                        // solved is only ever set here, after the queued item
                                        // moves and every marker is covered.
                                        if(this.areAllMarkersCovered())
                                        {
                                            this.state.solved = true;
                                        }
                                    }

                                    Attributes exitHere = this.state.getExitAtPlayer();
                                    // force is false, so an exit that is not visible is ignored
                                    // when the player stands on it.
                                    Attributes destination = this.findDestination(exitHere, false);

                                    if(destination != null)
                                    {
                                        this.state.queuedDir = -1;
                                        this.startTransition(destination, exitHere);
                                    }
                                    else if(!this.tryMove(moveOffset))
                                    {
                                        // If the next step cannot be taken, the queue is cleared
                                        // so the next frame reads the keys at once.
                                        this.state.queuedDir = -1;
                                    }
                                }

                                for(index = 0; index < this.state.movers.length; ++index)
                                {
                                    // Movers update only in frames that got past the hazard and
                                    // entity checks, and only when their flag is set.
                                    if(this.state.hasFlag(this.state.movers[index].flagIndex))
                                    {
                                        this.state.movers[index].update(this.state);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping pauseDepth to zero throws away any outstanding pauses. pauseStart is left as it
     * was.
     */
    public static void resetTimer()
    {
        startTime = System.currentTimeMillis();
        pausedTotal = 0L;
        pauseDepth = 0;
    }

    public static boolean isPaused()
    {
        return pauseDepth > 0;
    }

    /**
     * Sleeps about 10 ms in total, even if interrupted. Example: an interrupt after 4 ms sets
     * remaining from the deadline to about 6 ms, and the loop sleeps again.
     */
    static void sleepBriefly()
    {
        long remaining = 10L;
        long deadline = System.currentTimeMillis() + 10L;

        while(remaining > 0L)
        {
            try
            {
                Thread.sleep(remaining);
                remaining = 0L;
            }
            catch(InterruptedException e)
            {
                remaining = deadline - System.currentTimeMillis();
            }
        }
    }
}
