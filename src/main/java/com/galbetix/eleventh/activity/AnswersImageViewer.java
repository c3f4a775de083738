/*
 * Shows a vertical list of answer attachments passed in through the launching Intent, either as
 * images or as PDF entries. onCreate reads the "from" extra to choose which JSON array extra to
 * parse. It then hands that array, with a matching mode string, to ImageViewAdapter, which renders
 * each entry. The RecyclerView must be bound by initViews before either setter runs, because both
 * configure it directly.
 */
package com.galbetix.eleventh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.ImageViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class AnswersImageViewer extends AppCompatActivity {
    private static final String TAG = AnswersImageViewer.class.getSimpleName();

    private RecyclerView.Adapter imageViewAdapter;
    private RecyclerView imageViewRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answers_image_viewer);
        initViews();
        Intent intent = getIntent();
        try{
            // The "from" extra is compared case-insensitively: "pdf" selects the "pdfObject" extra
            // and "image" selects "imageObject". Any other value leaves the list without an
            // adapter. A string that does not parse as a JSON array is caught below, so the screen
            // stays empty.
            if (intent.getStringExtra("from").equalsIgnoreCase("pdf")){
                JSONArray array = new JSONArray(intent.getStringExtra("pdfObject"));
                Log.e(TAG, "onCreate: "+intent.getStringExtra("pdfObject") );
                setPdf(array);
            }
            else if (intent.getStringExtra("from").equalsIgnoreCase("image")){
                JSONArray array = new JSONArray(intent.getStringExtra("imageObject"));
                Log.e(TAG, "onCreate: "+intent.getStringExtra("imageObject") );
                setImages(array);

            }
        }
        catch (JSONException jS){

        }
    }

    private void initViews() {

        imageViewRecyclerview = findViewById(R.id.imageViewRecyclerview);
    }


    /**
     * Differs from setPdf only in the mode string "image" given to ImageViewAdapter. The mode
     * decides how the adapter treats each array entry.
     */
    private void setImages(JSONArray array) {
        imageViewAdapter = new ImageViewAdapter(AnswersImageViewer.this,array,"image");
        imageViewRecyclerview.setLayoutManager(new LinearLayoutManager(AnswersImageViewer.this,RecyclerView.VERTICAL,false));
        imageViewRecyclerview.setHasFixedSize(true);
        imageViewRecyclerview.setFocusable(false);
        imageViewRecyclerview.setAdapter(imageViewAdapter);
    }

    private void setPdf(JSONArray array) {
        imageViewAdapter = new ImageViewAdapter(AnswersImageViewer.this,array,"pdf");
        imageViewRecyclerview.setLayoutManager(new LinearLayoutManager(AnswersImageViewer.this,RecyclerView.VERTICAL,false));
        imageViewRecyclerview.setHasFixedSize(true);
        imageViewRecyclerview.setFocusable(false);
        imageViewRecyclerview.setAdapter(imageViewAdapter);
    }

}
