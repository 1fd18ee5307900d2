package com.elvitor.file_read;

import android.database.Cursor;
import android.os.Looper;

import com.elvitor.data.B_Song;
import com.elvitor.data.B_SongAdd;
import com.elvitor.data.B_SongAddDefault;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongThread;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.util.Convert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song-list readers on the machine's GBK song file, saved where the service saves it. */
@RunWith(RobolectricTestRunner.class)
public class SongFileReadTest {
	private B_SongReadByTextFile reader;
	private List<E_Song> songs;
	/**
	 * Only a successful answer is recorded. A failure leaves songs null, so await runs out its
	 * time and the asserts after it fail on null.
	 */
	private final RequestHandler handler = new RequestHandler() {
		@SuppressWarnings("unchecked")
		public void onSuccess(int what, Object okData, Object object) {
			songs = (List<E_Song>) okData;
		}

		public void onFailure(int what, String errorMessage, Object object) {
		}
	};

	@Before
	public void setUp() throws Exception {
		// The readers look for the list at the service's save path, so the test file is copied
		// there, replacing any copy an earlier test left.
		File saved = new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongList01));
		saved.getParentFile().mkdirs();
		Files.copy(new File("stubs/machine/pad_song_s100.txt").toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		reader = new B_SongReadByTextFile(RuntimeEnvironment.getApplication());
		reader.setRequestHandler(handler);
	}

	@Test
	public void keywordFindsTheSongWithItsFields() throws Exception {
		reader.getSongListByTxtFile(1013, "月亮", null, 0, 20);
		await();
		assertEquals(1, songs.size());
		assertEquals("月亮代表我的心", songs.get(0).SongName);
		assertEquals("邓丽君", songs.get(0).Singer);
		assertEquals(10003L, songs.get(0).SongNo);
	}

	@Test
	public void categoryAndDanceKeysSelectByTheirByte() throws Exception {
		reader.getSongListFromText(1014, "3", 0, 20);
		await();
		assertEquals(1, songs.size());
		assertEquals("甜蜜蜜", songs.get(0).SongName);
		// songs is reset so the next await waits for the second answer instead of returning at
		// once on the first one.
		songs = null;
		reader.getSongListFromText(1012, "-1", 0, 20);
		await();
		assertEquals(2, songs.size());
		assertEquals("Yesterday", songs.get(0).SongName);
	}

	@Test
	public void myanmarNamesConvertEveryByte() {
		// 'A', 0x80 -> U+101E, escape 0xFF 0x02 -> U+109E, a closing CR
		assertEquals("A\u101E\u109E\r", Convert.MyanmarRamformat_to_Unicode(new byte[] { 0x41, (byte) 0x80, (byte) 0xFF, 0x02, 0x0D }));
		assertEquals("A\u109EB", Convert.bytesToMiandianWen(new byte[] { 0x41, (byte) 0xFF, 0x02, 0x42 }));
	}

	@Test
	public void cloudSearchReadsTheCloudList() throws Exception {
		File cloud = new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongCloudList));
		Files.copy(new File("stubs/machine/song_s100_diff_app.txt").toPath(), cloud.toPath(), StandardCopyOption.REPLACE_EXISTING);
		B_Song search = new B_Song(RuntimeEnvironment.getApplication());
		search.setRequestHandler(handler);
		// With an empty keyword the whole cloud list comes back, up to a page of 20, and the file
		// holds three songs.
		search.SongSearchByTxt("", true, 0, 20);
		await();
		assertEquals(3, songs.size());
		assertEquals("稻香", songs.get(0).SongName);
	}

	@Test
	public void defaultSongsLoadAgainAfterALoad() throws Exception {
		copy("pad_song_s100.txt", SongFileArgs.def01, false);
		for (int load = 0; load < 2; load++) {
			// The table is emptied before each pass, so a count of 11 on the second pass can only
			// come from a second load run after the first one finished.
			DBManager.Instance(RuntimeEnvironment.getApplication()).executeWriteableDBase(db -> db.delete("E_SongInfo", null, null));
			new B_SongAdd(RuntimeEnvironment.getApplication()).loadDataToDB();
			until(() -> songCount() == 11 && !B_SongAdd.isLoading);
		}
	}

	@Test
	public void aLongFirstDefaultListDropsTheSecond() throws Exception {
		// The doubled list pushes the first file past 1024 bytes. The test then waits for the
		// second list file to be deleted.
		copy("pad_song_s100.txt", SongFileArgs.CommonSongList01, true); // over 1024 bytes
		copy("pad_song_s100.txt", SongFileArgs.CommonSongList02, false);
		new B_SongAddDefault(RuntimeEnvironment.getApplication()).loadDefaultDataToDB();
		until(() -> !new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongList02)).exists());
	}

	/** a song list of the stand-in's; a longer one has its songs again as numbers 3xxxx */
	private static void copy(String name, SongFileArgs to, boolean longer) throws Exception {
		// ISO-8859-1 maps each byte to one char and back, so the GBK bytes pass through unchanged
		// while the regex rewrites only the ASCII number prefix.
		String list = new String(Files.readAllBytes(new File("stubs/machine", name).toPath()), "ISO-8859-1");
		Files.write(new File(SongFileArgs.getSavePath(to)).toPath(),
				(longer ? list + list.replaceAll("(?m)^0001", "0003") : list).getBytes("ISO-8859-1"));
	}

	private static int songCount() {
		return (Integer) DBManager.Instance(RuntimeEnvironment.getApplication()).executeReadableDBase(db -> {
			Cursor c = db.rawQuery("select count(*) from E_SongInfo", null);
			c.moveToNext();
			int n = c.getInt(0);
			c.close();
			return n;
		});
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// Polls up to 300 times 50 ms, about 15 s, then checks once more so that a timeout fails
		// with the condition false.
		for (int i = 0; i < 300 && !done.call(); i++) Thread.sleep(50);
		assertTrue(done.call());
	}

	@Test
	public void fourSegmentSearchAnswersEachSearch() throws Exception {
		F_SongSearch search = new F_SongSearch(RuntimeEnvironment.getApplication());
		search.setHandler(handler);
		search.searchByWord(SongFileArgs.CommonSongList01, "月亮");
		await();
		assertEquals(1, songs.size());
		songs = null;
		search.searchByWord(SongFileArgs.CommonSongList01, "甜蜜蜜");
		await();
		assertEquals(1, songs.size());
		// This search answers with the raw GBK line of each match, not an E_Song, hence the cast
		// through List<?> to byte[].
		assertTrue(new String((byte[]) ((List<?>) songs).get(0), "GBK").contains("甜蜜蜜"));
	}

	@Test
	public void fileThreadsRunEveryTaskOfSixSearches() throws Exception {
		final CountDownLatch busy = new CountDownLatch(1);
		final AtomicInteger ran = new AtomicInteger();
		// 6 * 4 = 24 tasks, all held on the latch until every one is queued. The count only
		// reaches 24 if none of them is dropped while the threads are busy.
		for (int i = 0; i < 6 * 4; i++) {
			FileThreadCommon.model().Run(null, new FileThreadCommon.IThreadCallBack() {
				public void CallBack(FileThreadCommon.ThreadArgs args) {
					try {
						busy.await();
					} catch (InterruptedException e) {
					}
					ran.incrementAndGet();
				}
			});
		}
		busy.countDown();
		// Waits up to 250 times 20 ms, 5 s in all, for the released tasks.
		for (int i = 0; i < 250 && ran.get() < 24; i++) {
			Thread.sleep(20);
		}
		assertEquals(24, ran.get());
	}

	@Test
	public void singerConvertWritesSingersTheBaseHasNoSpellFor() throws Exception {
		File from = new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongSinger01));
		// GBK lines with a trailing space and CRLF. The converter must write UTF-8, with nothing
		// between the two bars when the base has no spell.
		Files.write(from.toPath(), "1002周杰伦 \r\n7001邓丽君 \r\n".getBytes("GBK"));
		new NF_SingerConvert(RuntimeEnvironment.getApplication()).convert(SongFileArgs.CommonSongSinger01, SongFileArgs.CommonSongSinger03);
		String written = new String(Files.readAllBytes(new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongSinger03)).toPath()), "UTF-8");
		assertTrue(written, written.contains("1002周杰伦||") && written.contains("7001邓丽君||"));
	}

	@Test
	public void changeKeepsTheTextAndItsLines() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gbk.txt");
		Files.write(f.toPath(), "月亮代表我的心\r\n甜蜜蜜\r\n".getBytes("GBK"));
		TextFileReadBase.change(f.getPath());
		assertEquals("月亮代表我的心\r\n甜蜜蜜\r\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void writeBaseChecksOpensAndWritesInItsCoder() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.txt");
		TextFileWriteBase writer = new TextFileWriteBase(f.getPath());
		assertTrue(writer.checkFile(f.getPath()).exists());
		assertEquals(f, writer.checkFile(f.getPath()));
		writer.write("月亮");
		writer.dispose();
		assertArrayEquals(("月亮" + System.lineSeparator()).getBytes("GBK"), Files.readAllBytes(f.toPath()));
		// A path below a file and a writer with no path: both writes must return without throwing.
		new TextFileWriteBase(new File(f.getPath(), "no/w.txt").getPath()).write("月亮");
		new TextFileWriteBase().write("月亮");
	}

	@Test
	public void oldReaderInsertsTheNumberAndSingerSpell() throws Exception {
		final List<E_SongThread> read = new ArrayList<E_SongThread>();
		_OldTextFileRead old = new _OldTextFileRead(RuntimeEnvironment.getApplication());
		old.setDataListener(new _OldTextFileRead.ICallBack() {
			public void notify(int code, Object obj) {
				read.add((E_SongThread) obj);
			}
		});
		old.readFileBackToListener(SongFileArgs.CommonSongList01);
		String sql = read.get(0).SongList.get(0).SqlStr;
		// Checked as substrings, so only the song number and the start of the singer's spell in
		// the insert matter, not the rest of the SQL.
		assertTrue(sql, sql.contains("VALUES(10001 ,") && sql.contains(",'zjl"));
	}

	@Test
	public void badExpressionXmlEndsTheParse() throws Exception {
		// The parse runs on a daemon thread so a parser stuck on the cut-off XML cannot keep the
		// JVM alive. join gives it 10 s.
		Thread parse = new Thread(new Runnable() {
			public void run() {
				new XmlBarrageRead(RuntimeEnvironment.getApplication()).parse(new ByteArrayInputStream("<Items><ExpressItem><".getBytes()));
			}
		});
		parse.setDaemon(true);
		parse.start();
		parse.join(10000);
		assertFalse(parse.isAlive());
	}

	@Test
	public void singerLineWithAnEmptySpell() {
		E_SingerInfo singer = new ModelTranslater().getSingerByNew("1001周杰伦||");
		assertEquals("周杰伦", singer.SingerName);
		assertEquals("", singer.SingerNameSpell);
	}

	@Test
	public void readersCloseTheirFiles() throws Exception {
		String path = SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
		TextFileReadBase base = new TextFileReadBase();
		_OldTextFileRead old = new _OldTextFileRead();
		// /proc/self/fd lists this process's open descriptors. A reader leaking one per call would
		// add 120 over the 20 rounds.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			base.getLineLength(path);
			base.read(path, 0);
			base.read(path, 10000);
			base.readLine(path, 0);
			base.readLine(path, 10000);
			old.readSongList(SongFileArgs.CommonSongList01, 0, 5);
		}
		assertTrue(new File("/proc/self/fd").list().length - before < 10);
	}

	private void await() throws InterruptedException {
		// Idles the main looper because the readers post their answer there. Gives up after 100
		// times 20 ms, 2 s, with songs still null.
		for (int i = 0; i < 100 && songs == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
