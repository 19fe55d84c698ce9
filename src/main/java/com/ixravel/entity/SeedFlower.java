/*
 * Models a tappable rectangle tied to one audio segment with start and end times in seconds and a
 * display name. The hit area is fixed at construction. drawSelf paints only while isAlive is set,
 * while onTouch hit-tests regardless of that flag and seeks the shared PlayerService.mMediaPlayer
 * to the segment start minus 2.5 s. compareTo orders instances by track_id.
 */
package com.ixravel.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.ixravel.PlayerService;
import com.ixravel.moble.BaseModel;
import com.ixravel.moble.TouchAble;

// 种子花:曲目
// 种子花实现侦听接口
public class SeedFlower extends BaseModel implements TouchAble,Comparable<SeedFlower>{
	// 曲目ID
	private int track_id;
	private int locationX;//矩形左边横坐标
	private int locationY;
	private int locationX1;
	private int locationY1;//矩形右边竖坐标
	// 曲目开始
	private float track_austart;
	// 曲目结束
	private float track_auend;
	// 曲目名称
	private String track_genre;
	
	private Rect touchArea;// 触摸范围区
	private long lastTouchTime;
	private boolean isAlive;// 状态是判断该曲目能被点击

	// 构造函数
	public SeedFlower(int locationX, int locationY, int locationX1,
			int locationY1,float track_auend,float track_austart,String track_genre,int track_id) {
		this.locationX = locationX;
		this.locationY = locationY;
		this.locationX1 = locationX1;
		this.locationY1 = locationY1;
		this.track_auend=track_auend;
		this.track_austart=track_austart;
		this.track_genre=track_genre;
		this.track_id=track_id;
		// touchArea is built once here. The location setters below move only the drawn rectangle,
		// not the hit area.
		touchArea = new Rect(locationX, locationY, locationX1, locationY1);
		// A new instance draws nothing until setAlive(true) is called.
		isAlive = false;
	}

	// 绘制
	@Override
	public void drawSelf(Canvas canvas, Paint paint) {
		if (isAlive) {
			// Style, colour, stroke width and text size are set on the caller's Paint and remain
			// on it after this returns.
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(2);
			canvas.drawRect(locationX, locationY, locationX1, locationY1,
					paint);
			// 设置字体
			paint.setTextSize(40);
			// 设置线宽
			paint.setStrokeWidth(1);
			// 设置文字颜色
			paint.setColor(Color.BLUE);
			// 打印曲目名称
			canvas.drawText(track_genre, locationX, (locationY - 12),
					paint);

		}
	}

	// 接口的实现
	// 种子花:曲目类
	// 触摸事件

	@Override
	public boolean onTouch(MotionEvent event, BaseModel mob) {
		boolean rect = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// 范围的确定
		// 触点与矩形关系设置
		// 在焦点区域
		if (touchArea.contains(x,y)) {
			// The seek uses the object passed as mob, not this one. A mob that is not a SeedFlower
			// throws ClassCastException, and a null one skips the seek. A start below 2.5 s gives
			// a negative position, for example 1.0 s becomes -1500 ms.
			SeedFlower bs=(SeedFlower)mob;
			if (bs != null) {
				// The start is scaled before the cast. A start of 3.7 gives 3700-2500 = 1200 ms.
				PlayerService.mMediaPlayer.seekTo((int) (bs.getTrack_austart()*1000)-2500);
				Log.i("pqy",x+"flower touch"+y+"--"+bs.getLocationY1()+"--"+bs.getTrack_austart()+"--"+bs.getTrack_auend());
			}

			rect = true;
		}

		// True whenever the point is inside, even when mob was null and no seek happened.
		return rect;
	}

	// TouchAble接口实现
	public int getLocationX() {
		return locationX;
	}

	// TouchAble接口实现
	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	// TouchAble接口实现
	public int getLocationY() {
		return locationY;
	}

	// TouchAble接口实现
	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	// TouchAble接口实现
	public boolean isAlive() {
		return isAlive;
	}

	// TouchAble接口实现
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	// TouchAble接口实现
	public int getLocationX1() {
		return locationX1;
	}

	// TouchAble接口实现
	public void setLocationX1(int locationX1) {
		this.locationX1 = locationX1;
	}

	// TouchAble接口实现
	public int getLocationY1() {
		return locationY1;
	}

	// TouchAble接口实现
	public void setLocationY1(int locationY1) {
		this.locationY1 = locationY1;
	}

	public float getTrack_auend() {
		return track_auend;
	}

	public void setTrack_auend(float track_auend) {
		this.track_auend = track_auend;
	}

	public float getTrack_austart() {
		return track_austart;
	}

	public void setTrack_austart(float track_austart) {
		this.track_austart = track_austart;
	}

	public String getTrack_genre() {
		return track_genre;
	}

	public void setTrack_genre(String track_genre) {
		this.track_genre = track_genre;
	}
	@Override
	public int compareTo(SeedFlower o) {
		// Orders by ascending id: ids 3 and 7 compare as 3-7 = -4.
		return this.getTrack_id()-o.getTrack_id();
	}

	public int getTrack_id() {
		return track_id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}
}
