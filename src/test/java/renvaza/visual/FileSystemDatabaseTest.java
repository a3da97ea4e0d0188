package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import renvaza.visual.database.FileSystemDatabase;

/** the alarm database in text files, which nothing in the program creates yet */
public class FileSystemDatabaseTest
{
	static final long DAY = 24L * 3600000L;

	@Test
	public void filesPastTheDeleteDaysAreDeletedAndNewRecordsGoToANewFile() throws Exception
	{
		File fDir = Files.createTempDirectory("db:").toFile();
		FileSystemDatabase db = database(fDir, "7");
		// nothing stored yet
		assertEquals(0, db.load(0, 10, false).size());
		db.timeNotify();

		long lNow = System.currentTimeMillis();
		db.store(lNow - 8 * DAY, (lNow - 8 * DAY) + ";old");
		db.timeNotify();
		assertFalse(new File(fDir, "alarms0.alm").exists());
		// a day old is kept
		db.store(lNow - DAY, (lNow - DAY) + ";day");
		db.timeNotify();
		Vector vRecords = db.load(0, 10, false);
		assertEquals(1, vRecords.size());
		assertEquals((lNow - DAY) + ";day", vRecords.elementAt(0));
	}

	@Test
	public void loadClosesEachFileItReadsAndAFailedStoreIsNotCounted() throws Exception
	{
		File fDir = Files.createTempDirectory("db:").toFile();
		FileSystemDatabase db = database(fDir, "0");
		db.store(1000, "1000;first");
		db.load(0, 10, false);
		int nOpen = new File("/proc/self/fd").list().length;
		db.load(0, 10, false);
		// a line without a date ends the load
		db.store(2000, "no date");
		db.load(0, 10, false);
		assertEquals(nOpen, new File("/proc/self/fd").list().length);

		// a folder that is missing
		FileSystemDatabase dbMissing = database(new File(fDir, "missing"), "0");
		dbMissing.store(1000, "1000;lost");
		assertEquals(0, dbMissing.getNumOfContainedRecords());
	}

	static FileSystemDatabase database(File fDir, String stDeleteDays)
	{
		FileSystemDatabase db = new FileSystemDatabase(FileSystemDatabase.FCT_NEVER);
		// a path with ':' is taken as it stands
		db.setAttribute("path", fDir.getPath() + File.separator);
		db.setAttribute("file", "alarms");
		db.setAttribute("file-delete-days", stDeleteDays);
		return db;
	}
}
