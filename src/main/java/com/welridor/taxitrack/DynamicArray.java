/*
 * Two parallel growable object arrays that share one index: put stores a pair at an index, growing
 * each array as needed, and get1 and get2 read back either half.
 */
package com.welridor.taxitrack;

public class DynamicArray {
	private Object[] data1;
	private Object[] data2;

	public DynamicArray() {
		data1 = new Object[1];
		data2 = new Object[1];
	}

	public Object get1(int index) {
		// Reads past the end return the Integer 0, not null; slots inside the array that were
		// never written return null.
		if (index >= data1.length)
			return 0;
		return data1[index];
	}

	public Object get2(int index) {
		if (index >= data2.length)
			return 0;
		return data2[index];
	}

	public void put(int index, Object value1, Object value2) {
		if (index >= data1.length) {
			// Grows by doubling, or to twice the index when doubling is too small: length 1 and a
			// put at 5 give length 10.
			int newSize = data1.length * 2;
			if (index >= newSize)
				newSize = index * 2;

			Object[] newArray = new Object[newSize];
			System.arraycopy(data1, 0, newArray, 0, data1.length);

			data1 = newArray;
		}
		if (index >= data2.length) {
			int newSize = data2.length * 2;
			if (index >= newSize)
				newSize = index * 2;

			Object[] newArray = new Object[newSize];
			System.arraycopy(data2, 0, newArray, 0, data2.length);

			data2 = newArray;
		}
		data1[index] = value1;
		data2[index] = value2;

	}
}
