/*
 * Inflates the theboardfragment layout and fades its title and body in each time the view is
 * created.
 */
package com.obvadex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class TheBoardFragment extends Fragment
{
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.theboardfragment, container, false);
		performentryanimation();
		return rootView;
	}
	/**
	 * rootView must already be inflated. Both alphas are reset to 0 first, so each call replays
	 * the full 500 ms fade.
	 */
	void performentryanimation()
	{
		TextView tvb=(TextView) rootView.findViewById(R.id.theboardfragmentbody);
		TextView tvt=(TextView) rootView.findViewById(R.id.theboardfragmenttitle);
		tvb.setAlpha(0f); tvt.setAlpha(0f);
		tvb.animate().alpha(1f).setDuration(500).setInterpolator(new DecelerateInterpolator(0.5f)).start();
		tvt.animate().alpha(1f).setDuration(500).setInterpolator(new DecelerateInterpolator(0.5f)).start();
	}
}
