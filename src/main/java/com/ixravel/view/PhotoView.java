/*
 * Draws a background bitmap and a shared list of models onto a SurfaceView from a background
 * thread about every 500 ms. Creating the surface starts the loop, and destroying it clears the
 * flag that ends it. Touches go to the same model list.
 */
package com.ixravel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixravel.moble.BaseModel;
import com.ixravel.moble.TouchAble;
import com.ixravel.util.Configs;

import java.util.ArrayList;

public class PhotoView extends SurfaceView
implements SurfaceHolder.Callback, Runnable {
	
	/**
	 * Models are drawn in list order and offered touches. The list must be set before touches
	 * arrive; in the draw loop, a failure is swallowed by the catch.
	 */
	public static ArrayList<BaseModel> gameLayout1;

	private Paint paint; 
	private SurfaceHolder surfaceHolder; 
	/**
	 * Volatile so the render thread sees the false written by surfaceDestroyed.
	 */
	private volatile boolean gameRunFlag = false; 
	private Canvas canvas; 
	private Context context;

	public PhotoView(Context con, AttributeSet attrs) {
		super(con, attrs);
		context = con;
		paint = new Paint();
		gameRunFlag = true;
		surfaceHolder = this.getHolder(); 
		surfaceHolder.addCallback(this); 
	}
	@Override
	public void run() {
		while (gameRunFlag) {
			synchronized (surfaceHolder) {
				try {
					canvas = surfaceHolder.lockCanvas(); 
					// The background is rescaled to the device size on every frame, before the
					// models draw over it.
					if (Configs.gameBK != null) { 
						canvas.drawBitmap( 
								Bitmap.createScaledBitmap(Configs.gameBK,
										Configs.deviceWidth,
										Configs.deviceHeight, true), 0, 0,
								null);
					}
					updateData();
					ondraw(canvas);

				} catch (Exception e) {

				} finally {
					// Only a canvas that was actually locked is posted back.
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}
				try {
					Thread.sleep(500); // 每次 刷新的时间是500毫秒 
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}
		}
	}

	private void ondraw(Canvas canvas) {

		for (BaseModel mob : gameLayout1) { 
			mob.drawSelf(canvas, paint); 
		}
	}

	private void updateData() {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Each creation starts a new render thread. The flag is set again because surfaceDestroyed
		// clears it.
		createView(); 
		gameRunFlag = true;
		new Thread(this).start(); // 开启线程

	}

	private void createView() {


	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		gameRunFlag = false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first TouchAble model that returns true consumes the event, and later models are not
		// asked.
		for (BaseModel l1 : gameLayout1) {
			if (l1 instanceof TouchAble) { 
				if (((TouchAble) l1).onTouch(event, l1)) { 
					return true;
				}
			}

		}
		// Returning false on a down event means the rest of that gesture is not delivered to this
		// view.
		return false;
	}
}
