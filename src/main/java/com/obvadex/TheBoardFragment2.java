/*
 * Shows a note's title and body, loaded from MyDatabase for the "ID" argument, and lets the user
 * give ranges of the body a translucent orange background. Highlights live in the parallel lists
 * from and to as character offsets. They are restored from a JSON array of start/end objects in
 * the selected column and written back in the same form in onPause, after empty ranges are
 * dropped. The text-selection menu loses select-all, cut and copy and gains one item that
 * highlights the current selection.
 */
package com.obvadex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheBoardFragment2 extends Fragment
{
	View view; String ID; String text; Context context; MyDatabase mdb; TextView title;
	String FILENAME;
	String selected;
	String letitle;
	TextView bodyText;
	/**
	 * Index i of from and to together describe one range, [from, to).
	 */
	ArrayList<Integer> from,to,state;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.theboardfragment, container, false);
		// The fragment's arguments must hold "ID". The connection is opened, read and closed
		// before any view is built.
		ID = getArguments().getString("ID"); context=getActivity(); 
		mdb=new MyDatabase(context); mdb.createDatabase(); mdb.open(); 
		text=mdb.getContent(ID); letitle=mdb.getTitle(ID); selected=mdb.getselected(ID);
		mdb.close(); System.out.println("ThiS MIGHT BE THE ONE "+ID+" "+context);
		
		FILENAME="highlight.txt";
		from=new ArrayList<Integer>(); to=new ArrayList<Integer>(); state=new ArrayList<Integer>();
		bodyText = (TextView) view.findViewById(R.id.theboardfragmentbody);
		title=(TextView) view.findViewById(R.id.theboardfragmenttitle);
		Typeface font=Typeface.createFromAsset(getActivity().getBaseContext().getAssets(),"lato.ttf");
		title.setTypeface(font); title.setText(letitle); System.out.println("Thi is it");
		
		// The stored ranges must be parsed before the spans below are built from them.
		fillback();
		System.out.println("After FILLBACK "+from.size()+"    "+readFromFile());
		int i;
		for(i=0;i<from.size();i++ )
		{System.out.println(i+"    "+from.get(i)+"  "+to.get(i));}
		
		SpannableString ss= new SpannableString(text);
	     for(i=0;i<from.size();i++)
	     {
        	 // Each range is painted orange (255,153,0) at alpha 100 of 255. Every offset must
        	 // fall within the text's length, or setSpan throws.
        	 ss.setSpan(new BackgroundColorSpan(Color.argb(100,255,153,0)),from.get(i),to.get(i),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	        	 
	     }
	     
	    bodyText.setTypeface(font);  bodyText.setText(ss);
	    bodyText.setCustomSelectionActionModeCallback(new ActionMode.Callback()
	    {	
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				System.out.println("onprepare");
				menu.removeItem(android.R.id.selectAll); menu.removeItem(android.R.id.cut); menu.removeItem(android.R.id.copy);
				return true;
			}
			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				System.out.println("ondestroy");
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				System.out.println("oncreateactionmode");
				MenuItem mi;
				// The item's id is the body view's id. onActionItemClicked does not check which
				// item was clicked, so any item that reaches it highlights the selection.
				mi=menu.add(Menu.NONE,bodyText.getId(),Menu.NONE,"Definition");
				mi.setIcon(android.R.drawable.btn_radio);
				return true;
			}
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				System.out.println("onactionitemclicked");
				int start=bodyText.getSelectionStart(); int end=bodyText.getSelectionEnd();
				highlight(start,end);
				return true;
			}
		});
		return view;
	}
	/**
	 * If the selection lies inside an existing range, that range is split. Existing [10,40) with
	 * selection [20,25) becomes [10,20) plus a new [25,40), and an opaque white span covers 20 to
	 * 25. Selecting exactly [10,40) leaves [10,10) and [40,40), which onPause drops. Only the
	 * first range that contains the selection is split. Any other selection is added as a new
	 * range.
	 */
	private void highlight(int start,int end)
	{
		Spannable s=(Spannable) bodyText.getText();
		boolean toReturn=false;
		
		int i=0;
		int toStartFrom;
		int toEndFrom;
		while(i<from.size())
		{
			if(start>=from.get(i) && end<=to.get(i))
			{
				toStartFrom=from.get(i);
				toEndFrom=to.get(i);
				from.set(i, toStartFrom);
				to.set(i, start);
				from.add(end);
				to.add(toEndFrom);
		        s.setSpan(new BackgroundColorSpan(Color.argb(100,255,153,0)),toStartFrom,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	        	 
				s.setSpan(new BackgroundColorSpan(Color.argb(255,255,255,255)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new BackgroundColorSpan(Color.argb(100,255,153,0)),end,toEndFrom,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	        	 
				toReturn=true;
				bodyText.setText(s);
				break;
			}
			else
			{
				i++;
			}
		}
		if(toReturn==false)
		{
			from.add(start); to.add(end);
	        s.setSpan(new BackgroundColorSpan(Color.argb(100,255,153,0)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        System.out.println("Inside "+s.getSpanStart(s)+" Outside  "+s.getSpanEnd(s));
			bodyText.setText(s);
			return;
		}
    }
	/**
	 * A null column is parsed as "". The JSONArray constructor rejects that, the error is caught,
	 * and the lists stay empty.
	 */
	private void fillback()
	{
		if(selected!=null)
		{
			parseJSON(selected);
		}
		else
		{
			parseJSON("");
		}
	}
	private void parseJSON(String datastring)
	{
		try
	    {
		       // If parsing stops partway with an error, the ranges read before that point stay in
		       // the lists.
		       JSONArray a = new JSONArray(datastring);
		       for (int i = 0; i < a.length(); i++)
		       {
		           JSONObject o = a.getJSONObject(i);
		           from.add(o.getInt("start"));
		           to.add(o.getInt("end"));
		       }
	    } catch (JSONException e)
	    {
	       e.printStackTrace();
	    }
	}
	/**
	 * Reads highlight.txt from the app's private files with its lines joined. Here its result is
	 * only logged.
	 */
	private String readFromFile()
	{
        String ret = "";
        try
        {
                InputStream inputStream = getActivity().openFileInput(FILENAME);
                if ( inputStream != null )
                {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ( (receiveString = bufferedReader.readLine()) != null )
                    {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    ret = stringBuilder.toString();
                }
            }
            catch (FileNotFoundException e)
            {
               System.out.println("File not found: " + e.toString());
            }
            catch (IOException e)
            {
               System.out.println("Can not read file: " + e.toString());
            }

            return ret;
	}
	/**
	 * Produces the form that parseJSON reads: from [10,25] and to [20,40] give
	 * [{"start":10,"end":20},{"start":25,"end":40}].
	 */
	private String JSONdone()
	{
	  	JSONArray a = new JSONArray();
        for(int i=0;i<from.size();i++)
        {
           JSONObject temp=new JSONObject();
           try
           {
				temp.put("start", from.get(i));
				temp.put("end", to.get(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
           a.put(temp);
        }
        return a.toString();
	}
	/**
	 * Stores the data in the database's selected column.
	 */
	private void writeToDatabase(String data)
    {
		mdb = new MyDatabase(getActivity()); 
		mdb.createDatabase();
		// Opens a new connection for each save and closes it right after the update.
		mdb.open(); mdb.updateselected(data, ID); mdb.close();
    }
	@Override
	public void onPause()
	{
		super.onPause();
		int i;
		System.out.println("ON PAUSE from "+from.size());
		// Drop empty highlights before saving
		for(i=0;i<from.size();i++)
        {
        	// After a removal i is stepped back, so the element that moved into slot i is checked
        	// next. With from [10,40,50] and to [10,40,60], the first two are removed and [50,60)
        	// is kept.
        	if(from.get(i).intValue()==to.get(i).intValue())
        	{
        		from.remove(i);
        		to.remove(i);
        		i--;
        	}
        }
	    // Saving runs on every pause, so the column always holds the current ranges.
	    String JSONString=JSONdone();
		writeToDatabase(JSONString);
	}
	
}
