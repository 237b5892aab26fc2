/*
 * Shows nested lists from string-array resources and steps down them by relaunching this same
 * activity with a longer key each time a row is tapped. Each launch reads KEY, LEVEL and
 * SELECTEDID from the intent extras, picks the array named "Level" plus the padded selection, and
 * fades the rows and header in. A tap fades them out and starts the next level with the tapped
 * position appended to the key. Once the key is four characters long, the key goes to TheBoard and
 * this screen closes. Before any of this, each database note with a NOTES value is written, with
 * its title, to one file on external storage.
 */
package com.obvadex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class TheList extends Activity {
	String[] listarray;
	List<String> list;
	ListView listView;
	/**
	 * Key built up two digits per selection, for example "" then "03" after tapping row 3, then
	 * "0312" after tapping row 12.
	 */
	String levelid;
	int level;
	int selectedid;
	RelativeLayout thetop;
	/**
	 * INTERNAL and EXTERNAL are the where values of writeToFile; SENDING is its forwhat value that
	 * adds a Sent subfolder.
	 */
	private final int INTERNAL = 1;
	private final int EXTERNAL = 2;
	private final int STORAGE = 1;
	private final int SENDING = 2;
	MyDatabase mdb;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thelist);
        
        thetop = (RelativeLayout)findViewById(R.id.listtoplayout);
        mdb=new MyDatabase(this);
        
        // Runs on every creation, before the extras are read, so each step through the list
        // rewrites the notes file.
        Export_All();
        
        // The caller must supply all three extras; getExtras gives null when an intent carries
        // none, and the next line would then throw.
        Bundle e = getIntent().getExtras();
        levelid = e.getString("KEY");
        level = e.getInt("LEVEL");
        selectedid = e.getInt("SELECTEDID");
        
        
        System.out.println("The List started with");
        System.out.println("KEY "+levelid);
        System.out.println("LEVEL "+level);
        System.out.println("SELECTEDID "+selectedid);
        
        
        // Four characters means two selections were made. listarray is set empty so the adapter
        // set up below still gets an array while this instance finishes.
        if(levelid.length()==4)
        {
        	listarray = new String[]{};
        	Intent i = new Intent(getApplicationContext(), TheBoard.class);
    		i.putExtra("Selectednumber", levelid);
    		startActivity(i);
    		this.overridePendingTransition(0,0);
    		finish();
    		System.out.println("Start TheBoard with KEY "+levelid);
        }
        else if(level==1)
        {
        	listarray = getResources().getStringArray(getResources().getIdentifier("Level" , "array", getPackageName()));
        	System.out.println("Level is 1");
        }
        else
        {
        	// For example selectedid 3 looks up "Level03". An unknown name gives identifier 0,
        	// which getStringArray rejects with an exception.
        	listarray = getResources().getStringArray(getResources().getIdentifier("Level" +keygen(selectedid) , "array", getPackageName()));
        	System.out.println("Level is 2");
        	System.out.println("Selection was "+selectedid);
        	// An empty sub-list is skipped by appending "00", so key "03" becomes "0300" and the
        	// next launch goes straight to TheBoard.
        	if(listarray.length==0)
        	{
        		System.out.println("But Since the list was empty");
        		System.out.println("I start TheList with Key "+levelid+keygen(0));
        		Intent i = new Intent(this,TheList.class);
                i.putExtra("KEY", levelid+keygen(0));
                i.putExtra("LEVEL", level+1);
                i.putExtra("SELECTEDID", -1);
                startActivity(i);
                this.overridePendingTransition(0,0);
                finish();
        	}
        	else
        	{
        		System.out.println("Since the list was not empty I left it unto god");
        	}
        }
        
        // finish() does not stop onCreate, so the list is still bound even on the hand-off
        // branches.
        listView = (ListView)findViewById(R.id.thelistlist);
        
        System.out.println("Error");
        
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listarray);
        listView.setAdapter(adapter);
        
        final ViewTreeObserver vto = listView.getViewTreeObserver();
        
        // Pre-draw runs after layout, when rows exist and the header height is known, but before
        // the first frame, so hiding here avoids a visible flash.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            public boolean onPreDraw() {
                // Removed first so the setup runs only once.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View v = listView.getChildAt(i);
                    v.setAlpha(0.0f);
                }
                // Puts the header its own height plus 20 pixels above the top; the entry animation
                // brings translationY back to 0.
                thetop.setY(0-thetop.getHeight()-20);
                thetop.setAlpha(0.0f);
                
                animatethelistentry(listView);
                // False skips drawing this frame, so the hidden state is what appears first.
                return false;
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  public void onItemClick(AdapterView<?> parent, final View view,
		    final int position, long id) 
		  {
			  animatethelistexit(listView, position);
		  }
		});
    }
	
	void animatethelistentry(ListView v)
	{
		// Only rows on screen are children; each starts 80 ms after the one above, so the fourth
		// row waits 240 ms.
		for (int i = 0; i < v.getChildCount(); i++) {
            final View g = v.getChildAt(i);
            g.animate()
            .alpha(1.0f)
            .scaleY(1.0f)
            .setDuration(400)
            .setInterpolator(new DecelerateInterpolator(0.3f))
            .setStartDelay(i*80)
            .start();
            
		}
		thetop.animate().translationY(0)
		.setDuration(400)
		.setInterpolator(new DecelerateInterpolator(0.8f))
		.alpha(1.0f)
		.start();
	}
	
	void animatethelistexit(ListView v, int position)
	{
		// Slides the header back to the same hidden offset used on entry.
		thetop.animate().translationY(0-thetop.getHeight()-20)
        .setDuration(400)
        .setInterpolator(new DecelerateInterpolator(0.3f))
        .alpha(0.0f)
        .start();
		
		for (int i = 0; i < v.getChildCount(); i++) {
			// Copies into finals so the anonymous Runnable can capture them.
			final int done = i;
            final View g = v.getChildAt(i);
            final ListView fv = v;
            final int fposition = position;
            g.animate()
            .alpha(0.0f)
            .setDuration(100)
            .setInterpolator(new DecelerateInterpolator())
            .setStartDelay(i*20)
            .withEndAction(new Runnable() {
            	public void run()
            	{
            		// Only the last visible row fades the list and navigates; its start delay of
            		// (count-1)*20 ms is the longest, so it finishes last.
            		if(done==fv.getChildCount()-1)
            		{
            			fv.animate()
            			.alpha(0.0f)
            	        .setDuration(100)
            	        .setInterpolator(new DecelerateInterpolator(0.5f))
            	        .withEndAction(new Runnable() {
            	        	public void run()
            	        	{
            	        		Intent i = new Intent(TheList.this,TheList.class);
            	                // The tapped adapter position becomes the next two key digits and
            	                // the next level's SELECTEDID.
            	                i.putExtra("KEY", levelid+keygen(fposition));
            	                i.putExtra("LEVEL", level+1);
            	                i.putExtra("SELECTEDID", fposition);
            	                startActivity(i);
            	                overridePendingTransition(0,0);
            	                finish();
            	        	}
            	        })
            			.start();
            		}
            	}
            })
            .start();
		}
	}
	
	/**
	 * Pads values below 10 to two digits: 7 gives "07", 12 stays "12", and 100 gives three digits.
	 */
	private String keygen(int i)
	{
		String key = Integer.toString(i); 
	    if(i<10)
	    {
	        key = "0"+key;
	    }
		return key;
	}
	
	public void onBackPressed()
	{
		// The default handling already finishes this screen; at level 2 the first list is also
		// relaunched with an empty key, so back returns to it.
		super.onBackPressed();
		
		if(level==2)
		{
			Intent i = new Intent(TheList.this,TheList.class);
	        i.putExtra("KEY", "");
	        i.putExtra("LEVEL", 1);
	        i.putExtra("SELECTEDID", -1);
	        startActivity(i);
	        overridePendingTransition(0,0);
	        finish();
		}
		else
		{
	        finish();
		}
	}
	
	private void Export_All()
	{
		// Collects title, line separator, note text and a blank line for each row.
		String notes = "";
		
		mdb.createDatabase();
	    mdb.open();
	    Cursor c = mdb.getAllNotes("");
	    
	    for (int i = 0; i < c.getCount(); i++)
	    {
	    	c.moveToPosition(i);
	    	System.out.println("SIZE OF THE DB "+c.getString(c.getColumnIndex("TITLE")));
	    	
	    	// Rows whose NOTES column is null add nothing.
	    	if(c.getString(c.getColumnIndex("NOTES"))!=null)
	    	{	
		    	notes+=c.getString(c.getColumnIndex("TITLE"));
		    	notes+=System.getProperty("line.separator");
		    	notes+=c.getString(c.getColumnIndex("NOTES"));
		    	notes+=System.getProperty("line.separator");
		    	notes+=System.getProperty("line.separator");
	    	}
	    }
	    c.close();
	    // The cursor is closed before writing and the database after it.
	    writeAll(notes);
	    mdb.close();
	}
	
	private void writeAll(String notes)
	{	
		// The folder is named Torts under the external storage root.
		String path = Environment.getExternalStorageDirectory() + File.separator + "Torts" + File.separator;
		
	    File mFolder = new File(path);
	    if (!mFolder.exists())
	    {	
	        // mkdir makes only this last folder; if it fails, createNewFile below throws and the
	        // catch prints the trace.
	        Boolean b = mFolder.mkdir();
	        System.out.println("Is Success "+b);
	    }
		System.out.println("ABSOLUT "+mFolder.getAbsolutePath());
		File f = new File(mFolder.getAbsolutePath(),"TORTS_notes_all");
		
		FileOutputStream outputStream;						
		try 
		{
			// createNewFile returns false when the file exists, and the stream then truncates it,
			// so each run replaces the previous export.
			f.createNewFile();
			outputStream = new FileOutputStream(f);
			try {outputStream.write(notes.getBytes());}
			finally {outputStream.close();}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void writeToFile(int where, int forwhat, String filenametitle, String content)
	{
		if(content==null){content="";}
		if(filenametitle==null){filenametitle="";}
		
		// A title of "case" gives "TORTS_case.txt"; a null title gives "TORTS_.txt".
		String FILENAME = "TORTS_"+filenametitle+".txt";
		String path = Environment.getExternalStorageDirectory() + File.separator + "Torts" + File.separator;
		
		if(forwhat==SENDING)
		{
			path+="Sent"+File.separator;
		}
		
		// A where value other than EXTERNAL or INTERNAL writes nothing.
		if(where==EXTERNAL)
		{	
			try 
			{
				File mFolder = new File(path);
			    if (!mFolder.exists())
			    {	
			        // mkdirs also makes "Torts" when "Sent" is the first folder written.
			        Boolean b = mFolder.mkdirs();
			        System.out.println("Is Success "+b);
			    }
				System.out.println("ABSOLUT "+mFolder.getAbsolutePath());
				File f = new File(mFolder.getAbsolutePath(),FILENAME);
				
				FileOutputStream outputStream;						
				f.createNewFile();
				outputStream = new FileOutputStream(f);
				// getBytes encodes with the platform default charset.
				try {outputStream.write(content.getBytes());}
				finally {outputStream.close();}
				
			} 
			catch (IOException e) 
			{
	           System.out.println("File write failed: " + e.toString());
	        } 
		}
		else
		{
			try 
		    {
				if(where==INTERNAL)
				{
					// MODE_PRIVATE replaces any earlier app-private file of the same name.
					FileOutputStream fOut = openFileOutput(FILENAME, MODE_PRIVATE);
					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut);
					outputStreamWriter.write(content);
					outputStreamWriter.flush();
					outputStreamWriter.close();
				}
		    } 
		    catch (IOException e) 
		    {
		        System.out.println("File write failed: " + e.toString());
		    }
		}
	}
}
