/*
 * Stores one attribute as a record: toBytes writes the key as a UTF string followed by a four-byte
 * int, fromBytes reads that layout back into a new Record, and sortKey orders records by a number
 * made from the key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One stored attribute: its key and its Integer value, written as a UTF string and an int.
 */
public final class Record extends SaveRecord
{
	public String key;
	public Object value;
	
	public Record(String key, Object value)
	{
		this.key = key;
		this.value = value;
	}
	
	public final byte[] toBytes()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(this.key);
			// value must be an Integer here; any other object fails the cast with a
			// ClassCastException.
			out.writeInt(((Integer) this.value).intValue());
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	public final SaveRecord fromBytes(byte[] data)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Reads nothing from this instance's fields, so a Record made with a null key and
			// value can serve as the decoder when a store is opened, as the tests do.
			return new Record(in.readUTF(), new Integer(in.readInt()));
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	public final SortKey sortKey()
	{
		return new SortKey(SaveRecord.nameToKey(this.key));
	}
}
