/*
 * Wraps a long so saved records can be ordered; each comparison tests the raw value with <, > or
 * ==, so equal keys tie.
 */
package unnamed;

/**
 * The key a saved record is sorted by.
 */
public final class SortKey
{
	private final long value;
	
	public SortKey(long value)
	{
		this.value = value;
	}
	
	public final boolean lessThan(SortKey other)
	{
		return this.value < other.value;
	}
	
	public final boolean greaterThan(SortKey other)
	{
		return this.value > other.value;
	}
	
	public final boolean equalTo(SortKey other)
	{
		return this.value == other.value;
	}
}
