package com.elvitor.common;

import android.app.Application;
import android.os.Environment;

import com.elvitor.dbase.SharePreCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common.Load, the app's first step at each start: its folders and default files. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/**
	 * Checks the fallback to the app folder and that a database survives the first start after an
	 * update.
	 */
	@Test
	public void theFilesGoToTheAppFolderWhenTheCardHasNoneAndAnUpdateKeepsTheDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a file where the app's folder on the card would be: the folder cannot be made there
		File card = new File(Environment.getExternalStorageDirectory(), "KrisYinWang");
		card.getParentFile().mkdirs();
		assertTrue(card.createNewFile());
		Common.Load(app);
		// The fallback root is the app's data folder, the parent of its files folder.
		assertEquals(app.getFilesDir().getParent(), Common.AppRootDir);
		// The default video file is still written under the fallback root.
		assertTrue(new File(Common.KrisVideo).isFile());

		// the first start of an update from a version before the upgrade flag: a version above 15 keeps the database
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 16;
		// False marks the database upgrade as not yet done.
		SharePreCommon.model(app).putBoolean(Common.P_DB_Upgrade, false);
		File db = new File(Common.DB());
		assertTrue(db.createNewFile());
		Common.Load(false, app);
		// The database file must still be there after Load.
		assertTrue(db.exists());
	}
}
