/*
 * An activity that exercises MyDatabase: it opens the database, sets the notes of entry 1 to null,
 * and prints the update result and the notes read back.
 */
package com.obvadex;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Testing the app");
        setContentView(R.layout.test);
        MyDatabase mdb =    new MyDatabase(this);
        mdb.createDatabase();
        mdb.open();
        // The key 1 becomes 01 through keygen.
        System.out.println("UPDATE "+ mdb.updatenotes(null,1));
        System.out.println("DISPLAY "+ mdb.getNotes(1));
        mdb.close();
    }
}
