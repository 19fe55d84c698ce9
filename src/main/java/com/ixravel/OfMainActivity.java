/*
 * Starts MainActivity 8000 ms after creation, from a Handler built on the main thread, without
 * setting any content of its own. init() must run before MyView draws, because it fills in the
 * screen fields: mobWidth and mobHeight in pixels, and ScreenWidth and ScreenHeight in dp. MyView
 * stretches Configs.gameBK to the pixel size and outlines rectangles whose fractional corners are
 * scaled by the dp values. playMusic forwards an action code to PlayerService, and
 * getImageFromAssetsFile decodes a bitmap from the app assets.
 */
package com.ixravel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixravel.util.Configs;
import com.ixravel.view.PhotoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OfMainActivity extends FragmentActivity {
	public static SeekBar audioSeekBar = null;
	public static List<String> mMusicList = new ArrayList<String>();
	public static int currentListItme = 0;

	private static final String MUSIC_PATH = "/mnt/sdcard/";
	private float ScreenWidth, ScreenHeight;
	private int BarHeight, mobWidth, mobHeight;
	LayoutInflater mInflater;
	RelativeLayout layoutView;
	PhotoView photoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is not finished here, so it stays on the back stack under MainActivity once
		// the delay fires.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(OfMainActivity.this,
						MainActivity.class));
			}
		}, 8000);
	}

	/**
	 * Takes the screen size in pixels and in dp, shows it in a toast, then replaces the content view
	 * with a MyView.
	 */
	void init() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mobWidth = metrics.widthPixels;
		mobHeight = metrics.heightPixels;
		// Divides pixels by density and adds 0.5, but the result stays a float, so 0.5 is simply
		// added: 1080 px at density 3.0 gives 360.5.
		ScreenWidth = metrics.widthPixels / metrics.density + 0.5f;
		ScreenHeight = metrics.heightPixels / metrics.density + 0.5f;
		Toast.makeText(this,
				ScreenWidth + "*" + ScreenHeight + "--BarHeight=" + BarHeight,
				Toast.LENGTH_SHORT).show();
		setContentView(new MyView(this));
	}

	public class MyView extends View {
		public MyView(Context context) {
			super(context);
			this.context = context;
		}

		// 记录当前的上下文对象
		Context context;
		Canvas canvas;// 画布

		@Override
		// 重写View的onDraw方法，画出背景和各个点读区域
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// 保存画布
			this.canvas = canvas;
			float density = getResources().getDisplayMetrics().density;
			// 原始比例
			float s1 = Configs.gameBK.getWidth() / density + 0.5f;
			float s2 = Configs.gameBK.getHeight() / density + 0.5f;

			String[] str = ("0.0554%0.0606%0.8696%0.1162@0.0535%0.1226%0.3964%0.1705@0.0554%0.1859%0.3543%0.2208@0.0573%0.2247%0.2259%0.2519@0.0478%0.2687%0.1321%0.3242@0.2222%0.2622%0.4080%0.4573@0.5613%0.2571%0.8697%0.4573@0.0498%0.4870%0.1379%0.5465@0.1915%0.4870%0.5057%0.6537@0.5440%0.5284%0.8275%0.6976@0.0478%0.7157%0.1321%0.7700@0.1858%0.7286%0.4846%0.8798@0.5019%0.7764%0.7969%0.9573")
					.split("@");
			Paint paint = new Paint();
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);
			// Stretches the background to exactly mobWidth by mobHeight pixels, ignoring its
			// aspect ratio. If init has not run, both are still 0.
			canvas.drawBitmap(
					Bitmap.createScaledBitmap(Configs.gameBK, mobWidth,
							mobHeight, true), 0, 0, null);
			// Each "@" group holds four "%"-separated fractions in the order left, top, right,
			// bottom.
			for (int scalCount = 0; scalCount < str.length; scalCount++) {

				String[] l = str[scalCount].split("%");
				// Example: if ScreenWidth equals s1, a left fraction of 0.0554 stays 0.0554 and is
				// drawn at 0.0554*800 = 44.32 px.
				float ll = Float.valueOf(l[0]) * ScreenWidth / s1;
				float rl = Float.valueOf(l[1]) * ScreenHeight / s2;
				float lr = Float.valueOf(l[2]) * ScreenWidth / s1;
				float rr = Float.valueOf(l[3]) * ScreenHeight / s2;
				float[] pointArea = { ll, rl, lr, rr };
				canvas.drawRect(pointArea[0] * 800, pointArea[1] * 1200,
						pointArea[2] * 800, pointArea[3] * 1200, paint);
			}
		}

		// 记录触点坐标
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only logs the touch point. Handling is left to the default View behaviour.
			float x = event.getX();
			float y = event.getY();
			Log.d("pqy", x + "---" + y);
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Returns null if the asset cannot be opened or its bytes do not decode to a bitmap, so
	 * callers must check for null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	/**
	 * The action travels as the int extra "MSG". Each call to startService delivers a new start
	 * command even if the service is already running.
	 */
	public void playMusic(int action) {
		Intent intent = new Intent();
		intent.putExtra("MSG", action);
		intent.setClass(this, PlayerService.class);
		startService(intent);
	}
}
