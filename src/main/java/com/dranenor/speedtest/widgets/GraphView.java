/*
 * Plots how fast a cumulative reading grows, as a line graph. Each setReading call turns the
 * change since the previous value into a per-second rate and keeps the latest maxReadings rates.
 * onDraw scales those rates against the largest one and strokes them as a path. clearPath resets
 * the history and timing, and the first reading after it only sets the baseline.
 */
package com.dranenor.speedtest.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alrilor.android.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GraphView extends View {
	private static Logger logger = Logger.getLogger(GraphView.class);
	
	private Path path = null;
	private Paint paint = null;
	private float yScale = 0.98f;
	private int width = 0;
	private int height = 0;
	
	private int maxReadings = 120;
	private List<Integer> readings = new LinkedList<Integer>();
	private float updateRate = 0;
	
	private boolean cleared = false;

	private float accumulated = 0;
	private int rate = 5000;
	private int lastReading = 0;
	private int lastRate = 0;
	private float baseline = 0;
	private float ratio = 1.0f;
	
	/**
	 * The time is in seconds, kept as a double so that sub-second gaps between readings still
	 * count.
	 */
	private double lastTime = (new Date().getTime() / 1000.0);

	private boolean flag = false;

	public GraphView(Context context) {
		this(context, null);
	}

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearPath();
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);		
	}

	public void clearPath() {
		path = new Path();
		cleared = true;
		rate = 5000;
		ratio = 1.0f;
		accumulated = 0;
		lastReading = 0;
		lastRate = 0;
		lastTime = (new Date().getTime() / 1000.0);
		readings = new LinkedList<Integer>();
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until a reading arrives after a clear.
		if (!cleared) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);

			path = new Path();
			path.moveTo(0, height * yScale);

			// The scale never drops below 1000, so tiny rates do not fill the whole height.
			int max = 1000;
			for (int i = 0; i < readings.size(); i++) {
				int v = readings.get(i);
				if (v > max) {
					max = v;
				}
			}

			float xPos;
			float yPos;

			for (int i = 0; i < readings.size(); i++) {
				int v = readings.get(i);
				// With maxReadings 120 and width 600, the reading at index 60 lands at x 300.
				xPos = (1.0f / maxReadings) * i * width;
				// The y axis grows downward. With rate 500, max 1000 and height 200, y is (1 -
				// 0.5) * 0.98 * 200 = 98.
				yPos = (1 - ((v * 1.0f) / max)) * yScale * height;
				path.lineTo(xPos, yPos);
			}
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (h != height) {
			height = h;
		}
		if (w != width) {
			width = w;
		}
	}
	
	public void setReading(int newReading) {
		int rate;
		double now = (new Date().getTime() / 1000.0);
		
		// The gap is clamped to at least 0.05 s. A rise from 1000 to 3000 over 0.5 s gives 4000,
		// while the same rise over 0.01 s gives 40000.
		rate = (int) ((newReading - lastReading) / Math.max(0.05, (now - lastTime)));
		rate = Math.abs(rate);

		if (this.rate == 0) {
			this.rate = rate;
		}
		
		accumulated += 0.01f;
		
		lastReading = newReading;
		lastTime = now;
		lastRate = rate;
		
		// The first rate after clearing is measured from zero, so it is not kept.
		if (!cleared) {
			readings.add(rate);
		}
		// When the history exceeds maxReadings, the oldest rate is dropped.
		if (readings.size() > maxReadings) {
			readings.remove(0);
		}

		if (cleared) {
			cleared = false;
		}
		invalidate();
	}
	
	public void setUpdateRate(float updateRate) {
		this.updateRate = updateRate;
	}
}
