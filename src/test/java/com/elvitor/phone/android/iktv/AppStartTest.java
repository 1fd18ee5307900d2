package com.elvitor.phone.android.iktv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitor.adapter.StartPageAdapter;
import com.elvitor.live.AutoSearchMachineActivity;
import com.elvitor.service.SendCommonBinder;
import com.elvitor.service.SendCommonService;
import com.zxing.qrcode.ScanQRcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import machine.KtvMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does, against the stand-in machine on loopback: a first run, with no machine linked,
 * that the user then links by search; it prints the main screen once the machine has answered:
 *   mvn -q test -Dtest=AppStartTest
 * The host's part: it launches StartActivity (the manifest's launcher) and each screen the app starts, hands a screen's
 * result back, runs the app's delayed posts, creates and starts SendCommonService when the app starts it and hands its
 * binder to the app's bind.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private Application app;
	private KtvMachine machine;
	private ServiceController<SendCommonService> service;

	@Before
	public void startMachine() throws Exception {
		app = RuntimeEnvironment.getApplication();
		machine = new KtvMachine(new File("stubs/machine"));
		machine.start();
		// The machine is already running, so the queue is filled under its monitor. These two
		// songs are what the order badge later counts as "2".
		synchronized (machine) {
			machine.queue.addAll(Arrays.asList(10001L, 10002L));
		}
	}

	@After
	public void stopMachine() {
		machine.stop();
		service.destroy();
	}

	@Test
	public void firstRunShowsTheGuideThenMainLinksToTheMachineAndASecondRunGoesStraightToMain() throws Exception {
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, next(first, StartGuideActivity.class))
				.setup().get();
		((ViewPager) guide.findViewById(R.id.vp_bgs)).setCurrentItem(3);
		ViewPager pager = new ViewPager(guide); // the adapter made without a context takes the pager's
		// Because the adapter got no context, it must take one from the pager it fills; one child
		// in the pager shows it did.
		new StartPageAdapter(Arrays.asList(R.drawable.i_start01)).instantiateItem(pager, 0);
		assertEquals(1, pager.getChildCount());
		// The start view is the child at index 3 of the guide layout. The pager is moved to item 3
		// first, so it is checked on that page.
		View start = ((ViewGroup) guide.findViewById(R.id.ll_guide_layout)).getChildAt(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Intent toMain = next(guide, MainActivity.class);

		// Robolectric hands a bind the binder known at the call: the host readies the service before MainActivity binds
		service = Robolectric.buildService(SendCommonService.class);
		// The binder must be registered before create() below, because MainActivity binds during
		// create.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendCommonService.class),
				new SendCommonBinder(service.get()));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).create();
		// The host creates and starts the service only once the app asks for it. The start comes
		// from the intent MainActivity sent, with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SendCommonService.class.getName(), started.getComponent().getClassName());
		service.withIntent(started).create().startCommand(0, 1);
		main.start().postCreate(null).resume().visible();

		View screen = main.get().getWindow().getDecorView();
		TextView title = (TextView) screen.findViewById(R.id.tv_main_title);
		TextView link = (TextView) screen.findViewById(R.id.tv_title_login);
		TextView badge = (TextView) screen.findViewById(R.id.tv_message_count);
		// no machine IP yet: two heartbeats go nowhere and the title says 未连接
		until(() -> false, 60);
		assertEquals(app.getString(R.string.menu_title_link_text), link.getText().toString());

		// the user links: the title's link button, the scan screen's search, the machine found, 连接
		screen.findViewById(R.id.ll_link).performClick();
		ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		scan.findViewById(R.id.ll_auto_search).performClick();
		Intent search = shadowOf(scan).getNextStartedActivityForResult().intent;
		AutoSearchMachineActivity found = Robolectric.buildActivity(AutoSearchMachineActivity.class, search).setup().get();
		ListView machines = (ListView) found.findViewById(R.id.lv_list);
		until(() -> machines.getAdapter().getCount() == 1, 300);
		machines.getAdapter().getView(0, null, machines).findViewById(R.id.it_right_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// Robolectric does not deliver a result by itself, so the search screen's result code is
		// handed back to the scan screen, which should then finish.
		shadowOf(scan).receiveResult(search, shadowOf(found).getResultCode(), null);
		assertTrue(scan.isFinishing());

		String linked = app.getString(R.string.menu_title_link_on_text);
		// Waits up to 300 × 50 ms = 15 s for the linked text and for both queued songs to show on
		// the badge.
		until(() -> linked.equals(link.getText().toString()) && "2".equals(badge.getText().toString()), 300);
		System.out.println("Main screen: tab \"" + title.getText() + "\", link \"" + link.getText() + "\", order badge \""
				+ badge.getText() + "\"");
		assertEquals(app.getString(R.string.title_choosesong_text), title.getText().toString());
		assertEquals(linked, link.getText().toString());
		assertEquals("2", badge.getText().toString());

		// On a second run StartActivity skips the guide and starts MainActivity.
		next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
	}

	/** runs the app's main thread until done, at most steps × 50 ms */
	private static void until(BooleanSupplier done, int steps) throws InterruptedException {
		// This gives up silently when the steps run out; callers assert afterwards. If done
		// already holds, it does not idle at all.
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** the screen this one starts after the app's delayed posts (StartActivity's 500 ms Adjust); this one finishes */
	private Intent next(Activity screen, Class<? extends Activity> expected) {
		// Idling 500 ms of main-looper time runs every post due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		return next;
	}
}
