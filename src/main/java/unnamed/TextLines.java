/*
 * Holds an array of text lines in a public field.
 */
package unnamed;

public final class TextLines {
  public String[] lines;
	
	public TextLines() {
		super();
	}
}
