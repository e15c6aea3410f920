/*
 * Groups SortKey units under a kind code, starting from a single unit.
 */
package unnamed;

public final class UnitGroup
{
	public int kind;
	public SortKey[] units;

	public UnitGroup(int kind, SortKey unit)
	{
		this.kind = kind;
	
		this.units = new SortKey[1];
		this.units[0] = unit;
	}

	public final boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof UnitGroup)) return false;

		UnitGroup another = (UnitGroup)obj;

		if ((another.units.length != this.units.length) || (another.kind != this.kind)) return false;

		// Units are compared by reference, so equal groups share a kind and the same unit objects
		// in the same order.
		for (int i = 0; i < this.units.length; ++i)
			if (another.units[i] != this.units[i])
				return false;

		return true;
	}
}
