/*
 * Checks start-up and one database round trip under Robolectric. The launcher must hand on an
 * intent for TheList at level 1, with an empty key and selection -1. That same intent, built into
 * a real TheList, must show every entry of the Level string array. The second check seeds notes
 * for key "01" through MyDatabase, runs the Test activity with standard output captured, and looks
 * for two markers in what it printed.
 */
package com.obvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void startOpensTheListAtLevelOne()
	{
		TheStart start = Robolectric.setupActivity(TheStart.class);
		Intent i = shadowOf(start).getNextStartedActivity();
		assertEquals(TheList.class.getName(), i.getComponent().getClassName());
		assertEquals("", i.getStringExtra("KEY"));
		assertEquals(1, i.getIntExtra("LEVEL", 0));
		assertEquals(-1, i.getIntExtra("SELECTEDID", 0));
		assertTrue(start.isFinishing());

		// Building the list from the captured intent starts it exactly as the launcher would, so
		// its row count and first row reflect real start-up.
		TheList list = Robolectric.buildActivity(TheList.class, i).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.thelistlist);
		String[] level = list.getResources().getStringArray(R.array.Level);
		assertEquals(level.length, lv.getAdapter().getCount());
		assertEquals("Negligence", lv.getAdapter().getItem(0));
	}

	@Test
	public void testActivityClearsTheNotesOfEntryOne()
	{
		MyDatabase mdb = new MyDatabase(RuntimeEnvironment.getApplication());
		mdb.createDatabase(); mdb.open(); mdb.updatenotes("old", "01"); mdb.close();
		// System.out is swapped for a buffer and put back in finally, so even a crash during setup
		// cannot leave later code printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Robolectric.setupActivity(com.obvadex.Test.class);
		}
		finally
		{
			System.setOut(out);
		}
		// Both checks are substring matches, so any other lines the activity prints around the
		// markers do not matter.
		assertTrue(printed.toString().contains("UPDATE true"));
		assertTrue(printed.toString().contains("DISPLAY null"));
	}
}
