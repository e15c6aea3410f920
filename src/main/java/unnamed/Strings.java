/*
 * Loads key=value lines from the resource /res/copy.txt into a static table the first time
 * ensureLoaded is called, then serves lookups from it. loadFile takes one line at a time through
 * readLine, decodes it as UTF-8 and splits it at the first '='; lines without '=' are skipped.
 * localize throws until ensureLoaded has run and returns the key itself when no entry exists.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

// A localization utility
public final class Strings {

    public static final String[] acquisitionKeys = {"KEY_ACQUISITION_POPUP_0",
            "KEY_ACQUISITION_POPUP_1", "KEY_ACQUISITION_POPUP_2",
            "KEY_ACQUISITION_POPUP_3",};

    private static Hashtable strings;

    public static void ensureLoaded() {
        if (null == strings) {
            strings = new Hashtable();
            loadFile("copy.txt");
        }
    }

    private static void loadFile(String file) {
        // The leading slash resolves the path from the resource root.
        InputStream in = System.class.getResourceAsStream("/res/" + file);
        InputStreamReader isr;
        try {
            // ISO-8859-1 hands on each byte as one character, so readLine buffers the file's own
            // UTF-8 bytes.
            isr = new InputStreamReader(in, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            isr = new InputStreamReader(in);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {

            // The loop ends when readLine finds nothing more to read.
            if (!readLine(baos, isr)) {
                break;
            }
            String new_string;
            try {
                new_string = new String(baos.toByteArray(), "UTF-8");
            } catch (Exception e) {
                continue;
            }
            // Splits at the first '=', so values may contain '='; "A=b=c" plus its newline gives
            // key "A" and value "b=c".
            int equal = new_string.indexOf('=');
            if (equal == -1) {
                continue;
            }

            // drop the trailing line terminator, "\n" or "\r\n", if the line has one
            String result = new_string.substring(0, new_string.length()
                    - (new_string.endsWith("\r\n") ? 2 : new_string.endsWith("\n") ? 1 : 0));

            String key = result.substring(0, equal);
            String value = result.substring(equal + 1);

            // A later line with the same key overwrites the earlier value.
            strings.put(key, value);
        }

        try {
            isr.close();
        } catch (IOException e) {
        }
    }

    /**
     * Collects one line, including its '\n', into baos; it returns true when something was
     * buffered, even a last line without a newline, and false when input was already exhausted.
     */
    private static boolean readLine(ByteArrayOutputStream baos,
                                    InputStreamReader isr) {
        byte newline = '\n';
        int currentByte = ' ';

        try {
            // Clears the previous line so each call starts with an empty buffer.
            baos.reset();
            do {
                try {
                    // A reader that is not ready is treated as end of input.
                    if (!isr.ready()) {
                        return baos.size() > 0;
                    }
                    currentByte = isr.read();
                } catch (Exception e) {
                    return baos.size() > 0;
                }
                // Each character goes into the buffer through write(int), which keeps its low
                // eight bits.
                baos.write(currentByte);
            } while (currentByte != newline);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String localize(String key) {
        if (null == strings) {
            throw new IllegalStateException();
        }

        try {
            String s = (String) strings.get(key);
            // A missing key yields the key text itself, so untranslated entries still display
            // something.
            return (s != null) ? s : key;
        }
        catch (Exception e) {
            return key;
        }
    }
}
