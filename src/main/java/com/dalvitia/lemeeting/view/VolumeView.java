package com.dalvitia.lemeeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * An attendee's speak level in a video window: a row of bars, lit by the level.
 * Level -1 draws nothing (not speaking); 0 shows the frame of a speaker who is silent.
 */
public class VolumeView extends View {
	private static final int BARS = 5;
	// the level that lights every bar
	private static final int MAX_LEVEL = 9;

	private int level = -1;
	private int volumeSize = 1;
	private Paint paint = new Paint();

	public VolumeView(Context context) {
		super(context);
	}

	public void setLevel(int level) {
		if (this.level != level) {
			this.level = level;
			invalidate();
		}
	}

	/**
	 * 0 hides the bars, 1 small, 2 large.
	 */
	public void setVolumeSize(int size) {
		volumeSize = size;
	}

	/**
	 * Sizes the bars for the window: at most a third of its width.
	 */
	public void updatePosByParent(ViewGroup parent) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return;
		}
		int width = volumeSize * BARS * 8;
		if (parent.getWidth() > 0 && width > parent.getWidth() / 3) {
			width = parent.getWidth() / 3;
		}
		lp.width = width;
		lp.height = volumeSize * 16;
		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (level < 0 || getWidth() == 0) {
			return;
		}
		int lit = Math.min(level, MAX_LEVEL) * BARS / MAX_LEVEL;
		float w = getWidth() / (float) BARS;
		for (int i = 0; i < BARS; i++) {
			paint.setColor(i < lit ? Color.GREEN : Color.DKGRAY);
			float h = getHeight() * (i + 1) / (float) BARS;
			canvas.drawRect(i * w + 1, getHeight() - h, (i + 1) * w - 1, getHeight(), paint);
		}
	}
}
