/*
 * Full-screen GIF viewer that takes its image either from a "gif" extra holding a path or from an
 * ACTION_VIEW intent with an image type. It takes the action bar title from the file name. For the
 * extra path it builds a file URI below Android N and a FileProvider URI from N on, then loads
 * that URI into the GifImageView. The up button finishes the activity.
 */
package com.renvevel.videodownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate_kkk extends AppCompatActivity {

    GifImageView gifView_kkk;
    /**
     * The default title, kept when no name can be taken from the intent.
     */
    String title_kkk="playing ...";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gifanimatedxml_kkk);
        LinearLayout unitads=findViewById(R.id.unitads);

        try {
            if (getIntent().hasExtra("gif")) {
                // Takes the text after the last slash and cuts it at ".gif", so
                // "/sdcard/a/cat.gif" gives "cat". Any exception leaves the default title and
                // shows the retry toast.
                title_kkk=getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\.gif")[0];
            }
        }catch (Exception e){
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Handles an external view request and loads only image/ types. If reading the name
            // from the data path fails, the title from the previous step is kept.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    try {
                        title_kkk=intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/") + 1).split("\\.gif")[0];
                    }catch (Exception e)
                    {

                    }
                    gifView_kkk = findViewById(R.id.gif);
                    gifView_kkk.setImageURI(intent.getData());

                }
            }
        }catch (Exception e)
        {

        }



        // The title is set only after both sources have had a chance to change title_kkk, so a
        // name from a view intent replaces one from the extra.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title_kkk);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        try {
            if (getIntent().hasExtra("gif")) {
                Uri uri;
                // Below N a plain file URI is used. From N on, the path goes through FileProvider
                // with the authority made of the package name plus ".provider", which has to match
                // a provider declared for the app.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                } else {
                    uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                            new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }
                gifView_kkk = findViewById(R.id.gif);
                gifView_kkk.setImageURI(uri);
            }
        }catch (Exception e){
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow, enabled above, just closes the viewer.
            case android.R.id.home:
                finish();
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }





}
