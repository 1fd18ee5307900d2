/*
 * Plays an animated GIF by redrawing the current Movie frame on every draw pass, timed from the
 * first frame drawn. setImage swaps the movie and re-measures the view so it takes the movie's
 * size.
 */
package com.elvitor.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ViewGif extends View {
	private Movie mMovie;
	private long mMovieStart;

	public ViewGif(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie frames are drawn through a software layer rather than hardware acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setImage(InputStream is) {
		// Clearing the start time makes onDraw restart the animation clock for the new movie.
		mMovie = null;
		mMovieStart = 0;
		if (is != null) {
			mMovie = Movie.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The measured size depends on the movie's width and height, so layout must run again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// A zero duration means one frame or an unknown length; 1000 avoids a modulo by zero.
		if (duration == 0) {
			duration = 1000;
		}
		// Example: 2500 ms elapsed with a 1000 ms movie gives frame time 500, so playback loops.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		// Requesting another draw keeps the animation running for as long as the view draws.
		invalidate();
	}
}
