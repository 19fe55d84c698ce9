package com.ixravel.moble;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Something PhotoView draws over the page.
 */
public abstract class BaseModel {

	public abstract void drawSelf(Canvas canvas, Paint paint);
}
