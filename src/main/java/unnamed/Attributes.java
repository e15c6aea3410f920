/*
 * Holds a grid cell, three slot values, visibility, solidity and a kind code; countSlots and
 * getSlot read the slots.
 */
package unnamed;

public final class Attributes
{
	public int column;
	public int row;
	private int slotOne;
	private int slotTwo;
	private int slotThree;
	public boolean visible;
	public boolean solid;
	public int kind;
	
	public Attributes(int column, int row, int slotOne, int slotTwo, int slotThree, boolean visible, boolean solid, int kind)
	{
		super();
		this.column = column;
		this.row = row;
		this.slotOne = slotOne;
		this.slotTwo = slotTwo;
		this.slotThree = slotThree;
		this.visible = visible;
		this.solid = solid;
		this.kind = kind;
	}
	
	/**
	 * Counts only slots above zero, so zero or negative slots count as empty; for example, slots
	 * 5, 0 and 3 give 2.
	 */
	public final int countSlots()
	{
		int result = 0;
		if(slotOne > 0)
			result++;
		if(slotTwo > 0)
			result++;
		if(slotThree > 0)
			result++;
		return result;
	}
	
	/**
	 * Any index other than 0, 1 or 2 throws IllegalArgumentException.
	 */
	public final int getSlot(int i)
	{
		switch(i)
		{
		case 0:
			return slotOne;
		case 1:
			return slotTwo;
		case 2:
			return slotThree;
		default:
			throw new IllegalArgumentException();
		}
	}
	
}
