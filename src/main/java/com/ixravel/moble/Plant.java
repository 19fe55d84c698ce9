/*
 * Contract for a type that reports an integer map index.
 */
package com.ixravel.moble;

public interface Plant {
	public int getmapIndex();
}
