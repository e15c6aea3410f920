/*
 * Holds the MIDlet, display, preloader and canvas of the running application behind getInstance,
 * plus a static attribute table that saveToStore can write out as a record. getInstance throws
 * until instance is set. The table is created by the constructor, so attributes work only after an
 * App is built, and building another App replaces the table.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The application singleton, and application-wide attribute storage
public final class App {

    static App instance;

    static Hashtable attributes;

    public final MIDlet midlet;
    public final TouchCanvas canvas;
    public final Preloader preloader;
    public final Display display;
    public State state;

    App(MIDlet midlet, Preloader preloader, TouchCanvas canvas, Display display) {
        this.midlet = midlet;
        this.preloader = preloader;
        this.canvas = canvas;
        this.display = display;
        attributes = new Hashtable();
    }

    public static App getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }

        return instance;
    }

    /**
     * Returns the previous value for the key; Hashtable rejects a null key or value with
     * NullPointerException.
     */
    public static Object setAttribute(String key, Object value) {
        return attributes.put(key, value);
    }

    /**
     * An absent key raises IllegalArgumentException instead of returning null.
     */
    public static Object getAttribute(String key) {
        Object value = attributes.get(key);
        if (value == null) {
            throw new IllegalArgumentException();
        }

        return value;
    }

    // Each stored state gets its own record.
    public static void saveToStore(String key) {
        // This lookup sits outside the try, so a missing attribute escapes to the caller, while
        // any store failure below is swallowed.
        Object data = getAttribute(key);

        Record r = new Record(key, data);

        try {
            RecordCache recordCache = RecordCache.open("the cactusappstate store", r);
            try {
                recordCache.add(r);
            } finally {
                recordCache.close();
            }
        } catch (Exception e) {
        }
    }
}
