/*
 * Walks TheList's levels with real row taps. start() launches a list for a key, level and
 * selection and drains the looper. tap() clicks a row and checks that nothing starts until two
 * seconds of exit animation have passed. follow() builds a list from an intent and expects it to
 * finish at once and forward. Keys grow by two digits per level, from "" to "01" to "0102", and a
 * four-digit key reaches TheBoard as Selectednumber.
 */
package com.obvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TheListTest
{
	static TheList start(String key, int level, int selectedid)
	{
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TheList.class);
		i.putExtra("KEY", key); i.putExtra("LEVEL", level); i.putExtra("SELECTEDID", selectedid);
		TheList list = Robolectric.buildActivity(TheList.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static Intent tap(TheList list, int row)
	{
		ListView lv = (ListView) list.findViewById(R.id.thelistlist);
		// The row index doubles as the child index, the position and the id, which matches the
		// rows of a freshly built list scrolled to the top.
		lv.performItemClick(lv.getChildAt(row), row, row);
		// peek leaves the intent queued, so the get below still returns it.
		assertNull("waits for the exit animation", shadowOf(list).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(list).getNextStartedActivity();
	}

	static Intent follow(Intent next)
	{
		Activity a = Robolectric.buildActivity(TheList.class, next).setup().get();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void browsesBothLevelsToTheBoard()
	{
		// Row 1 on level 1 gives key "01", level 2 and SELECTEDID 1, the tapped position.
		Intent next = tap(start("", 1, -1), 1);
		assertEquals("01", next.getStringExtra("KEY"));
		assertEquals(2, next.getIntExtra("LEVEL", 0));
		assertEquals(1, next.getIntExtra("SELECTEDID", 0));

		TheList level2 = Robolectric.buildActivity(TheList.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) level2.findViewById(R.id.thelistlist);
		assertEquals("False Imprisonment", lv.getItemAtPosition(2));

		// Row 2 under "01" is False Imprisonment; the list built from that tap finishes straight
		// away and starts TheBoard with Selectednumber 0102.
		next = follow(tap(level2, 2));
		assertEquals(TheBoard.class.getName(), next.getComponent().getClassName());
		assertEquals("0102", next.getStringExtra("Selectednumber"));
	}

	@Test
	public void anEmptySubArrayGoesStraightToTheBoard()
	{
		// Entry 03 has an empty sub-array, so the level-2 list finishes during setup and forwards
		// key 0300, which then reaches the board unchanged.
		TheList level2 = start("03", 2, 3);
		assertTrue(level2.isFinishing());
		Intent next = shadowOf(level2).getNextStartedActivity();
		assertEquals("0300", next.getStringExtra("KEY"));
		assertEquals("0300", follow(next).getStringExtra("Selectednumber"));
	}

	@Test
	public void backRebuildsLevelOneFromLevelTwoAndFinishesAtLevelOne()
	{
		TheList level2 = start("00", 2, 0);
		// Back from level 2 restarts level 1 with an empty key; back at level 1 only finishes and
		// starts nothing.
		level2.onBackPressed();
		Intent next = shadowOf(level2).getNextStartedActivity();
		assertEquals("", next.getStringExtra("KEY"));
		assertEquals(1, next.getIntExtra("LEVEL", 0));
		assertTrue(level2.isFinishing());

		TheList level1 = start("", 1, -1);
		level1.onBackPressed();
		assertTrue(level1.isFinishing());
		assertNull(shadowOf(level1).getNextStartedActivity());
	}

	@Test
	public void everyStartExportsTheNotesThatExist() throws Exception
	{
		// Each start rewrites TORTS_notes_all; with no notes stored it comes out empty.
		File all = new File(Environment.getExternalStorageDirectory(), "Torts/TORTS_notes_all");
		start("", 1, -1);
		assertEquals("", new String(Files.readAllBytes(all.toPath())));

		MyDatabase mdb = new MyDatabase(RuntimeEnvironment.getApplication());
		mdb.createDatabase(); mdb.open(); mdb.updatenotes("foreseeable harm", "0000"); mdb.close();
		start("", 1, -1);
		String nl = System.getProperty("line.separator");
		// Each entry that has notes adds its title, a line separator, the notes, then a blank
		// line, e.g. Duty of Care for 0000.
		assertEquals("Duty of Care" + nl + "foreseeable harm" + nl + nl, new String(Files.readAllBytes(all.toPath())));
	}
}
