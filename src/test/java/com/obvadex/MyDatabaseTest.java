/*
 * Exercises MyDatabase against the bundled data. open() gives each check a freshly created,
 * checked and opened instance, and close() closes it. The checks pin down how keys are formed: int
 * arguments go through keygen's two-digit padding, while String arguments are looked up exactly as
 * given.
 */
package com.obvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.CursorIndexOutOfBoundsException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest
{
	MyDatabase mdb;

	@Before
	public void open()
	{
		mdb = new MyDatabase(RuntimeEnvironment.getApplication());
		mdb.createDatabase();
		assertTrue(mdb.checkdb());
		mdb.open();
	}

	@After
	public void close()
	{
		mdb.close();
	}

	@Test
	public void keygenPadsToTwoDigits()
	{
		// 7 becomes "07"; a number that already has two digits passes through unchanged.
		assertEquals("07", mdb.keygen(7));
		assertEquals("12", mdb.keygen(12));
	}

	@Test
	public void intOverloadsPadAndStringOverloadsUseTheKeyAsGiven()
	{
		assertEquals("Intentional Torts", mdb.getTitle(1));
		assertEquals(mdb.getContent("01"), mdb.getContent(1));
		assertEquals("Breach of Duty", mdb.getTitle("0001"));
		// An unpadded "1" matches no row, and the lookup reports that as a
		// CursorIndexOutOfBoundsException rather than returning null.
		try
		{
			mdb.getTitle("1");
			fail("no entry has the ID 1");
		}
		catch (CursorIndexOutOfBoundsException expected)
		{
		}
	}

	@Test
	public void updatesAreStoredAndReadBack()
	{
		assertTrue(mdb.updatenotes("a note", 2));
		assertEquals("a note", mdb.getNotes("02"));
		assertTrue(mdb.updateselected("[]", "0001"));
		assertEquals("[]", mdb.getselected("0001"));
		// getselected(1) pads to "01", not the "0001" just written, so it reads that row's own
		// null value.
		assertNull(mdb.getselected(1));
		// The bundled table holds 13 rows.
		assertEquals(13, mdb.getListCount());
	}
}
