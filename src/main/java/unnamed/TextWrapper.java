package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Used to wrap a string of text to a particular width.
 */
public final class TextWrapper {
    public int tileX;
    public int tileY;

    boolean active = false;

    /** True if the gate has been collected. */
    public boolean collected = false;

    public TextWrapper(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public TextWrapper() {
    }

    /**
     * Wraps this text into lines that do not exceed 'maxWidth'.
     *
     * <p>Carriage returns are turned into newlines first. Words that are
     * wider than the width are split with a hyphen.</p>
     *
     * @param text Text to be split into several lines.
     * @param maxWidth The maximum width of a line in pixels.
     * @param font The font used to measure the text.
     * @return the wrapped lines of text.
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        // Carriage returns are normalised first so that readWord only has to treat '\n' as a line
        // break; text without any '\r' skips the copy.
        if (text.indexOf('\r') != -1) {
            StringBuffer changed = new StringBuffer(text);
            int index;
            // A "\n\r" pair collapses to one newline by dropping its '\r', so "a\n\rb" becomes
            // "a\nb".
            while ((index = changed.toString().indexOf("\n\r")) != -1) {
                changed.deleteCharAt(index + 1);
            }
            // A "\r\n" pair collapses by dropping its '\r'; this runs after the "\n\r" pass so
            // that "\n\r\n" becomes "\n\n" rather than one newline.
            while ((index = changed.toString().indexOf("\r\n")) != -1) {
                changed.deleteCharAt(index);
            }
            // Any '\r' still left stands alone and is replaced by a newline in place.
            while ((index = changed.toString().indexOf("\r")) != -1) {
                changed.deleteCharAt(index);
                changed.insert(index, '\n');
            }
            text = changed.toString();
        }
        int lastPos = 0;
        // The word being read
        StringBuffer word = new StringBuffer();
        // The line being built
        StringBuffer line = new StringBuffer();
        // The lines to be returned.
        Vector text_lines = new Vector();
        // The width of the line being built
        int line_size = 0;
        TextLines lines = new TextLines();
        Hashtable line_sizes = new Hashtable();
        boolean tried_breaking = true;
        // Each pass reads one word, including its trailing space, into 'word' and moves lastPos
        // past it; lastPos is stepped back below whenever part of a word has to be read again.
        while ((lastPos = readWord(text, word, lastPos)) != -1) {
            boolean flush = false;
            boolean append = false;

            int word_width = font.stringWidth(word.toString());
            // A newline is read as a word of its own and ends the current line without being added
            // to it.
            if (word.toString().equals("\n"))   // end of line. word is a line
            {
                flush = true;
            } else if (word.toString().equals("--- ")) {
                flush = true;
            } else if (word_width > maxWidth) {	// word can't fit
                // The 'word_width <= maxWidth' test cannot hold inside this branch, so oversized
                // words always take one of the two branches below.
                if (line_size < maxWidth
                    && tried_breaking && word_width <= maxWidth) {
                    // word can fit on the line by itself
                    flush = true;
                    append = true;
                } else if (line_size < maxWidth) {
                    // the start of the word fits on the line
                    int j;
                    // The hyphen starts as the only character and letters are inserted in front of
                    // it, so the measured width always includes the hyphen.
                    StringBuffer s = new StringBuffer("-");

                    for (j = 0;
                         j < word.length()
                             && (font.stringWidth(s.toString()) + line_size)
                                 <= maxWidth;
                         j++) {
                        // The loop stops one letter after the width is exceeded, so that last
                        // letter is removed again below.
                        s.insert(s.length() - 1, word.charAt(j));
                    }

                    // If not even one letter fits beside the hyphen, a single letter is emitted
                    // without a hyphen so that each pass still consumes at least one character.
                    if (s.length() <= 2) {
                        s.setLength(0);
                        s.append(word.charAt(0));
                        // Rewinds so the next pass starts just after the first letter; for a
                        // 5-letter word, lastPos moves back 4.
                        lastPos -= word.length() - 1;
                    } else {
                        s.deleteCharAt(s.length() - 2);
                        // Rewinds past the letters not written; for a 10-letter word with 3
                        // letters placed, s is "abc-" (length 4) and lastPos moves back 10 - 3 =
                        // 7.
                        lastPos -= word.length() - (s.length() - 1);
                    }

                    line.append(s);
                    text_lines.addElement(line.toString());
                    line.setLength(0);
                    flush = false;
                    append = false;
                    line_size = 0;
                    tried_breaking = false;
                } else {    // line is full -- start new line
                    flush = true;
                    // The whole word is read again on the next pass, which starts on an empty
                    // line.
                    lastPos -= word.length();
                }
            } else {
                // The trailing space counts only as one pixel here, so a word whose space alone
                // overflows still stays on the line.
                if (line_size + word_width - 1 > maxWidth) {    // won't fit
                    flush = true;
                    append = true;
                } else { // will fit
                    append = true;
                }
            }
            if (flush) {
                text_lines.addElement(line.toString());
                line.setLength(0);
                line_size = 0;
                tried_breaking = false;
            }
            if (append) {
                line.append(word);
                line_size += word_width;
            }
        }
        // end while. Add the last line
        text_lines.addElement(line.toString());
        // Copy the lines into the data structure
        lines.lines = new String[text_lines.size()];
        text_lines.copyInto(lines.lines);
        return lines.lines;
    }

    /**
     * Reads the next word from the text. A word runs up to and including the
     * next space; a newline ends a word and is read as a word of its own.
     *
     * @param text The text to be broken up.
     * @param word The buffer in which to place the word.
     * @param lastPos Position at which to start reading word from text.
     * @return Position after the word, or -1 at the end of the text.
     */
    private static int readWord(String text, StringBuffer word, int lastPos) {
        // Returns -1 once the end is reached; the word buffer then keeps the previous word.
        if (lastPos >= text.length()) {
            return -1;
        }
        word.setLength(0);
        do {
            word.append(text.charAt(lastPos++));
        } while (lastPos < text.length()
            && text.charAt(lastPos - 1) != ' '
            && text.charAt(lastPos - 1) != '\n');
        // A newline that ends a longer word is left for the next call, where it is read as a
        // one-character word.
        if (word.length() > 1 && text.charAt(lastPos - 1) == '\n') {
            lastPos--;                    // Don't include new line character
            word.setLength(word.length() - 1);
        }
        return lastPos;
    }
}
