/*
 * Base class for the records that a RecordCache stores: each record encodes itself, decodes bytes
 * into a record and supplies its ordering key.
 */
package unnamed;

public abstract class SaveRecord {
	public abstract byte[] toBytes();
	
	public abstract SaveRecord fromBytes(byte[] data);
	
	public abstract SortKey sortKey();
	
	/**
	 * Reads up to 11 characters of the name as base-36 digits; other characters are skipped.
	 */
	public static long nameToKey(String uid) {
		long val = 0;
		
		if (uid == null) return Long.MAX_VALUE;
		
		int len = uid.length();
		
		for (int i = 0; i < 11; i++) {
			if (i < len) {
				char ch = uid.charAt(i);
				ch = Character.toUpperCase(ch);
				
				int num = -1;
				
				if (ch >= 48 && ch <= 57) {
					num = ch - 48;
				} else if (ch >= 65 && ch <= 90) {
					num = ch - 55;
				}
				
				if (num != -1) {
					// Position i has weight 36^(11 - i), and a skipped character still uses its
					// position: in "A-1", A adds 10 × 36^11 and 1 adds 36^9.
					val += num * pow(36, 11 - i);
				}
			}
		}
		
		return val;
	}
	
	private static long pow(int start, int pow) {
		if (pow == 0) return 1L;
		
		long val = 1;
		
		for (int i = 0; i < pow; i++) val *= start;
		
		return val;
	}
}
