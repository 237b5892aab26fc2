/*
 * A fragment that edits the notes of one database entry, identified by the string passed in its
 * arguments under ID. It loads the notes into the text field when its view is created and writes
 * the text back through writeToDatabase each time it pauses, opening and closing a MyDatabase for
 * each step. It also drives a CustomButton that lives in the hosting activity: onCreateView hides
 * it, and performentryanimation and performexitanimation bring it in and send it out.
 */
package com.obvadex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

public class NotesFragment extends Fragment{


    EditText notes;
    TextView notestitle;
    MyDatabase mdb;
    String ID;
    View v;
    String text;
    Typeface font;
    CustomButton b;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        v   = inflater.inflate(R.layout.notesfragment, container, false);

        ID = getArguments().getString("ID");
        font    =Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "lato.ttf");
        notes     =  (EditText) v.findViewById(R.id.notesfragmentspace);
        notestitle=  (TextView) v.findViewById(R.id.notesfragmenttitle);
        notes.setTypeface(font);
        notestitle.setTypeface(font);
        mdb     =   new MyDatabase(getActivity());
        mdb.createDatabase();
        mdb.open();

        // The database is opened only for this read and closed right away; writeToDatabase opens a
        // new one.
        text    =mdb.getNotes(ID);
        mdb.close();
        notes.setText(text);

        // Looked up in the activity rather than in v, so the activity's layout must contain
        // theboardcb2.
        b=(CustomButton) getActivity().findViewById(R.id.theboardcb2);
        ViewTreeObserver vto=b.getViewTreeObserver();

        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs once, on the first draw after layout when
                // the size is known; returning false skips that frame.
                b.getViewTreeObserver().removeOnPreDrawListener(this);
                b.setPivotX(b.getWidth()/2);
                b.setPivotY(-b.getHeight()/2);
                System.out.println("ERROR "+ b.getWidth()+"   "+b.getHeight());
                return false;
            }
        });
        // Starting state for the entry animation: moved to y 100 through its translation,
        // transparent and scaled to 0.
        b.setPivotX(0);
        b.setPivotY(0);
        b.setY(100);
        b.setAlpha(0);
        b.setScaleX(0);
        b.setScaleY(0);

        return v;
    }

    void performentryanimation()
    {
        b.animate()
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .translationY(0)
                .alpha(1)
                .scaleX(1)
                .scaleY(1).start();


    }

    /**
     * Reverses the entry animation, sliding the button back down by 100 pixels of translation
     * while it fades and shrinks.
     */
    void performexitanimation()
    {
        b.animate()
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .translationY(100)
                .alpha(0)
                .scaleX(0)
                .scaleY(0)
                .start();


    }

    public void writeToDatabase() {
        System.out.println("Updating the notes");
        EditText e= (EditText) getView().findViewById(R.id.notesfragmentspace);
        mdb=new MyDatabase(getActivity());
        mdb.createDatabase();
        mdb.open();
        mdb.updatenotes(e.getText().toString(),ID);
        mdb.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here stores edits whenever the fragment leaves the foreground; getView must still
        // return the fragment's view at this point.
        writeToDatabase();
    }


}
