/*
 * Callback contract that handles a MotionEvent for a BaseModel item and returns a boolean.
 */
package com.ixravel.moble;

import android.view.MotionEvent;

public interface TouchAble {
	public boolean onTouch(MotionEvent event, BaseModel item);
}
