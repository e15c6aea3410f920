/*
 * Keeps a record store's entries in an in-memory index sorted by each record's sort key, and reads
 * or appends records through a SaveRecord codec. open builds the cache: it opens the store,
 * decodes every record except ID 1 into the index, and adds a one-byte header record when the
 * store has none. The constructor sets keepOpen, so the store stays open across add and getRecord
 * until close flushes and closes it and drops it from the shared name table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordCache {
	/**
	 * Holds one sorted Vector of UnitGroup entries per index, and loadRecords creates a single
	 * one, at index 0.
	 */
	private Vector[] records = null;

	private String storeName = null;
	private SaveRecord codec = null;
	
	private RecordStore recordStore = null;
	private boolean keepOpen = false;
	
	/**
	 * Maps store names to open stores and is shared by every cache.
	 */
	private static Hashtable openStores = new Hashtable();
	
	public static RecordCache open(String name, SaveRecord cod) throws RecordStoreException {
		return new RecordCache(name, cod);
	}
	
	private synchronized void flush() throws RecordStoreException {
		ensureHeader();
		closeUnlessKept();
	}
	
	private RecordCache(String name, SaveRecord cod) throws RecordStoreException {	
		storeName = name;
		codec = cod;
		keepOpen = true;
		openAndLoad();
	}
	
	private synchronized void loadRecords() throws RecordStoreException {
		RecordStore rs = recordStore;
		
		if (rs == null) return;
		
		RecordEnumeration re = rs.enumerateRecords(null, null, false);

		records = new Vector[1];
		for (int i2 = 0; i2 < records.length; i2++) records[i2] = new Vector();
		
		while (re.hasNextElement()) {
			int id = re.nextRecordId();
			
			// record 1 is the header, not a saved entry
			if (id != 1) {				
				SaveRecord ur = codec.fromBytes(rs.getRecord(id));

				insertIntoAllIndexes(id, ur);
			}
		}
		
		// In a new store the header written here takes ID 1, the ID that the loop above skips.
		flush();
	}
	
	private synchronized byte[] emptyHeader() throws RecordStoreException {
		openStore();
		
		return new byte[1];
	}
	
	private synchronized void ensureHeader() throws RecordStoreException {
		byte[] emp = emptyHeader();
	
		if (recordStore.getNumRecords() == 0) {
			recordStore.addRecord(emp, 0, emp.length);
		}
	}
	
	private synchronized void openAndLoad() throws RecordStoreException {
		try {
			openStore();
			loadRecords();
		} finally {
			closeUnlessKept();
		}
	}
	
	public final synchronized void add(SaveRecord rec) throws RecordStoreException {
		try {
			openStore();
			
			byte[] rdata = rec.toBytes();
			// The index keeps the new ID that addRecord returns, so that getRecord can fetch these
			// bytes later.
			insertIntoAllIndexes(recordStore.addRecord(rdata, 0, rdata.length), rec);
		} finally {
			closeUnlessKept();
		}
	}
	
	private synchronized SaveRecord readRecord(int slot) throws RecordStoreException {
		try {
			openStore();
			
			// slot is a position in the sorted index, not a record ID; the valid range is 0 to
			// size() - 1.
			if ((slot < 0) || (slot > records[0].size() - 1)) {
				throw new InvalidRecordIDException();
			}
			
			return codec.fromBytes(recordStore.getRecord(((UnitGroup) records[0].elementAt(slot)).kind));
		} finally {
			closeUnlessKept();
		}
	}
	
	public final synchronized SaveRecord getRecord(int slot) throws RecordStoreException {
		return readRecord(slot);
	}
	
	private synchronized void openStore() throws RecordStoreException {
		if (recordStore == null) {
			recordStore = RecordStore.openRecordStore(storeName, true);
			openStores.put(storeName, recordStore);
		}
	}
	
	private synchronized void closeUnlessKept() {
		if (keepOpen) return;
		closeStore(recordStore);
		recordStore = null;
	}
	
	public final synchronized void close() {
		try {
			flush();
		} catch (Exception ex) { }
		
		closeStore(recordStore);
		recordStore = null;
	}
	
	private static synchronized void closeStore(RecordStore rs) {
		if (rs == null) return;
		
		String name = null;
		try {
			// A store that is already closed throws here, which leaves name null, so it is neither
			// closed again nor removed from the table.
			name = rs.getName();
		} catch (RecordStoreNotOpenException ex) { }
		
		if (name != null) {
			// a store opened several times needs as many closes
			boolean closed = false;
			while (!closed) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
					closed = true;
				}
			}
		}
		
		if (openStores != null && name != null) openStores.remove(name);
	}
	
	/**
	 * The count comes from the index, so it excludes the header record.
	 */
	public final synchronized int size() {
		return records[0].size();
	}
	
	/* BEGIN SORTING */
	
	private synchronized void insertIndexed(byte slot, int id, SaveRecord rec) {
		SortKey key = rec.sortKey();
		
		// Returns the position before the first entry with an equal key, so equal keys stand in the
		// reverse of their insertion order.
		int i = binarySearch(records[slot], 0, records[slot].size(),
				key, false, (byte) 0);
		records[slot].insertElementAt(new UnitGroup(id, key), i);
	}
	
	/**
	 * Halves the range [minimum, maximum) against the middle entry until one element is left, then
	 * picks the insertion point. For example, inserting 3 into keys 1, 3, 3, 5 narrows to [2, 3),
	 * finds an equal key at 2, scans back past index 1 and returns 1.
	 */
	private static synchronized int binarySearch(Vector list, int minimum, int maximum, SortKey keyPart, boolean checkContainsOnly, byte slot) {
		int checkIndex;
		try {
			checkIndex = ((minimum + maximum) >> 1);

			if (checkIndex == minimum) {
				// An empty list gives position 0, or -1 in contains-only mode.
				if (maximum == 0) {
					if (checkContainsOnly) return -1;
					
					return list.size();
				}
				
				UnitGroup unit = (UnitGroup) list.elementAt(maximum - 1);
				
				if (checkContainsOnly && !unit.units[slot].equalTo(keyPart)) return -1;
				
				if (unit.units[slot].greaterThan(keyPart)) return minimum;
				if (!unit.units[slot].equalTo(keyPart)) return maximum;
				
				// insert before the first entry with an equal key
				for (int i = maximum - 1; i >= 0; i--) {
					unit = (UnitGroup) list.elementAt(i);
					
					if (!unit.units[slot].equalTo(keyPart)) return i + 1;
				}
				
				return 0;
			}
			
			if (keyPart.lessThan(((UnitGroup) list.elementAt(checkIndex)).units[slot])) {
				return binarySearch(list, minimum, checkIndex, keyPart, checkContainsOnly, slot);
			} else {
				return binarySearch(list, checkIndex, maximum, keyPart, checkContainsOnly, slot);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw ex;
		}
	}
	
	/* END SORTING */
	
	private synchronized void insertIntoAllIndexes(int id, SaveRecord rec) {
		for (byte i2 = 0; i2 < records.length; i2++) {
			insertIndexed(i2, id, rec);
		}
	}
}
