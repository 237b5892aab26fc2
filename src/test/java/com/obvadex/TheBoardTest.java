/*
 * Covers TheBoard end to end: its two pages, text highlights stored through MyDatabase, the
 * options fan that saves or shares notes as files under external storage, and the back path. Each
 * board is reached through open(). It builds a level-3 TheList and then the activity that list
 * started, so the board gets the same intent the app would give it. touch() and idle() advance the
 * looper's virtual clock after each step. notesPage() sets the current item to 0 before typing
 * into the notes field.
 */
package com.obvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TheBoardTest
{
	/** Opens the board for a key the way the app does: TheList with a four-character key. */
	static ActivityController<TheBoard> open(String key)
	{
		// A four-character key at level 3 makes TheList start TheBoard at once, as follow() in
		// TheListTest also shows; the board is built from that started intent.
		Intent i = new Intent().putExtra("KEY", key).putExtra("LEVEL", 3).putExtra("SELECTEDID", 0);
		TheList list = Robolectric.buildActivity(TheList.class, i).setup().get();
		ActivityController<TheBoard> c = Robolectric.buildActivity(TheBoard.class, shadowOf(list).getNextStartedActivity()).setup();
		// Half a second lets the board's fades and page setup finish before callers assert.
		idle(500);
		return c;
	}

	static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(TheBoard b, int action, View at)
	{
		int[] l = new int[2];
		at.getLocationOnScreen(l);
		long now = SystemClock.uptimeMillis();
		// Aims at the view's centre in screen coordinates, and the decor view routes the event as
		// it would a real touch.
		MotionEvent e = MotionEvent.obtain(now, now, action, l[0] + at.getWidth() / 2f, l[1] + at.getHeight() / 2f, 0);
		b.getWindow().getDecorView().dispatchTouchEvent(e);
		idle(500);
	}

	static String read(String path) throws Exception
	{
		// Paths are relative to external storage, e.g. "Torts/TORTS_Assault.txt"; the bytes are
		// decoded with the platform default charset.
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath()));
	}

	static TheBoard notesPage(String key, String text)
	{
		TheBoard b = open(key).get();
		b.vp.setCurrentItem(0);
		// Lets the item switch settle so the notes field is in place before its text is set.
		idle(500);
		((EditText) b.findViewById(R.id.notesfragmentspace)).setText(text);
		return b;
	}

	@Test
	public void pagesSwitchTheIndicatorsAndTheOptionsButton()
	{
		TheBoard b = open("0001").get();
		// The board opens on item 1, which shows the entry's title and body; for 0001 these are
		// Breach of Duty and a body starting "A duty is breached".
		assertEquals(1, b.vp.getCurrentItem());
		assertEquals("Breach of Duty", ((TextView) b.findViewById(R.id.theboardfragmenttitle)).getText().toString());
		assertTrue(((TextView) b.findViewById(R.id.theboardfragmentbody)).getText().toString().startsWith("A duty is breached"));
		assertPage(b, 1f, 0.5f, 0f);
		b.vp.setCurrentItem(0);
		idle(500);
		assertPage(b, 0.5f, 1f, 1f);
		b.vp.setCurrentItem(1);
		idle(500);
		assertPage(b, 1f, 0.5f, 0f);
	}

	/**
	 * Scale and alpha of the options button move together. Item 1 gives read 1, write 0.5 and
	 * options 0, while item 0 gives read 0.5, write 1 and options 1.
	 */
	static void assertPage(TheBoard b, float read, float write, float options)
	{
		assertEquals(read, b.read.getAlpha(), 0f);
		assertEquals(write, b.write.getAlpha(), 0f);
		assertEquals(options, b.optionsButton.getScaleX(), 0f);
		assertEquals(options, b.optionsButton.getAlpha(), 0f);
	}

	@Test
	public void highlightsSplitAndComeBackOnTheNextOpen()
	{
		ActivityController<TheBoard> c = open("0002");
		TextView body = (TextView) c.get().findViewById(R.id.theboardfragmentbody);
		ActionMode.Callback callback = body.getCustomSelectionActionModeCallback();
		Menu menu = new PopupMenu(c.get(), body).getMenu();
		// The selection callback is driven by hand with a PopupMenu's Menu standing in for a live
		// action mode; its first item must be Definition.
		callback.onCreateActionMode(null, menu);
		assertEquals("Definition", menu.getItem(0).getTitle().toString());
		// Worked example: highlighting 10..30, then 15..20, then the empty 5..5 leaves 10..15 and
		// 20..30. The second selection cuts a hole out of the first, and the empty one adds
		// nothing.
		int[][] selections = {{10, 30}, {15, 20}, {5, 5}};
		for (int[] s : selections)
		{
			Selection.setSelection((Spannable) body.getText(), s[0], s[1]);
			callback.onActionItemClicked(null, menu.getItem(0));
		}
		// Pausing is what writes the highlights to the database, so it must come before reading
		// the stored selection for 0002.
		c.pause();
		MyDatabase mdb = new MyDatabase(c.get());
		mdb.createDatabase(); mdb.open();
		// Ranges are stored as a JSON array of start/end objects in ascending order.
		assertEquals("[{\"start\":10,\"end\":15},{\"start\":20,\"end\":30}]", mdb.getselected("0002"));
		mdb.close();

		// A fresh board for the same key must rebuild the spans from the stored JSON: two
		// BackgroundColorSpans, the first covering 10..15 and the second starting at 20.
		Spannable shown = (Spannable) ((TextView) open("0002").get().findViewById(R.id.theboardfragmentbody)).getText();
		BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(10, shown.getSpanStart(spans[0]));
		assertEquals(15, shown.getSpanEnd(spans[0]));
		assertEquals(20, shown.getSpanStart(spans[1]));
	}

	@Test
	public void notesAreStoredOnPauseAndShownAgain()
	{
		ActivityController<TheBoard> c = open("0100");
		((EditText) c.get().findViewById(R.id.notesfragmentspace)).setText("no consent");
		// Typing and pausing are enough to store the notes; reopening 0100 shows them without any
		// save from the fan.
		c.pause();
		EditText again = (EditText) open("0100").get().findViewById(R.id.notesfragmentspace);
		assertEquals("no consent", again.getText().toString());
	}

	@Test
	public void releasingOnSaveWritesTheNotesAndClosesTheFan() throws Exception
	{
		TheBoard b = notesPage("0101", "words alone");
		// Pressing on optionsButton opens the fan with saveButton and sendButton out; sliding onto
		// saveButton marks it and scales it to 1.2.
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		assertTrue(b.saveButton.getisOut());
		assertTrue(b.sendButton.getisOut());
		touch(b, MotionEvent.ACTION_MOVE, b.saveButton);
		assertTrue(b.saveButton.getState());
		assertEquals(1.2f, b.saveButton.getScaleX(), 0.01f);
		// Releasing over saveButton writes the notes field to Torts/TORTS_ plus the entry title,
		// here Assault for 0101, and toasts the folder.
		touch(b, MotionEvent.ACTION_UP, b.saveButton);
		assertEquals("words alone", read("Torts/TORTS_Assault.txt"));
		assertEquals("Note saved to 'sdcard/Torts'", ShadowToast.getTextOfLatestToast());
		assertFalse(b.saveButton.getisOut());
		assertFalse(b.saveButton.getState());

		// An empty note still writes a file, here an empty one for False Imprisonment; this
		// release comes without any move onto saveButton first.
		b = notesPage("0102", "");
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		touch(b, MotionEvent.ACTION_UP, b.saveButton);
		assertEquals("", read("Torts/TORTS_False Imprisonment.txt"));
	}

	@Test
	public void releasingOnOptionsClosesTheFanWithoutSaving()
	{
		TheBoard b = notesPage("0200", "kept");
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		touch(b, MotionEvent.ACTION_MOVE, b.sendButton);
		assertTrue(b.sendButton.getState());
		// Moving onto write, off the fan, clears sendButton's hover state; releasing on
		// optionsButton then closes the fan, and no file is written for 0200.
		touch(b, MotionEvent.ACTION_MOVE, b.write);
		assertFalse(b.sendButton.getState());
		touch(b, MotionEvent.ACTION_UP, b.optionsButton);
		assertFalse(b.saveButton.getisOut());
		assertFalse(b.sendButton.getisOut());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Torts/TORTS_Dangerous Activities.txt").exists());
	}

	@Test
	public void releasingOnSendWritesTheFileAndSharesItOverBluetooth() throws Exception
	{
		TheBoard b = notesPage("0201", "keeper pays");
		File torts = new File(Environment.getExternalStorageDirectory(), "Torts");
		new File(torts, "TORTS_notes_all").delete();
		// A directory delete succeeds only when it is empty, so the export file goes first; send
		// then has to create Torts/Sent on its own.
		assertTrue(torts.delete());
		send(b);
		File sent = new File(Environment.getExternalStorageDirectory(), "Torts/Sent/TORTS_Wild Animals.txt");
		assertEquals("keeper pays", read("Torts/Sent/TORTS_Wild Animals.txt"));
		Intent share = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The share intent names the Bluetooth OPP launcher directly and carries a file Uri for
		// the copy just written.
		assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"), share.getComponent());
		assertEquals(Uri.fromFile(sent), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// With checkActivities on, Robolectric refuses to start a component that nothing resolves,
		// so the second send must fall back to a toast.
		shadowOf(b.getApplication()).checkActivities(true);
		send(b);
		assertEquals("Bluetooth sharing is not available", ShadowToast.getTextOfLatestToast());
	}

	static void send(TheBoard b)
	{
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		// Unlike the save path above, send is reached with an explicit move onto sendButton before
		// the release.
		touch(b, MotionEvent.ACTION_MOVE, b.sendButton);
		touch(b, MotionEvent.ACTION_UP, b.sendButton);
	}

	@Test
	public void aFailedWriteIsNeitherSavedNorSent()
	{
		TheBoard b = notesPage("0101", "lost");
		File ext = Environment.getExternalStorageDirectory();
		// Directories now sit where both note files would go, so the writes fail; save and send
		// must each toast the failure, and send must start no activity.
		assertTrue(new File(ext, "Torts/TORTS_Assault.txt").mkdirs());
		assertTrue(new File(ext, "Torts/Sent/TORTS_Assault.txt").mkdirs());
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		touch(b, MotionEvent.ACTION_UP, b.saveButton);
		assertEquals("Note could not be saved", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts shows that the second message comes from send, not from the save
		// above.
		ShadowToast.reset();
		send(b);
		assertEquals("Note could not be saved", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void notesAreSavedAfterTheScreenIsRecreated() throws Exception
	{
		// 0000 is Duty of Care. Recreation replaces the activity instance, so b must be fetched
		// from the controller again afterwards.
		ActivityController<TheBoard> c = open("0000");
		c.get().vp.setCurrentItem(0);
		idle(500);
		c.recreate();
		idle(500);
		TheBoard b = c.get();
		// Switching to 1 and back to 0 must still bring the new instance's options button to alpha
		// 1, and the save must use the recreated notes field.
		b.vp.setCurrentItem(1);
		idle(500);
		b.vp.setCurrentItem(0);
		idle(500);
		assertEquals(1f, b.optionsButton.getAlpha(), 0f);
		((EditText) b.findViewById(R.id.notesfragmentspace)).setText("after turning");
		touch(b, MotionEvent.ACTION_DOWN, b.optionsButton);
		touch(b, MotionEvent.ACTION_UP, b.saveButton);
		assertEquals("after turning", read("Torts/TORTS_Duty of Care.txt"));
	}

	@Test
	public void backFadesOutAndOpensTheListAtLevelOne()
	{
		TheBoard b = open("0300").get();
		// Back fades out first, then starts TheList at level 1 and finishes, matching what the
		// launcher sends.
		b.onBackPressed();
		idle(500);
		assertEquals(0f, b.vp.getAlpha(), 0f);
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(TheList.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("LEVEL", 0));
		assertTrue(b.isFinishing());
	}
}
