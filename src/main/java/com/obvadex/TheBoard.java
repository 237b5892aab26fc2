/*
 * Shows one note, picked by the "Selectednumber" extra, in a two-page pager: page 0 is a
 * NotesFragment and page 1 a TheBoardFragment2, and it opens on page 1. Changing page swaps which
 * of the read and write images is dimmed and runs the notes page's entry or exit animation. One
 * touch listener serves three CustomButtons: a touch while save and send are not out calls
 * onbuttonappear on both, and after that a drag is passed to whichever button is under the finger.
 * Lifting on save or send stores the notes page and writes the note text, read back through
 * MyDatabase, to a file under Torts on external storage; send then hands that file to Bluetooth
 * sharing. Back fades the pager out and opens TheList.
 */
package com.obvadex;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class TheBoard extends FragmentActivity implements View.OnClickListener,View.OnTouchListener
{
	CustomButton saveButton,sendButton,optionsButton;
	ImageView read,write;
	ViewPager vp;
	TheBoardFragment2 board;
	NotesFragment notes;
	List<Fragment> list;
	String ID;
	/**
	 * INTERNAL and EXTERNAL are values for the where argument of writeToFile, and STORAGE and
	 * SENDING for its forwhat argument. The two pairs hold the same numbers but are never compared
	 * with each other.
	 */
	private final int INTERNAL=1;
	private final int EXTERNAL=2;
	private final int STORAGE=1;
	private final int SENDING=2;
	MyDatabase mdb;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.out.println("Error");
		setContentView(R.layout.theboard);
		System.out.println("Error");

		vp = (ViewPager) findViewById(R.id.theboardvp);
		read = (ImageView) findViewById(R.id.imgread);
		write = (ImageView) findViewById(R.id.imgwrite);
		System.out.println("Error");
		read.setAlpha(1f);
		write.setAlpha(0.5f);

		// The launching intent must carry extras holding "Selectednumber", because getExtras
		// returns null when there are none and this line would then throw.
		Intent i = getIntent();ID = i.getExtras().getString("Selectednumber");
		System.out.println("Error");

		// Both fragments get this same Bundle, so each reads the note through the key "ID".
		Bundle b = new Bundle(); b.putString("ID", ID);
		System.out.println("Error");

		board=new TheBoardFragment2(); board.setArguments(b);
		System.out.println("Error");

		notes=new NotesFragment(); notes.setArguments(b);
		// After a recreate the adapter hands back the restored pages instead of calling getItem, so
		// notes is the restored page, the one that is shown.
		if(savedInstanceState!=null) {notes=(NotesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.theboardvp+":0");}

		System.out.println("Does this work");
		list= new ArrayList<Fragment>();
		// The order in this list sets the page indices: 0 is notes and 1 is board. onPageSelected
		// and setCurrentItem(1) depend on it. initialize must run here, after setContentView,
		// because it looks up the buttons in that layout.
		list.add(notes); list.add(board); initialize();
		
		FragmentPagerAdapter pa = new FragmentPagerAdapter(getSupportFragmentManager())
		{

			@Override
			public int getCount()
			{
				return list.size();
			}

			@Override
			public Fragment getItem(int arg0)
			{
				return list.get(arg0);
			}
		};
		vp.setAdapter(pa);
		// Opening on the board page matches the alphas set above, with read fully shown and write
		// dimmed.
		vp.setCurrentItem(1);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}
			
			@Override
			public void onPageSelected(int arg0)
			{
				// Page 1 is the board, so the notes page is told to play its exit animation. Page
				// 0 brings the notes page in.
				if(arg0==1)
				{
					read.setAlpha(1f);
					write.setAlpha(0.5f);
					notes.performexitanimation();
				}
				else if(arg0==0)
				{
					read.setAlpha(0.5f);
					write.setAlpha(1f);
					notes.performentryanimation();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}
	@Override
	public void onBackPressed()
	{
		// super is not called, so the activity finishes only when the fade in performexitanimation
		// ends.
		performexitanimation();
	}
	void performexitanimation()
	{
		// Fades the pager to transparent over 150 ms. Only when that ends does it start TheList
		// with KEY "", LEVEL 1 and SELECTEDID -1, turn off the window transition and finish this
		// activity.
		vp.animate().alpha(0f).setDuration(150).setInterpolator(new DecelerateInterpolator(0.5f)).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				Intent i = new Intent(TheBoard.this,TheList.class);
				i.putExtra("KEY","" );
				i.putExtra("LEVEL",1);
				i.putExtra("SELECTEDID",-1);
				startActivity(i);
				overridePendingTransition(0,0); finish();
			}
		}).start();
	}
	@Override
	public void onClick(View v)
	{

	}
	/**
	 * Touch related variables and functions
	 */
	Rect outRect=new Rect();
	int[] location = new int[2];
	/**
	 * getDrawingRect gives local coordinates, so the rect is shifted by the view's screen position
	 * to compare it with raw touch coordinates. Example: a 80x80 view at screen (100,400) becomes
	 * (100,400)-(180,480), which contains the raw point (150,420). outRect and location are reused
	 * scratch fields.
	 */
	private boolean inViewBounds(View view, int x, int y)
	{
		view.getDrawingRect(outRect); view.getLocationOnScreen(location);
		outRect.offset(location[0], location[1]); return outRect.contains(x, y);
	}
	/**
	 * Tests save, then options, then send, and returns the first button that holds the point, or
	 * null when none does.
	 */
	View checkView(int x,int y)
	{
		View v = null;
		if(inViewBounds(saveButton, x, y)) {v = saveButton;}
		else if(inViewBounds(optionsButton, x, y)) {v = optionsButton;}
		else if(inViewBounds(sendButton, x, y)) {v = sendButton;}
		return v;
	}
	/**
	 * Calls redact on every button whose getState is true, but only save and send are tested.
	 * Options is never redacted, and a null slot is skipped.
	 */
	void redactAll(CustomButton button)
	{
		System.out.println("Came in in here");
		int count = 3;
		CustomButton[] buts = new CustomButton[3];
		buts[0] = saveButton; buts[1] = optionsButton; buts[2] = sendButton;
		for(int i=0;i<count;i++)
		{
			System.out.println("I = "+i);
			if(buts[i] == null)
			{
				System.out.println(i+" is null");
			}
			else
			{
				if(buts[i] != optionsButton)
				{
					if(buts[i].getState() == true)
					{
						System.out.println("I="+i);
						buts[i].redact();
					}
				}
			}
		}
		System.out.println("Didnt exit");
	}
	/**
	 * Returns true only when the event has been handed to another button. Every other path returns
	 * false, which lets the view's own onTouchEvent run as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(v.getId() == saveButton.getId())
		{
			if(saveButton.getisOut() == false)
			{
				// Both buttons move by the same distance in opposite directions, based on the
				// options button's x. With x = 300, save gets -280 and send gets 280.
				saveButton.onbuttonappear(saveButton,-optionsButton.getX()+20f,0);
				sendButton.onbuttonappear(sendButton,optionsButton.getX()-20f,0);
			}
			else
			{
				CustomButton button=(CustomButton) v;
				// Raw screen coordinates are used so they can be compared with the screen rects
				// built by inViewBounds.
				int x=(int) event.getRawX();
				int y=(int) event.getRawY();
				CustomButton i=(CustomButton) checkView(x, y);
				// When the finger has slid onto another button, that button receives this same
				// event and the save logic below is skipped.
				if(i!=null && i!=v)
				{
					System.out.println("B1 over others");
					i.dispatchTouchEvent(event);
					return true;
				}
				else
				{
					if(i == null)
					{
						System.out.println("B1 outside");
						redactAll(button);
					}
					else
					{
						System.out.println("B1 over itself");
						button.expand();
					}
					// Lifting the finger anywhere except over another button saves, and that
					// includes outside all three buttons.
					if(event.getAction()==MotionEvent.ACTION_UP)
					{
						System.out.println("B1 UP");
						 //Save here.
						notes.writeToDatabase();
						 // EXTERNAL with STORAGE writes to Torts/TORTS_<title>.txt on external
						 // storage.
						 if(writeToFile(EXTERNAL, STORAGE))
							 Toast.makeText(getBaseContext(), "Note saved to 'sdcard/Torts'", Toast.LENGTH_LONG).show();
						 else
							 Toast.makeText(getBaseContext(), "Note could not be saved", Toast.LENGTH_LONG).show();
						 System.out.println("FILE DIR "+getFilesDir());
						saveButton.onbuttondisappear(saveButton,0f,0f);
						sendButton.onbuttondisappear(sendButton,0f,0f);
						redactAll(button);							
					}
				}
			}
		}
		else if(v.getId() == optionsButton.getId())
		{
			CustomButton button=(CustomButton) v;
			// The options button makes the two buttons appear only when both are not out.
			if(saveButton.getisOut() == false && sendButton.getisOut() == false)
			{
				saveButton.onbuttonappear(saveButton,-optionsButton.getX()+20f,0);
				sendButton.onbuttonappear(sendButton,optionsButton.getX()-20f,0);
			}
			else
			{
				int x=(int) event.getRawX();
				int y=(int) event.getRawY();
				CustomButton i=(CustomButton) checkView(x, y);
				if(i!=null && i!=v)
				{
					System.out.println("B2 Over others");
					// The event reaches the other button only if that button's isOut flag is set,
					// but true is returned in either case.
					if(i.getisOut()==true)
					{i.dispatchTouchEvent(event);}
					return true;
				}
				else
				{
					if(i == null)
					{
						System.out.println("B2 Outside");
						redactAll(button);
					}
					else
					{
						System.out.println("B2 Over itself");
					}
					if(event.getAction()==MotionEvent.ACTION_UP)
					{
						System.out.println("B2 UP");
						redactAll(button);
						// Lifting on options hides both buttons and also clears their isOut flags
						// directly.
						saveButton.onbuttondisappear(saveButton,0f,0f); saveButton.setisOut(false);
						sendButton.onbuttondisappear(sendButton,0f,0f); sendButton.setisOut(false);
					}
				}
			}
		}
		else if(v.getId() == sendButton.getId())
		{
			// The send branch mirrors the save branch, except that lifting runs Sendthefile
			// instead of the file save and its toast.
			if(sendButton.getisOut() == false)
			{
				saveButton.onbuttonappear(saveButton,-optionsButton.getX()+20f,0);
				sendButton.onbuttonappear(sendButton,optionsButton.getX()-20f,0);
			}
			else
			{
				CustomButton button=(CustomButton) v;
				int x=(int) event.getRawX();
				int y=(int) event.getRawY();
				CustomButton i=(CustomButton) checkView(x, y);
				if(i!=null && i!=v)
				{
					System.out.println("B3 Over other");
					i.dispatchTouchEvent(event);
					return true;
				}
				else
				{
					if(i == null)
					{
						System.out.println("B3 outside");
						redactAll(button);
					}
					else
					{
						System.out.println("B3 over itself");
						button.expand();
					}
					if(event.getAction()==MotionEvent.ACTION_UP)
					{
						System.out.println("B3 UP");
						// The notes are stored first, so the file that Sendthefile writes holds
						// the latest text.
						notes.writeToDatabase();
						Sendthefile();
						saveButton.onbuttondisappear(saveButton,0f,0f);
						sendButton.onbuttondisappear(sendButton,0f,0f);
						redactAll(button);							
					}
				}
			}
		}
		return false;
	}

	/**
	 * Save and send start at scale 0 with isOut false. Options starts with isOut true, and this
	 * activity listens to touches on all three.
	 */
	void initialize()
	{
		saveButton=(CustomButton) findViewById(R.id.theboardcb1);
		optionsButton=(CustomButton) findViewById(R.id.theboardcb2);
		sendButton=(CustomButton) findViewById(R.id.theboardcb3);
		System.out.println("IDS "+saveButton.getId()+" "+optionsButton.getId()+" "+sendButton.getId()+" ");
		saveButton.setScaleX(0f); saveButton.setScaleY(0f); sendButton.setScaleX(0f); sendButton.setScaleY(0f);
		saveButton.setImage(R.drawable.savedown);
		optionsButton.setImage(R.drawable.optionsdown);
		sendButton.setImage(R.drawable.senddown);
		saveButton.setisOut(false); optionsButton.setisOut(true); sendButton.setisOut(false);
		saveButton.setOnTouchListener(this); optionsButton.setOnTouchListener(this); sendButton.setOnTouchListener(this);				
	}
	/**
	 * Rebuilds the same file name that writeToFile uses, so a title "Tort law" gives
	 * Torts/Sent/TORTS_Tort law.txt. A null title becomes "", giving TORTS_.txt. If the write
	 * fails, nothing is sent.
	 */
	void Sendthefile()
	{
		mdb=new MyDatabase(this); mdb.createDatabase(); mdb.open();
		String title=mdb.getTitle(ID); mdb.getNotes(ID); mdb.close();
		if(title==null) {title="";} String FILENAME="TORTS_"+title+".txt";
		if(!writeToFile(EXTERNAL, SENDING)) {Toast.makeText(getBaseContext(), "Note could not be saved", Toast.LENGTH_LONG).show(); return;}
		String path= Environment.getExternalStorageDirectory().getPath()+File.separator+"Torts"+File.separator+"Sent"+File.separator+FILENAME; File file=new File(path);
		Intent i =new Intent(Intent.ACTION_SEND); i.setType("text/plain");
		// Pins the intent to the Bluetooth share component; without it the user is told so.
		i.setComponent(new ComponentName("com.android.bluetooth", 
		"com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		try {startActivity(i);}
		catch (ActivityNotFoundException e) {Toast.makeText(getBaseContext(), "Bluetooth sharing is not available", Toast.LENGTH_LONG).show();}
	}
	 /**
	  * Reads the title and notes for ID, with null treated as "", and writes the text to
	  * TORTS_<title>.txt. SENDING adds the Sent subfolder. Returns true only after a write
	  * finishes; an IOException or any where value other than INTERNAL or EXTERNAL gives false.
	  * INTERNAL ignores forwhat and writes to the app's private files.
	  */
	 private boolean writeToFile(int where,int forwhat)
		{
			 mdb=new MyDatabase(this); mdb.createDatabase(); mdb.open();
				String title=mdb.getTitle(ID); String text=mdb.getNotes(ID); mdb.close();
				if(text==null) text=""; if(title==null) {title="";} String FILENAME="TORTS_"+title+".txt";
				String path= Environment.getExternalStorageDirectory()+File.separator+"Torts"+File.separator;
				if(forwhat==SENDING) { path+="Sent"+File.separator;}
				
		        if(where == EXTERNAL)
		        {
		            try
		            {
		                // The result of mkdirs is only printed. If the folder still doesn't exist,
		                // opening the stream throws an IOException and the method returns false.
		                File mFolder = new File(path);
		                // mkdirs also makes Torts when the first SENDING write comes before any other.
		                if (!mFolder.exists())
		                {
		                	Boolean created = mFolder.mkdirs();
		                	System.out.println("Is Success "+created);
		                }
		                System.out.println("ABSOLUT "+mFolder.getAbsolutePath());
		                File f = new File(mFolder.getAbsolutePath(), FILENAME);
		                f.createNewFile();
		                FileOutputStream outputStream;
		                // FileOutputStream truncates an existing file, so each save replaces the
		                // old contents. The text is encoded with the platform default charset.
		                outputStream = new FileOutputStream(f);
		                try {outputStream.write(text.getBytes());}
		                finally {outputStream.close();}
		                return true;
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
		            	if(where == INTERNAL)
				         {
				            	// MODE_PRIVATE replaces any earlier file with this name in the
				            	// app's files directory.
				            	FileOutputStream fOut = openFileOutput(FILENAME,MODE_PRIVATE);
				                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut);
					            outputStreamWriter.write(text);
					            outputStreamWriter.flush();
					            outputStreamWriter.close();
				            return true;
				         }

		            }
		            catch (IOException e)
		            {
		               System.out.println("File write failed: " + e.toString());
		            }
		        }
		        return false;
		}
		/**
		 * Reads a file from the app's private files and joins its lines with no separator, so
		 * "a\nb" comes back as "ab". A missing or unreadable file gives "".
		 */
		private String readFromFile(String FILENAME)
		{
	        String ret = "";
	        try   {
	                InputStream inputStream = openFileInput(FILENAME);
	
	                if ( inputStream != null ) {
	                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                    String receiveString = "";
	                    StringBuilder stringBuilder = new StringBuilder();
	
	                    while ( (receiveString = bufferedReader.readLine()) != null ) {
	                        stringBuilder.append(receiveString);
	                    }
	
	                    inputStream.close();
	                    ret = stringBuilder.toString();
	                }
	            }
	            catch (FileNotFoundException e) {
	               System.out.println("File not found: " + e.toString());
	            } catch (IOException e) {
	               System.out.println("Can not read file: " + e.toString());
	            }
	
	            return ret;
		}
		private void deleteTheFile(String FILENAME)
		{
			// Looks in Torts directly, not in Sent. The result is only printed.
			File f  = new File(Environment.getExternalStorageDirectory()+File.separator+"Torts"+File.separator+FILENAME);
			Boolean deleted=f.delete();
			System.out.println("IS DELETED  "+deleted);	
		}
		private boolean checkfileexistance(String FILENAME) 
		{
		       // Checks the app's private files directory, which is where INTERNAL writes go.
		       File f=new File(getFilesDir()+File.separator+FILENAME);
		       return f.exists();
		}
	
}
