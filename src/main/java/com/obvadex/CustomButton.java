/*
 * A Button that keeps two flags and runs property animations on itself. The state flag records
 * whether the button is expanded: expand scales it to 1.2 and shows the paired drawable from
 * getSelectedImage, while redact scales it back to 1.0 and restores the drawable set through
 * setImage. Each of the two does nothing if the flag already matches. The isout flag is driven by
 * onbuttonappear and onbuttondisappear, which move, scale and fade the view and set the flag when
 * their animation ends or is cancelled. Each animation recentres the pivot from the view's current
 * size before it starts.
 */
package com.obvadex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

public class CustomButton extends Button
{

	Context context;
	Drawable defaultimage;
	/**
	 * Drawable resource id for the normal state; redact shows it directly and expand maps it
	 * through getSelectedImage.
	 */
	int image;
	Drawable selected;
	/**
	 * True while expanded; the guards in expand and redact rely on it.
	 */
	boolean state;
	/**
	 * Becomes true only when an appear animation finishes, so callers can tell whether the button
	 * is fully showing.
	 */
	boolean isout;

	public CustomButton(Context con)
	{
		super(con);
		context = con;

		state = false;
		isout = false;
		setPivotX(getX() + getWidth() / 2);
		setPivotY(getY() + getHeight() / 2);
	}

	public CustomButton(Context con, AttributeSet attrs)
	{
		super(con, attrs);
		context = con;

		state = false;
		isout = false;
		setPivotX(getWidth() / 2);
		setPivotY(getHeight() / 2);
	}

	public CustomButton(Context con, AttributeSet attrs, int defStyle)
	{
		super(con, attrs, defStyle);
		context = con;

		state = false;
		isout = false;
		setPivotX(getWidth() / 2);
		setPivotY(getHeight() / 2);
	}

	public int getImage()
	{
		return image;
	}

	public void setImage(int i)
	{
		image = i;
	}

	/**
	 * Pairs each known down drawable with its up drawable, e.g. optionsdown gives optionsup; any
	 * other id, such as ic1, gives rss.
	 */
	public int getSelectedImage()
	{
		int img = getImage();
		return img == R.drawable.optionsdown ? R.drawable.optionsup
				: img == R.drawable.senddown ? R.drawable.sendup : img == R.drawable.savedown ? R.drawable.saveup
						: R.drawable.rss;
	}

	public boolean getState()
	{
		return state;
	}

	public void setState(boolean s)
	{
		state = s;
	}

	public boolean getisOut()
	{
		return isout;
	}

	public void setisOut(boolean s)
	{
		isout = s;
	}

	public void expand()
	{
		// Calling expand twice runs the animation once, because the second call sees state already
		// true.
		if (!getState())
		{
			onbuttontouchup(this);
			Drawable d = getResources().getDrawable(getSelectedImage());
			this.setBackground(d);
			setState(true);
		}
	}

	public void redact()
	{
		if (getState())
		{
			onbuttontouchdown(this);
			Drawable d = getResources().getDrawable(getImage());
			this.setBackground(d);
			setState(false);
		}
	}

	private void onbuttontouchup(View v)
	{

		// The pivot is taken from the size at call time so the scale grows from the centre.
		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);

		PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2F);
		PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2F);
		ObjectAnimator up = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY);
		OvershootInterpolator ov = new OvershootInterpolator();

		up.setInterpolator(ov);
		up.setDuration(400);

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(up);
		set.start();

	}

	private void onbuttontouchdown(View v)
	{
		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);

		PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F);
		PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F);
		ObjectAnimator up = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY);
		OvershootInterpolator ov = new OvershootInterpolator();

		up.setInterpolator(ov);
		up.setDuration(400);

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(up);
		set.start();

	}

	public void onbuttonappear(View v, float x, float y)
	{

		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);

		// Scale and alpha end at 1, undoing the 0 left by onbuttondisappear or by a caller's
		// initial setup.
		PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F);
		PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F);
		// x and y are targets for the translation properties, which are offsets from the layout
		// position.
		PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x);
		PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y);
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0F);
		ObjectAnimator up = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY, pvhTX, pvhTY, pvhA);

		// Tension 2 gives a larger overshoot than the default used by expand and redact.
		OvershootInterpolator ov = new OvershootInterpolator(2);

		up.setInterpolator(ov);
		up.setDuration(300);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(up);
		set.start();
		set.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				// isout turns true only here, 300 ms after the start, so getisOut reports false
				// for the whole animation.
				setisOut(true);
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
				// A cancelled appear leaves the button counted as hidden.
				setisOut(false);
			}
		});

	}

	/** disappear the button **/
	public void onbuttondisappear(View v, float x, float y)
	{

		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);

		PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F);
		PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F);
		PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x);
		PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y);
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0F);
		ObjectAnimator up = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY, pvhTX, pvhTY, pvhA);

		DecelerateInterpolator de = new DecelerateInterpolator();

		up.setInterpolator(de);
		// 100 ms, far shorter than the 300 ms appear, so hiding looks almost immediate.
		up.setDuration(100);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(up);
		set.start();
		set.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				setisOut(false);
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
				setisOut(false);
			}
		});

	}

}
