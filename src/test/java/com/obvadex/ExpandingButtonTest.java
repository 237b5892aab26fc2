/*
 * Drives ExpandingButton and TheBoardFragment through real touch dispatch and the main looper's
 * virtual clock. touch() sends one MotionEvent to the decor view and then advances the clock 500
 * ms, so each assertion sees animations already finished. centre() turns a view's on-screen
 * position into the coordinates those events need.
 */
package com.obvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ExpandingButtonTest
{
	static void idle(long ms)
	{
		// Advances the paused main looper's clock by ms, running each queued task and animation
		// frame that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(Activity a, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time equals event time and metaState is 0; sending to the decor view lets normal
		// hit-testing choose the target, as a finger would.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle(500);
	}

	static float[] centre(View v)
	{
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		// Example: a view at (100, 200) that is 60 wide and 40 high gives the point (130, 220).
		return new float[] {l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f};
	}

	@Test
	public void pressingRevealsSlidingHighlightsAndLiftingHides()
	{
		Activity a = Robolectric.setupActivity(Activity.class);
		ExpandingButton eb = new ExpandingButton(a);
		a.setContentView(eb);
		// Lets the first layout pass run, so the buttons have sizes and positions before centre()
		// reads them.
		idle(100);
		float[] main = centre(eb.mainButton);
		touch(a, MotionEvent.ACTION_DOWN, main[0], main[1]);
		assertTrue(eb.topButton.getisOut());
		assertTrue(eb.leftButton.getisOut());
		// Open but not hovered means scale 1; only hovering over topButton swaps its background to
		// rss and scales it to 1.2.
		assertEquals(1f, eb.topButton.getScaleX(), 0f);

		float[] top = centre(eb.topButton);
		touch(a, MotionEvent.ACTION_MOVE, top[0], top[1]);
		assertTrue(eb.topButton.getState());
		assertEquals(R.drawable.rss, shadowOf(eb.topButton.getBackground()).getCreatedFromResId());
		assertEquals(1.2f, eb.topButton.getScaleX(), 0.01f);

		// (5, 5) lies away from topButton, so its hover state must drop and its background go back
		// to ic1.
		touch(a, MotionEvent.ACTION_MOVE, 5, 5);
		assertFalse(eb.topButton.getState());
		assertEquals(R.drawable.ic1, shadowOf(eb.topButton.getBackground()).getCreatedFromResId());

		touch(a, MotionEvent.ACTION_MOVE, top[0], top[1]);
		// Lifting while over topButton must still close the fan: its state is cleared and both
		// side buttons fade to alpha 0.
		touch(a, MotionEvent.ACTION_UP, top[0], top[1]);
		assertFalse(eb.topButton.getState());
		assertFalse(eb.topButton.getisOut());
		assertEquals(0f, eb.topButton.getAlpha(), 0f);
		assertEquals(0f, eb.leftButton.getAlpha(), 0f);
	}

	@Test
	public void theBoardFragmentFadesItsTextIn()
	{
		FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TheBoardFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		View title = a.findViewById(R.id.theboardfragmenttitle);
		View body = a.findViewById(R.id.theboardfragmentbody);
		// The title is still transparent straight after the commit; 600 ms covers the fade, after
		// which title and body are both at alpha 1.
		assertEquals(0f, title.getAlpha(), 0f);
		idle(600);
		assertEquals(1f, title.getAlpha(), 0f);
		assertEquals(1f, body.getAlpha(), 0f);
	}
}
