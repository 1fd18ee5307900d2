package com.elvitor.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.elvitor.common.KActivityManager;
import com.elvitor.data.javabean.PermissionResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** PermissionManager: a runtime permission asked of the top screen, its answer back to the asker. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

	/**
	 * With no top screen the asker hears "no" at once. With a screen it hears the granted answer
	 * once that answer arrives.
	 */
	@Test
	public void withNoScreenTheAskerHearsNoAndOnAScreenItHearsTheAnswer() {
		final List<String> heard = new ArrayList<String>();
		PermissionManager.GetPermissionListener asker = new PermissionManager.GetPermissionListener() {
			public void onSuccess() { heard.add("yes"); }
			public void onFail() { heard.add("no"); }
		};
		String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
		// With no screen registered, the call returns false and calls onFail before returning.
		assertFalse(PermissionManager.getInstance().requestPermission(storage, null, asker));
		assertEquals(Arrays.asList("no"), heard);

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The registered screen is the one the permission is asked of.
		KActivityManager.getInstance().addActivity(screen);
		// Returns false while the request is pending. The answer comes later, through EventBus.
		assertFalse(PermissionManager.getInstance().requestPermission(storage, null, asker));
		ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		assertEquals(Arrays.asList(storage), Arrays.asList(asked.requestedPermissions));
		PermissionResultEvent answer = new PermissionResultEvent();
		// The same request code lets the manager match this answer to the waiting asker.
		answer.requestCode = asked.requestCode;
		answer.permissions = asked.requestedPermissions;
		answer.grantResults = new int[] { PackageManager.PERMISSION_GRANTED };
		EventBus.getDefault().post(answer);
		// The first "no" stays, and the grant adds exactly one "yes".
		assertEquals(Arrays.asList("no", "yes"), heard);
	}
}
