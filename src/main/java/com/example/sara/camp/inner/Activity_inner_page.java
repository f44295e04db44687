/*
 * Shows one about item from FabDatabase as a detail page with a title, a picture, two text
 * sections and a bookmark button. The item id arrives as the string extra "Id" and the section as
 * "name". For the four known names the item is loaded by id and its fields are copied into fields
 * of the activity, which then fill the views. The bookmark button reads the favourite flag from
 * the database on every click, flips it by writing 0 or 1 through updateAboutItem, and updates its
 * icon and shows a Snackbar to match.
 */
package com.example.sara.camp.inner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import ir.tapsell.plus.AboutItem;
import ir.tapsell.plus.FabDatabase;

public class Activity_inner_page extends AppCompatActivity {

    ImageView bak,avatar;
    FloatingActionButton favorite ;
    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView title_up,content_description,more_discription,content_title;
    String desthPath;
    private String pageName;
    private int layoutid;

    private AboutItem structure;

    private String favoriteState;

    private String picid;
    /**
     * Filled only for "emergrnsy" and "fav" pages; for "mazhabi" and "elmi" it stays null, so the
     * more-description view shows no text.
     */
    private String  more;

    private FabDatabase databaseAccses;
    private String content;
    private String title;
    private int aboutId;
    private  boolean isNight;


    /**
     * Asks the database on each call instead of caching, so the icon and the toggle follow the
     * stored flag.
     */
    private Boolean selectFavoriteState(int id){

        return databaseAccses.isFavorite(id);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);

        // The theme is chosen before setContentView because a theme set after inflation does not
        // restyle views that already exist.
        setTheme(isNight ? R.style.Dark_Green : R.style.AppTheme_Green);
        setContentView(R.layout.activity_inner);




        databaseAccses = new FabDatabase(this);

        TextView contentTitle = (TextView) findViewById(R.id.content_title);
        TextView moreTitle = (TextView) findViewById(R.id.more_title);


        avatar = (ImageView) findViewById(R.id.avatar);
        favorite = (FloatingActionButton) findViewById(R.id.favorite);
        content_description = (TextView) findViewById(R.id.content_description);
        more_discription = (TextView) findViewById(R.id.more_description);
        title_up = (TextView) findViewById(R.id.name_main);
        bak = (ImageView) findViewById(R.id.back);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        content_title = (TextView)findViewById(R.id.content_title);


        // Read from the "font_size" preferences under the key "fontsize" with a default of 14 and
        // applied to both body texts; the one-argument setTextSize treats it as sp.
        int fontSize = getSharedPreferences("font_size", MODE_PRIVATE).getInt("fontsize", 14);
        content_description.setTextSize(fontSize);
        more_discription.setTextSize(fontSize);


        bak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id is sent as a string and parsed here, so it must be a decimal integer: "12"
            // loads item 12, while a non-numeric value throws NumberFormatException.
            layoutid = Integer.parseInt(extras.getString("Id"));
            pageName = extras.getString("name");
            // The four branches differ only in whether the "more" text is copied; an unrecognised
            // name loads nothing and leaves the views empty.
            if (pageName.equals("emergrnsy")) {
                collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                structure = databaseAccses.getAboutItemById(layoutid);
                // A null result leaves the title, content, more text, picture name and aboutId at
                // their defaults, with aboutId staying 0.
                if (structure != null) {
                    aboutId = structure.getId();
                    title = structure.getTitle();
                    content = structure.getContent();
                    more = structure.getMore();
                    picid = structure.getPicId();
                }
            } else if (pageName.equals("mazhabi")) {
                collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                structure = databaseAccses.getAboutItemById(layoutid);
                if (structure != null) {
                    aboutId = structure.getId();
                    title = structure.getTitle();
                    content = structure.getContent();
                    picid = structure.getPicId();
                }
            } else if (pageName.equals("elmi")) {
                collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                structure = databaseAccses.getAboutItemById(layoutid);
                if (structure != null) {
                    aboutId = structure.getId();
                    title = structure.getTitle();
                    content = structure.getContent();
                    picid = structure.getPicId();
                }
            }
            else if (pageName.equals("fav")) {
                collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                structure = databaseAccses.getAboutItemById(layoutid);
                if (structure != null) {
                    aboutId = structure.getId();
                    title = structure.getTitle();
                    content = structure.getContent();
                    more = structure.getMore();
                    picid = structure.getPicId();
                }
            }
        }


        title_up.setText(title);
        content_description.setText(content);
        more_discription.setText(more);
        // getIdentifier turns the stored drawable name into a resource id and returns 0 when no
        // drawable has that name; a null name also gives 0, and setImageResource with 0 shows no
        // image.
        int drawableId = picid == null ? 0 : getResources().getIdentifier(picid, "drawable", getPackageName());

        avatar.setImageResource(drawableId);
        favorite.setImageResource(selectFavoriteState(aboutId) ? R.drawable.ic_bookmarked: R.drawable.ic_bookmark);

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored state decides the direction: a bookmarked item is cleared with 0, any
                // other is set with 1, and the icon is changed in the same branch so it matches
                // the new value.
                if (selectFavoriteState(aboutId)){
                    favorite.setImageResource(R.drawable.ic_bookmark);
                    databaseAccses.updateAboutItem(structure, 0);

                    Snackbar.make(favorite, title+"    از لیست علاقه مندی ها حذف شد", Snackbar.LENGTH_LONG).show();

                }

            else {
                    Snackbar.make(favorite, title+"    به لیست علاقه مندی ها اضافه شد ", Snackbar.LENGTH_LONG).show();
                    favorite.setImageResource(R.drawable.ic_bookmarked);
                    databaseAccses.updateAboutItem(structure, 1);
                }
            }
        });

        // Night mode darkens the scroll area and both cards, keeps the collapsed toolbar scrim on
        // the primary colour, and turns the headings and body text white.
        if (isNight) {
            NestedScrollView scroll = (NestedScrollView) findViewById(R.id.scroll);
            CardView cardKnow = findViewById(R.id.card_know);
            CardView cardShould = findViewById(R.id.card_should);
            scroll.setBackgroundColor(getResources().getColor(R.color.background_dark));
            cardKnow.setCardBackgroundColor(getResources().getColor(R.color.card_background_dark));
            cardShould.setCardBackgroundColor(getResources().getColor(R.color.card_background_dark));
            collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
            contentTitle.setTextColor(Color.WHITE);
            moreTitle.setTextColor(Color.WHITE);
            more_discription.setTextColor(Color.WHITE);
            content_description.setTextColor(Color.WHITE);

        }


    }


}
