/*
 * Lists the bookmarked about items from FabDatabase in a RecyclerView and shows an empty-state
 * layout when there are none. onCreate builds the list only when the launching intent carries the
 * name "fav". The recycler field is looked up only inside that branch, yet both the night-mode
 * colouring and onResume use it, so the screen expects that extra. onResume then reloads the list
 * each time the screen returns to the foreground.
 */
package com.example.sara.camp.inner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.Adapter_fav;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import ir.tapsell.plus.FabDatabase;

import java.util.List;

public class Activity_inner_list extends AppCompatActivity {

    private TextView title_toolbar ;
    private ImageView noBookmarkImg;
    private Toolbar toolbar ;
    /**
     * Found only in the "fav" branch of onCreate and stays null otherwise.
     */
    RecyclerView my_innr_recycer;
    public  Adapter_fav adapter_fav;
    private FabDatabase databaseAccses;
    private String Pagename;
    private int LayoutId;
    private LinearLayout noBookmarkLayout;
    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_inner_list);

        title_toolbar = findViewById(R.id.title_toolbar);
        toolbar = findViewById(R.id.toolbar);
        ImageView backImg = findViewById(R.id.img_back);
        noBookmarkImg = findViewById(R.id.no_post_img);
        noBookmarkLayout = findViewById(R.id.no_post);
        databaseAccses = new FabDatabase(this);



        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pagename is compared with equals on the extra's value, so the "name" extra must be
        // present whenever extras exist.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Pagename = extras.getString("name");
            if (Pagename.equals("fav")) {
                my_innr_recycer = (RecyclerView)findViewById(R.id.my_inner_recycler);
                my_innr_recycer.setLayoutManager(new LinearLayoutManager(this));
                List aboutItems = databaseAccses.getFavoriteAboutItems();
                adapter_fav = new Adapter_fav(this,aboutItems);
                my_innr_recycer.setAdapter(adapter_fav);
                adapter_fav.notifyDataSetChanged();
                title_toolbar.setText("نشان شده ها");
                // An empty favourites list shows the no-bookmark layout and any item hides it; for
                // example, zero rows from getFavoriteAboutItems gives size 0 and VISIBLE.
                if (aboutItems.size() == 0) {
                    noBookmarkLayout.setVisibility(View.VISIBLE);
                } else {
                    noBookmarkLayout.setVisibility(View.GONE);
                }
            }

        }

        // In night mode the recycler and toolbar go dark, the title turns white and the
        // empty-state picture switches to its dark drawable; otherwise only the back icon is
        // tinted.
        if (isNight) {
            my_innr_recycer.setBackgroundColor(getResources().getColor(R.color.background_dark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            title_toolbar.setTextColor(Color.WHITE);
            noBookmarkImg.setImageResource(R.drawable.ic_no_bookmark_dark);
        } else {
            backImg.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
    }


    /**
     * A new adapter is built from the database on every resume, so changes made on other screens
     * appear when the user comes back. The empty-state view is updated to match the reloaded list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List aboutItems = databaseAccses.getFavoriteAboutItems();
        adapter_fav = new Adapter_fav(this,aboutItems);
        my_innr_recycer.setAdapter(adapter_fav);
        noBookmarkLayout.setVisibility(aboutItems.size() == 0 ? View.VISIBLE : View.GONE);

    }
}
