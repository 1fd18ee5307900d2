package com.elvitor.dbase;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The dbase helpers that no screen reaches yet: the hours between two times, a thumbnail, a typed view lookup. */
@RunWith(RobolectricTestRunner.class)
public class DBaseTest {

	@Test
	public void hoursBetweenTwoTimesOfOneDay() {
		// This Date constructor counts years from 1900 and months from 0. 1:00 to 13:30 is 12.5
		// hours, and the half hour is dropped.
		assertEquals(12, DBCommon.hoursBetween(new Date(124, 0, 1, 1, 0), new Date(124, 0, 1, 13, 30)));
	}

	@Test
	public void aThumbOfAMissingPictureIsNone() {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// A missing source picture gives null.
		assertNull(new ImageCompress().getThumb(new File(dir, "none.jpg").getPath(), 100, new File(dir, "thumb.jpg").getPath()));
	}

	@Test
	public void typedGetGivesTheFoundView() {
		Application app = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(app);
		TextView text = new TextView(app);
		text.setId(7);
		root.addView(text);
		// The typed lookup returns the same instance found by id under the root.
		assertSame(text, new ViewE(root).get(7, TextView.class));
	}
}
