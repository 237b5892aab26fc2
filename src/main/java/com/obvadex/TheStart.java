package com.obvadex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the list at level 1 with no selection, as TheBoard's back does, and finishes.
 */
public class TheStart extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this,TheList.class);
		i.putExtra("KEY","");
		i.putExtra("LEVEL",1);
		i.putExtra("SELECTEDID",-1);
		startActivity(i);
		// Passing 0, 0 suppresses the switch animation, so this screen is never seen.
		overridePendingTransition(0,0);
		finish();
	}
}
