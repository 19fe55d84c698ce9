/*
 * A View that keeps the Canvas from its last onDraw so the drawing helpers can draw rectangles on
 * it, and logs every touch position under the "pqy" tag. The helpers need onDraw to have run
 * first, because canvas is null until then.
 */
package com.ixravel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/** 组件 */
public class MyView extends View {

	Canvas canvas;
	Context context;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
	}

	/**
	 * Draws a rectangle from the bkfy values, with x values scaled by 800 and y values by 1200;
	 * only bkfy and paint take part in the drawing.
	 */
	void CanvasTest(Bitmap image, float[] bkfy, Paint paint, int mobWidth,
			int mobHeight) {

		canvas.drawRect(800 * bkfy[0], 1200 * bkfy[1], 800 * bkfy[2],
				1200 * bkfy[3], paint);

	}

	void CanvasTestB(Paint paint) {

		canvas.drawRect(50, 200, 30, 300, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x=event.getX();
		 float y=event.getY();
		 Log.d("pqy",x+"---"+y);
		// Returns the base View result after logging.
		return super.onTouchEvent(event);
	}
}
