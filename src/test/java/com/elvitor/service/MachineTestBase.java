package com.elvitor.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elvitor.common.Common;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.interaction.InteractionCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import machine.KtvMachine;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in machine and SendCommonService on loopback, bound the way the app's screens bind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MachineTestBase {
	protected Application app;
	protected KtvMachine machine;
	protected SendCommonService service;
	/**
	 * The tests iterate this list while the listener keeps adding to it, so a copy-on-write list
	 * keeps iteration from failing.
	 */
	protected final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
	private ServiceController<SendCommonService> controller;

	@Before
	public void startMachineAndService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Common.Load(app);
		machine = new KtvMachine(new File("stubs/machine"));
		machine.start();
		// The address is saved before the service is created, so the service links to the loopback
		// machine.
		SharePreCommon.model(app).setQRScanIPAddress("127.0.0.1");
		controller = Robolectric.buildService(SendCommonService.class).create().startCommand(0, 0);
		service = controller.get();
		// Any bindService for SendCommonService now gets this service's binder, so screens built
		// in a test talk to the same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendCommonService.class),
				service.onBind(new Intent()));
		service.addIMachineConnection(new IMachineListener() {
			public void HandlerListener(int what, boolean status, Object obj) {
				// Each event is kept as [what, status, obj]; the tests match on what and cast the
				// rest.
				events.add(new Object[] { what, status, obj });
			}
		});
	}

	@After
	public void stopMachineAndService() {
		machine.stop();
		controller.destroy();
	}

	/** the first listener event with this code, waiting up to 15 s */
	protected Object[] await(final int what) throws Exception {
		final Object[][] found = new Object[1][];
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (Object[] e : events) {
					if ((Integer) e[0] == what) {
						found[0] = e;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected void until(Callable<Boolean> done) throws Exception {
		// At most 300 rounds of 50 ms, about 15 s. Each round first runs posted main-thread work,
		// so UI updates can land.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check runs under the machine's lock, as its answer() does, so it never sees the
			// machine's state half-changed.
			synchronized (machine) {
				if (done.call()) return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** lays the stand-in machine's file where the app saves it, by rename, as the app's own fetch may lay it at the same time */
	protected static void copy(String name, SongFileArgs to) throws Exception {
		File saved = new File(SongFileArgs.getSavePath(to));
		saved.getParentFile().mkdirs();
		// The temporary file sits in the same folder, so the atomic move stays on one file system.
		File next = new File(saved.getParent(), name + ".test");
		Files.copy(new File("stubs/machine", name).toPath(), next.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(next.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** a command broadcast as InteractionCommon sends it */
	protected void broadcast(Intent extras, int what) {
		app.sendBroadcast(extras.setAction(InteractionCommon.Action_SongCommonReceiver).putExtra("what", what));
		// Running the main looper lets the receiver handle the broadcast before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
