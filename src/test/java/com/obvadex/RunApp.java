/*
 * Loops on the intent each activity starts, building the next activity from it with Robolectric,
 * and stops once an activity starts nothing. An activity that is already finishing after setup,
 * such as a TheList that only forwards, is skipped without printing. Tap entries are used one for
 * each TheList that is shown.
 */
package com.obvadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric (not part of the test run; see the README): follows each activity
 * it starts, prints each screen's texts and taps the list rows given in -Dtaps=, in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception
	{
		// Example: -Dtaps=1,2 taps row 1 on the first list shown and row 2 on the next. With no
		// property, the split yields a single empty string, which the isEmpty check treats as no
		// tap.
		String[] taps = System.getProperty("taps", "").split(",");
		int tapped = 0;
		Activity a = Robolectric.setupActivity(TheStart.class);
		Intent next;
		while ((next = shadowOf(a).getNextStartedActivity()) != null)
		{
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			a = Robolectric.buildActivity(c, next).setup().get();
			// One second of looper time lets entry animations and any forwarding done during setup
			// settle before the screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (a.isFinishing()) continue;
			if (a instanceof TheList)
			{
				ListView lv = (ListView) a.findViewById(R.id.thelistlist);
				System.out.println("== List, level " + ((TheList) a).level);
				for (int i = 0; i < lv.getCount(); i++) System.out.println("  " + i + ". " + lv.getItemAtPosition(i));
				if (tapped < taps.length && !taps[tapped].trim().isEmpty())
				{
					int p = Integer.parseInt(taps[tapped++].trim());
					System.out.println("== Tap row " + p);
					// getChildAt takes an index among the attached rows, hence the subtraction of
					// the first visible position; a row that is not on screen passes a null view.
					lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, p);
					// Two seconds covers the list's exit animation; the next pass of the loop
					// picks up the activity it then starts.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				}
			}
			else if (a instanceof TheBoard)
			{
				System.out.println("== Board");
				System.out.println("  " + ((TextView) a.findViewById(R.id.theboardfragmenttitle)).getText());
				System.out.println("  " + ((TextView) a.findViewById(R.id.theboardfragmentbody)).getText());
			}
		}
	}
}
