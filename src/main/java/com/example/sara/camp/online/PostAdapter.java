/*
 * Binds a list of Post objects into card rows of a RecyclerView and handles the per-post actions:
 * like, comment, edit, delete, pin, copy and report. Binding fills each card from its Post and
 * writes expansion and like state back onto that Post, so a later rebind shows what the user last
 * saw. Actions open AlertDialogs whose confirm buttons start AsyncTask subclasses. Each task sends
 * an authenticated HTTP request built from ApiConfig.baseUrl() and the token in settting, then on
 * the main thread updates the Post, the shared postList and the rows through notify calls. The
 * context must be an Activity, and recyclerView is only set once the adapter is attached.
 */
package com.example.sara.camp.online;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.models.UpdatePostModel;
import com.example.sara.camp.models.UpdatePostResponseModel;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.example.sara.camp.videoplayer.VideoPlayerActivity;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.squareup.picasso.MemoryPolicy;

import ir.tapsell.plus.TagHighlightWatcher;
import ir.tapsell.plus.PreferencesManager;
import com.ablanco.zoomy.Zoomy;
import ir.tapsell.plus.ApiConfig;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds state shared by all rows: the theme flag, screen width, link rules, the like throttle
 * counters and the post list. The inner task classes read these fields directly (context,
 * settting, postList, notify methods), which works only because they are inner classes of this
 * adapter.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    /**
     * Assigned in onCreateViewHolder from the adapter's context and only used there to inflate
     * rows.
     */
    LayoutInflater inflater;
    /**
     * Read once in each constructor, so a theme change is only picked up by building a new
     * adapter. Binding and most dialogs branch on this field instead of asking MainActivity again.
     */
    private boolean isNight;
    /**
     * Cast to Activity in onCreateViewHolder, in the video click handler and for Zoomy, so it must
     * be an Activity. Any other Context makes those casts throw ClassCastException.
     */
    Context context;
    /**
     * The constructor stores the caller's list reference, not a copy. A successful delete removes
     * from this same list, and positions captured by the edit and pin tasks are indexes into it.
     */
    List<Post> postList;
    /**
     * Display width in pixels, refreshed on each onCreateViewHolder and read during binding to
     * size the media card. Because creation always precedes binding for a holder, binding never
     * sees it at 0.
     */
    private int screen_widht;
    /**
     * linkQuestion and linkTag are built in the constructors and re-attached to the post text
     * after each setText, because replacing a TextView's text drops its earlier spans.
     */
    Link linkQuestion, linkTag, linkPost;
    /**
     * Optional; when set through setCommentLauncher, showComment starts the comment screen through
     * it so any result returns to the component that registered it.
     */
    private ActivityResultLauncher<Intent> commentActivityLauncher;
    /**
     * Supplies the bearer token for the requests, plus the isBlocked and isStandardUser flags that
     * decide what the edit and more-options dialogs offer.
     */
    private PreferencesManager settting;
    /**
     * Captured in onAttachedToRecyclerView and used only by the animated collapse to scroll. An
     * animated collapse before attachment would therefore dereference null.
     */
    private RecyclerView recyclerView;
    /**
     * Compared with Post.getUserName() to decide whether the viewing user owns a post, which
     * switches the dialogs between owner and non-owner actions.
     */
    String username;
    /**
     * Sent as the "Id2" extra with each comment launch. It stays 0 unless the second constructor
     * supplies a value, and it is the same for every post in the adapter.
     */
    private long highlightedComment = 0;
    /**
     * Shared by all LikeTask instances: the id of the post last tapped. Because it starts at 0, a
     * post whose id is 0 is treated as a repeat on its very first tap.
     */
    private long lastLikedPostId = 0;
    /**
     * Counts repeated like taps on lastLikedPostId. It resets to 0 whenever a different post is
     * tapped.
     */
    private int unusualLikeTryCount = 0;

    /**
     * Both constructors build identical link rules and a PreferencesManager; this one leaves
     * highlightedComment at 0.
     */
    public PostAdapter(Context context, List<Post> postList, String username) {
        this.username = username;
        this.context = context;
        this.postList = postList;
        isNight = MainActivity.isNight(context);

        // Matches "Q" followed by 1 to 25 word characters. A click splits on "Q" and parses the
        // part after the first Q: "Q123" opens AnswersActivity with TYPE "ID" and ID 123 passed as
        // a long. Text such as "Q12a", or digits beyond int range, throws NumberFormatException,
        // which is caught and only printed.
        linkQuestion = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    // Long clicks on question links are accepted but do nothing.
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                }).setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            // Integer.valueOf then a cast to long, so IDs above Integer.MAX_VALUE
                            // cannot be opened from a link even though the extra is a long.
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Matches "#" followed by 1 to 40 word characters. A click passes the text after "#" as
        // the "tag" extra to Search, so "#camp" searches for "camp".
        linkTag = new Link(Pattern.compile("#\\w{1,40}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#03A9F4"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    // Long clicks on tag links are accepted but do nothing.
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                }).setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            String tag=clickedText.split("#")[1].toString();
                            Intent intent=new Intent(context,Search.class);
                            intent.putExtra("tag",tag);
                           context.startActivity(intent);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });


        // Created last; binding, the dialogs and the tasks read the token and user flags from it
        // later.
        settting = new PreferencesManager(context);

    }

    /**
     * Same as the first constructor but keeps highlightedComment, which showComment forwards for
     * whichever post's comments are opened from this adapter.
     */
    public PostAdapter(Context context, List<Post> postList, String username, long highlightedComment) {
        this.username = username;
        this.context = context;
        this.highlightedComment = highlightedComment;
        this.postList = postList;
        isNight = MainActivity.isNight(context);


        // Duplicate of the first constructor's question rule; a change to either link rule has to
        // be repeated in both constructors.
        linkQuestion = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                }).setOnClickListener(new Link.OnClickListener() {
                    @Override

                    public void onClick(String clickedText) {
                        try {
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Duplicate of the first constructor's tag rule, with the same click behaviour.
        linkTag = new Link(Pattern.compile("#\\w{1,40}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#03A9F4"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                }).setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        try {
                            String tag=clickedText.split("#")[1].toString();
                            Intent intent=new Intent(context,Search.class);
                            intent.putExtra("tag",tag);
                            context.startActivity(intent);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });


        settting = new PreferencesManager(context);
    }

    /**
     * Resets the visibility, icons, texts and listeners of the views it touches, so state from an
     * earlier binding of the holder does not show through. The listeners capture Item, so each one
     * acts on the Post bound at that moment.
     */
    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {

        Post Item = postList.get(position);

        holder.userName.setText(Item.getUserName());
        // The date text is relative, produced from the post date by
        // PreferencesManager.formatTimeAgo.
        holder.date.setText(PreferencesManager.formatTimeAgo(Item.getDate()));
        // Night mode tints the card, counters, icons, image background, "complete" link and date.
        // The day branch sets only the more icon, pin tint and image background, leaving the other
        // views as inflated.
        if (isNight) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            holder.like_counter.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.comment_count.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));

            holder.more.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.like.setColorFilter(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.comment.setColorFilter(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.pin.setColorFilter(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.background_dark));
            holder.complete.setTextColor(context.getResources().getColor(R.color.red_mate));
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
        } else {
            holder.more.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.pin.setColorFilter(context.getResources().getColor(R.color.color_faded_text_light));
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.background_light));

        }
        // The filled like icon is drawn untinted. The outline icon is tinted faded at night and
        // untinted by day, so both branches set the filter as well as the image.
        if (Item.isLiked()) {
            holder.like.setColorFilter(null);
            holder.like.setImageResource(R.drawable.like1);
        } else {
            if (isNight)
                holder.like.setColorFilter(context.getResources().getColor(R.color.color_faded_text_dark));
            else
                holder.like.setColorFilter(null);

            holder.like.setImageResource(R.drawable.ic_like);
        }
        holder.comment_count.setText(String.valueOf(Item.getComments()));
        holder.like_counter.setText(String.valueOf(Item.getLikes()));

        // Posts with the tick flag show a blue tick whose tap shows a short toast; the others hide
        // it.
        if (Item.isHasTick()) {
            holder.tick.setVisibility(View.VISIBLE);
            holder.tick.setColorFilter(context.getResources().getColor(R.color.blue));
            holder.tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.widget.Toast.makeText(context, "همیار کمپ", android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.tick.setVisibility(View.GONE);
        }
        // The pin icon shows only for pinned posts; PinPostTask and UnpinPostTask flip this flag
        // and rebind the row.
        if (Item.isPin()) {
            holder.pin.setVisibility(View.VISIBLE);
            holder.pin.setImageResource(R.drawable.ic_pin);
        } else {
            holder.pin.setVisibility(View.GONE);
        }
        // The gender icon follows the prefix of the tags string: one prefix shows ic_male, the
        // other ic_female, and null or any other tags hide it. The edit dialogs use the same two
        // prefixes to preselect their spinner.
        if (Item.getTags() != null) {
            if (Item.getTags().startsWith("پسرانه")) {
                holder. gender.setVisibility(View.VISIBLE);
                holder. gender.setImageResource(R.drawable.ic_male);
            } else if (Item.getTags().startsWith("دخترانه")) {
                holder.gender.setVisibility(View.VISIBLE);
                holder. gender.setImageResource(R.drawable.ic_female);
            } else {
                holder.gender.setVisibility(View.GONE);
            }
        } else {
            holder.gender.setVisibility(View.GONE);
        }
        // The more icon opens the options dialog, whose entries depend on ownership and the user
        // type.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(Item);
            }
        });
        // The Post's liked flag picks the direction: an unliked post sends a like, a liked one an
        // unlike. Both go to Likes/{id}, with the full "Bearer ..." header value built here as the
        // second parameter. The LikeTask constructor already changes the icon and count before
        // execute runs.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Item.isLiked()) {
                    LikeTask task = new LikeTask(true, Item, holder);
                    task.execute(new String[]{ApiConfig.baseUrl() + "Likes/" + Item.getId(), "Bearer " + settting.getCampToken()});

                } else {
                    LikeTask task = new LikeTask(false, Item, holder);
                    task.execute(new String[]{ApiConfig.baseUrl() + "Likes/" + Item.getId(), "Bearer " + settting.getCampToken()});
                }

            }
        });
        // Only posts with an image get the media card. A video is offered only when an image also
        // exists; a post with a video but no image goes to the text branch and gets no play
        // button.
        if (Item.getImage() != null) {
            if (Item.getVideo() != null) {
                holder.play.setVisibility(View.VISIBLE);
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole Post travels as the "POST" extra, which compiles only because
                        // Post is Parcelable or Serializable. The context is cast to Activity
                        // here.
                        Intent intent = new Intent((Activity) context, VideoPlayerActivity.class);
                        intent.putExtra("POST", Item);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Image-only posts get zoom on the image through Zoomy, with immersive mode off,
                // and the play button hidden.
                Zoomy.Builder viewBuilder = new Zoomy.Builder(((Activity) context))
                        .target(holder.image);

                viewBuilder.enableImmersiveMode(false);
                viewBuilder.register();
                holder.play.setVisibility(View.GONE);
            }
            holder.imgaeCard.setVisibility(View.VISIBLE);
            // NO_STORE keeps the decoded bitmap out of Picasso's memory cache, so a later bind
            // cannot reuse it from there. ic_refresh shows if loading fails.
            Picasso.get().load(Item.getImage()).error(R.drawable.ic_refresh).memoryPolicy(MemoryPolicy.NO_STORE).into(holder.image);
            // The card's height is the width minus a twentieth: a 1080 px screen gives 1080 -
            // 1080/20 = 1026 px, with 1080/40 = 27 px margins on the left, top and right. The card
            // sits below the username view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_widht - screen_widht / 20));
            params.addRule(RelativeLayout.BELOW, R.id.item_post_username);
            int margin = screen_widht / 40;
            params.setMargins(margin, margin, margin, 0);
            holder.imgaeCard.setLayoutParams(params);

            // Expansion state lives on the Post, so a post the user expanded stays expanded when
            // its row is bound again. Collapsing here runs without animation or scrolling.
            if (Item.isExpended()) {
                expendMediaPost(Item, holder);
            } else {
                collapseMediaPost(Item, holder, false);
            }
            // The "complete" view only expands. Collapsing happens by tapping the expanded text, a
            // listener set in expendMediaPost.
            holder.complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expendMediaPost(Item, holder);
                }
            });
        } else {
            // Text-only posts hide the media card and use the longer 100-character preview.
            holder.imgaeCard.setVisibility(View.GONE);
            if (Item.isExpended()) {
                expendTextPost(Item, holder);
            } else {
                collapseTextPost(Item, holder, false);
            }
            // The "complete" view expands the text post; expendTextPost then wires the collapse
            // tap.
            holder.complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expendTextPost(Item, holder);
                }
            });
        }


        // Comments open through showComment, which prefers the registered launcher.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment(Item);
            }
        });
        // Tapping the author opens PeoplePosts for that username; NEW_TASK lets this start work
        // from any context.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeoplePosts.class);
                intent.putExtra("USERNAME", Item.getUserName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }


    /**
     * Measures the display on each holder creation and stores the width in screen_widht before
     * binding reads it. The cast requires the context to be an Activity.
     */
    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_post_recycler, parent, false);
        PostViewHolder holder = new PostViewHolder(view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_widht = displayMetrics.widthPixels;
        return holder;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size, so removals in onDeleteResult change the count at once.
        return postList.size();
    }

    /**
     * Returns the position itself, so a post's id value shifts when an earlier post is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type makes each row number its own type. RecyclerView only
     * gives a holder to a position whose number equals that holder's type, so holders are not
     * shared between different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Shortens the trimmed content when it exceeds 30 characters: a 45-character text shows its
     * first 30 plus "..." and the "complete" view appears. Texts of 30 or fewer show untrimmed and
     * hide it. anim is true only when the user taps to collapse an expanded post.
     */
    private void collapseMediaPost(Post Item, PostViewHolder holder, boolean anim) {
        Item.setExpended(false);
        if (Item.getContent().trim().length() > 30) {
            holder.text.setText(Item.getContent().trim().substring(0, 30) + "...");
            holder.complete.setVisibility(View.VISIBLE);
            if (anim) {
                // Scrolls when the post's index is at or before the last fully visible position,
                // so the shortened row moves back into view. The cast requires a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= postList.indexOf(Item))
                    recyclerView.scrollToPosition(postList.indexOf(Item));
                // Flashes the text for 500 ms to mark the collapse.
                Techniques tech = Techniques.Flash;
                YoYo.with(tech).duration(500).playOn(holder.text);
            }
        } else {
            holder.text.setText(Item.getContent());
            holder.complete.setVisibility(View.GONE);
        }

        // Removes the collapse listener that expendMediaPost set, so tapping a preview does
        // nothing.
        holder.text.setOnClickListener(null);
        // Links are rebuilt after setText because new text drops the earlier spans; tags and
        // question ids stay clickable in the preview.
        LinkBuilder.on(holder.text)
                .addLink(linkTag)

                .addLink(linkQuestion)
                .build();
    }

    /**
     * Same as collapseMediaPost but with a 100-character limit: a 250-character text shows its
     * first 100 characters plus "...".
     */
    private void collapseTextPost(Post Item, PostViewHolder holder, boolean anim) {
        Item.setExpended(false);
        if (Item.getContent().trim().length() > 100) {
            holder.text.setText(Item.getContent().trim().substring(0, 100) + "...");
            holder.complete.setVisibility(View.VISIBLE);
            if (anim) {
                // Same scroll rule as for media posts; requires recyclerView to be set and a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= postList.indexOf(Item))
                    recyclerView.scrollToPosition(postList.indexOf(Item));
                Techniques tech = Techniques.Flash;
                YoYo.with(tech).duration(500).playOn(holder.text);
            }

        } else {
            holder.text.setText(Item.getContent());
            holder.complete.setVisibility(View.GONE);
        }
        holder.text.setOnClickListener(null);
        LinkBuilder.on(holder.text)
                .addLink(linkTag)

                .addLink(linkQuestion)
                .build();

    }


    /**
     * Raw AsyncTask: doInBackground receives the String[] given to execute and returns the reason
     * phrase String. The visible change happens in the constructor on the calling thread, before
     * any request is sent.
     */
    public class LikeTask extends AsyncTask {

        private boolean liked;
        private Post post;
        private PostViewHolder holder;

        public LikeTask(boolean liked, Post post, PostViewHolder holder) {
            this.liked = liked;
            this.post = post;
            this.holder = holder;
            // Repeated toggles on the same post beyond a few tries are ignored
            if (lastLikedPostId == post.getId()) {
                // After the first tap on a post, later taps count up. Tapping post 7 five times in
                // a row: tap 1 records 7 with count 0, taps 2 to 4 raise the count to 3, and tap 5
                // sees 3 > 2, cancels and returns before touching the post or its views.
                if (unusualLikeTryCount > 2) {
                    cancel(true);
                    return;
                }
                unusualLikeTryCount++;
            } else {
                lastLikedPostId = post.getId();
                unusualLikeTryCount = 0;
            }

            // Optimistic update: the flag, count and icon change at once. On unlike the count is
            // only decremented while above 0, so it never goes negative.
            post.setLiked(liked);
            if (liked) {
                post.setLikes(post.getLikes() + 1);
                holder.like.setColorFilter(null);
                holder.like.setImageResource(R.drawable.like1);
            } else {
                if (isNight) {
                    // The unliked tint here is LTGRAY, while binding uses color_faded_text_dark,
                    // so the icon may change shade at the next rebind.
                    holder.like.setColorFilter(Color.LTGRAY);
                } else {
                    holder.like.setColorFilter(null);
                }
                holder.like.setImageResource(R.drawable.ic_like);
                if (post.getLikes() > 0)
                    post.setLikes(post.getLikes() - 1);
            }
            // The counter text is written from the Post, so the next bind shows the same number.
            holder.like_counter.setText("" + post.getLikes());

        }

        /**
         * params[0] is the URL and params[1] the full Authorization value. It sends POST to like
         * and DELETE to unlike, with no body. It returns the HTTP reason phrase (such as "OK"), or
         * "bad" when any exception occurs.
         */
        protected String sendLikeRequest(String... params) {
            String result;
            String url = params[0];
            try {
                URL target = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                if (liked) {
                    connection.setRequestMethod("POST");
                } else {
                    connection.setRequestMethod("DELETE");

                }
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", params[1]);
                connection.connect();
                result = connection.getResponseMessage();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                result = "bad";
            }
            return result;
        }

        /**
         * Hands the result to AsyncTask's default onPostExecute and does nothing else with it, so
         * the post keeps the state the constructor set whatever the server answered.
         */
        protected void onLikeResult(String result) {
            super.onPostExecute(result);

        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The Object[] is the String[] passed to execute, so the cast holds for calls made
            // from onBindViewHolder.
            return sendLikeRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLikeResult((String) o);
        }

    }

    /**
     * Puts the text on the clipboard with label "post" and confirms with a short toast.
     */
    private void copyToClipBoard(String text) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("post", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "کپی شد", Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the full content, hides the "complete" view and makes a tap on the text collapse the
     * post with animation. Links are re-added after setText.
     */
    private void expendMediaPost(Post Item, PostViewHolder holder) {
        Item.setExpended(true);
        holder.text.setText(Item.getContent());
        holder.complete.setVisibility(View.GONE);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMediaPost(Item, holder, true);
            }
        });
        LinkBuilder.on(holder.text)
                .addLink(linkTag)

                .addLink(linkQuestion)
                .build();
    }

    /**
     * Text-post counterpart of expendMediaPost; its tap collapses to the 100-character preview.
     */
    private void expendTextPost(Post Item, PostViewHolder holder) {
        Item.setExpended(true);
        holder.text.setText(Item.getContent());
        holder.complete.setVisibility(View.GONE);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseTextPost(Item, holder, true);
            }
        });
        LinkBuilder.on(holder.text)
                .addLink(linkTag)

                .addLink(linkQuestion)
                .build();
    }


    /**
     * Edit dialog for the user's own post. Spinner position 0 is for everyone, 1 matches the
     * prefix shown with ic_male and 2 the one shown with ic_female. The send button validates,
     * builds an UpdatePostModel and starts UpdatePostTask on Posts.
     */
    private void showEditContetnPostDialog(Post Item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.edit_answer_dialog, null);
        builder.setView(view);
        final SendButton sendButton = (SendButton) view.findViewById(R.id.edit_answer_dialog_btn);
        TextView sendText = (TextView) view.findViewById(R.id.edit_answer_dialog_title);
        final TextView counter = (TextView) view.findViewById(R.id.edit_answer_dialog_counter);
        final EditText text = (EditText) view.findViewById(R.id.edit_answer_dialog_edt);
        Spinner spinner = (Spinner) view.findViewById(R.id.edit_answer_dialog_spinner);
        spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.spiner_item, new String[]{"مناسب برای همه", "مناسب برای پسرها", "مناسب برای دخترها"}));


        sendText.setText("ویرایش پست");


        // Preselects the spinner from the tags prefix: the ic_male prefix gives 1, the ic_female
        // prefix 2, null or other tags 0.
        if (Item.getTags() != null) {
            if (Item.getTags().startsWith("پسرانه")) {
                spinner.setSelection(1);
            } else if (Item.getTags().startsWith("دخترانه")) {
                spinner.setSelection(2);
            } else {
                spinner.setSelection(0);
            }
        } else {
            spinner.setSelection(0);
        }
        builder.setCancelable(true);
        // The dialog is created early so the send button's task can lock and dismiss it.
        final AlertDialog dialog = builder.create();
        if (isNight) {
            spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            spinner.setPopupBackgroundResource(R.drawable.dark_card);
            sendButton.setColorFilter(Color.WHITE);
            sendButton.changeCircleColor(true);
        } else {
            spinner.setPopupBackgroundResource(R.drawable.light_card);
        }
        // TagHighlightWatcher is attached before setText so it also processes the initial content.
        // The counter watcher is attached after, which is why the counter is set by hand first.
        TagHighlightWatcher watcher = new TagHighlightWatcher(context, text);
        text.addTextChangedListener(watcher);
        text.setText(Item.getContent());
        // Shows the current length against the 1500 limit, such as "150/1500".
        counter.setText(Item.getContent().length() + "/1500");
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                counter.setText(charSequence.length() + "/1500");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Rejects text under 5 characters after trimming: "  abc  " trims to 3 and flashes
                // the input. Text over 1500 characters, spaces included, flashes the counter.
                // Neither case sends.
                if (text.getText().toString().trim().length() < 5) {
                    Techniques tech = Techniques.Flash;
                    YoYo.with(tech).playOn(text);
                    return;
                }
                if (text.getText().toString().length() > 1500) {
                    Techniques tech = Techniques.Flash;
                    YoYo.with(tech).playOn(counter);
                    return;

                }

                UpdatePostModel model = new UpdatePostModel();
                model.setContent(text.getText().toString());
                model.setId(Item.getId());
                // Spinner position 1 sends gender true, 2 sends false and 0 sends null, so with
                // the preselection above a post with the ic_male prefix keeps true.
                int selectedIndex = spinner.getSelectedItemPosition();
                if (selectedIndex == 1) {
                    model.setGender(true);
                } else if (selectedIndex == 2) {
                    model.setGender(false);
                } else model.setGender(null);

                Gson gson = new Gson();
                // The list index is captured now for notifyItemChanged later; it is -1 if the post
                // is no longer in postList.
                UpdatePostTask task = new UpdatePostTask(sendButton, postList.indexOf(Item), Item, dialog);
                // The request body is the Gson JSON of the model, sent with PUT to Posts.
                task.execute(new String[]{ApiConfig.baseUrl() + "Posts", gson.toJson(model)});
            }
        });
        // Blocked users get the input restricted by PreferencesManager.showBlockedInput before the
        // dialog shows.
        if (settting.isBlocked()) {
            PreferencesManager.showBlockedInput(text, context);

        }
        dialog.show();
    }

    /**
     * Edit dialog opened from showMoreDialog for other users' posts when isStandardUser is false.
     * Its spinner swaps positions 1 and 2 (1 is the ic_female prefix, 2 the ic_male one), and the
     * gender mapping is swapped to match. It sends to Elder/Posts.
     */
    private void showEditPostElderDialog(Post Item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.edit_answer_dialog, null);
        builder.setView(view);
        final SendButton sendButton = (SendButton) view.findViewById(R.id.edit_answer_dialog_btn);
        TextView sendText = (TextView) view.findViewById(R.id.edit_answer_dialog_title);
        final TextView counter = (TextView) view.findViewById(R.id.edit_answer_dialog_counter);
        final EditText text = (EditText) view.findViewById(R.id.edit_answer_dialog_edt);
        Spinner spinner = (Spinner) view.findViewById(R.id.edit_answer_dialog_spinner);
        spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.spiner_item, new String[]{"مناسب برای همه", "مناسب برای دخترها", "مناسب برای پسرها"}));


        sendText.setText("ویرایش پست");


        // Preselection for the swapped order: the ic_male prefix gives 2, the ic_female prefix 1,
        // anything else 0.
        if (Item.getTags() != null) {
            if (Item.getTags().startsWith("پسرانه")) {
                spinner.setSelection(2);
            } else if (Item.getTags().startsWith("دخترانه")) {
                spinner.setSelection(1);
            } else {
                spinner.setSelection(0);
            }
        } else {
            spinner.setSelection(0);
        }
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            spinner.setPopupBackgroundResource(R.drawable.dark_card);
            sendButton.setColorFilter(Color.WHITE);
            sendButton.changeCircleColor(true);
        }
        TagHighlightWatcher watcher = new TagHighlightWatcher(context, text);
        text.addTextChangedListener(watcher);
        text.setText(Item.getContent());
        // No length watcher is added in this dialog, so the counter keeps showing the starting
        // length while the user types.
        counter.setText(Item.getContent().length() + "/1500");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same limits as the owner's dialog: under 5 trimmed characters flashes the input,
                // over 1500 characters flashes the counter.
                if (text.getText().toString().trim().length() < 5) {
                    Techniques tech = Techniques.Flash;
                    YoYo.with(tech).playOn(text);
                    return;
                }
                if (text.getText().toString().length() > 1500) {
                    Techniques tech = Techniques.Flash;
                    YoYo.with(tech).playOn(counter);
                    return;

                }

                UpdatePostModel model = new UpdatePostModel();
                model.setContent(text.getText().toString());
                model.setId(Item.getId());
                // Position 1 sends false and 2 sends true, so a post with the ic_male prefix still
                // sends true, as in the owner's dialog.
                int selectedIndex = spinner.getSelectedItemPosition();
                if (selectedIndex == 1) {
                    model.setGender(false);
                } else if (selectedIndex == 2) {
                    model.setGender(true);
                } else model.setGender(null);

                Gson gson = new Gson();
                UpdatePostTask task = new UpdatePostTask(sendButton, postList.indexOf(Item), Item, dialog);
                task.execute(new String[]{ApiConfig.baseUrl() + "Elder/Posts", gson.toJson(model)});
            }
        });
        dialog.show();
    }

    /**
     * Sends an edited post with PUT. onPreExecute locks the dialog and shows the sending state,
     * and onUpdateResult unlocks it and reacts to the status.
     */
    public class UpdatePostTask extends AsyncTask {

        private SendButton sendButton;
        private int position;
        private Post post;
        private AlertDialog dialog;

        public UpdatePostTask(SendButton sendButton, int position, Post post, AlertDialog dialog) {
            this.sendButton = sendButton;
            this.position = position;
            this.post = post;
            this.dialog = dialog;
        }


        /**
         * params[0] is the URL and params[1] the JSON body, written after connect. A non-200
         * response has its error body drained and discarded, leaving content " ". A 200 response's
         * body becomes content. On any exception the status stays whatever was already read into
         * code (0 if none) and content is "".
         */
        protected Response sendUpdateRequest(String... params) {
            Response response = new Response();


            String url = params[0];
            String content = params[1];
            int code = 0;
            try {
                URL target = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                connection.connect();

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(content);
                writer.flush();
                writer.close();
                // Read into code before the body is handled, so a failure while reading the body
                // still reports the real status.
                code = connection.getResponseCode();
                response.setRequst_code(connection.getResponseCode());
                String result;
                InputStream in;
                if (code != 200) {
                    in = connection.getErrorStream();
                    ByteArrayOutputStream error = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(error);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    result = " ";
                } else {
                    in = connection.getInputStream();
                    ByteArrayOutputStream queue = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(queue);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    result = queue.toString();
                }
                response.setContent(result);
                in.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(code);
                response.setContent("");
            }
            return response;
        }


        /**
         * Re-enables cancelling first, whatever the outcome, then branches on the status.
         */
        protected void onUpdateResult(Response response) {
            super.onPostExecute(response);
            dialog.setCancelable(true);
            try {

                // On 200 the send button shows success, and the response JSON supplies new content
                // and tags for the Post. The dialog is dismissed and the row at the captured
                // position is rebound. A parse failure is printed and leaves the dialog open.
                if (response.getRequst_code() == 200) {
                    try {
                        sendButton.sucsses();
                        Gson gson = new Gson();
                        UpdatePostResponseModel model = gson.fromJson(response.getContent(), UpdatePostResponseModel.class);
                        post.setContent(model.getContent());
                        post.setTags(model.getTags());
                        dialog.dismiss();
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // 409 shows the daily edit limit toast, then the error state. 401 opens Room
                    // and returns without touching the button. Any other status only shows the
                    // error state.
                    if (response.getRequst_code() == 409) {
                        android.widget.Toast.makeText(context, R.string.max_edit_per_day, android.widget.Toast.LENGTH_LONG).show();
                    } else if (response.getRequst_code() == 401) {
                        Intent intent = new Intent(context, Room.class);
                        context.startActivity(intent);
                        return;
                    }
                    sendButton.error();
                }

            } catch (Exception e) {
                sendButton.error();
            }
        }


        /**
         * Blocks dismissing the dialog while the request runs and starts the send button's sending
         * state.
         */
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            sendButton.send();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendUpdateRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUpdateResult((Response) o);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stores the RecyclerView for the scroll in the animated collapse; binding and expansion
        // work without it.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Caches the views of item_post_recycler so binding does not search for them again.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout actionLayout;
        TextView text;
        TextView date;
        TextView userName, complete;
        TextView like_counter, comment_count;
        ImageView like, comment, play, image, more, tick,pin,gender;
        CardView cardView, imgaeCard;


        public PostViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_post_content);
            tick = (ImageView) itemView.findViewById(R.id.post_item_tick);
            pin = (ImageView) itemView.findViewById(R.id.post_item_pin);
            gender = (ImageView) itemView.findViewById(R.id.post_item_gender);
            date = (TextView) itemView.findViewById(R.id.item_post_date);
            userName = (TextView) itemView.findViewById(R.id.item_post_username);
            like = (ImageView) itemView.findViewById(R.id.like);
            image = (ImageView) itemView.findViewById(R.id.item_post_image);
            like_counter = (TextView) itemView.findViewById(R.id.like_counter);
            imgaeCard = (CardView) itemView.findViewById(R.id.img_card);
            complete = (TextView) itemView.findViewById(R.id.post_item_complete);
            actionLayout = (RelativeLayout) itemView.findViewById(R.id.actions_layout);
            play = (ImageView) itemView.findViewById(R.id.post_item_play);
            comment = (ImageView) itemView.findViewById(R.id.item_post_commnte);
            more = (ImageView) itemView.findViewById(R.id.more);
            cardView = (CardView) itemView.findViewById(R.id.main_card);
            comment_count = (TextView) itemView.findViewById(R.id.item_post_comment_count);
        }
    }


    /**
     * Two-button dialog. The owner gets edit, which opens showEditContetnPostDialog, and delete,
     * which opens showDeleteAlert. Other users get report, and copy, which uses the clip label
     * "question".
     */
    public void showAlertDialog(Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.more_post_dialog, null);
        builder.setView(view);
        Button btn1 = (Button) view.findViewById(R.id.button1);
        Button btn2 = (Button) view.findViewById(R.id.button2);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        MainActivity.isNight(context);

        if (username.equals(post.getUserName())) {


            btn1.setText("ویرایش پست");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showEditContetnPostDialog(post);
                }
            });
            btn2.setText("حذف پست");
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showDeleteAlert(post);
                }
            });

        } else {

            btn1.setText("گزارش پست");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Main2Activity.showReportDialog(context, post.getUserName(), "post", post.getId());

                }
            });

            btn2.setText("کپی کردن");

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("question", post.getContent());
                    clipboard.setPrimaryClip(clip);
                    android.widget.Toast.makeText(context, "کپی شد", android.widget.Toast.LENGTH_SHORT).show();
                }
            });


        }
        dialog.show();
    }

    /**
     * Must be called before showComment to route comment screens through the launcher; otherwise a
     * plain startActivity is used.
     */
    public void setCommentLauncher(ActivityResultLauncher<Intent> launcher) {
        commentActivityLauncher = launcher;
    }

    /**
     * Both paths send POSTID and Id2. Only the startActivity path adds NEW_TASK, since the
     * launcher path starts from its registering component.
     */
    public void showComment(Post Item) {
        if (commentActivityLauncher != null) {
            Intent inn = new Intent(context, Comment.class);
            inn.putExtra("POSTID", Item.getId());
            inn.putExtra("Id2", highlightedComment);
            commentActivityLauncher.launch(inn);

        } else {
            Intent inn = new Intent(context, Comment.class);
            inn.putExtra("POSTID", Item.getId());
            inn.putExtra("Id2", highlightedComment);
            inn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(inn);

        }
    }

    /**
     * Confirmation dialog for deleting the user's own post. It first shows the confirm area;
     * confirming swaps to the progress view and starts DeletePostTask on Posts/{id}. The task
     * later dismisses the dialog.
     */
    public void showDeleteAlert(Post Item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView cancel = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText("حذف این پست ؟");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow();

        if (isNight) {
            action.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancel.setTextColor(context.getResources().getColor(R.color.red_mate));
        }
        // Cancel only closes the dialog; nothing is sent.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the confirm buttons so the same request cannot be started twice from this
                // dialog.
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The post is taken at confirmation and removed by onDeleteResult.
                PostAdapter.DeletePostTask taski = new PostAdapter.DeletePostTask(Item, dialog);
                taski.execute(new String[]{ApiConfig.baseUrl() + "Posts/" + Item.getId()});

            }
        });
        dialog.show();
    }

    /**
     * Same flow as showDeleteAlert but sends to Elder/Posts/{id}, and at night also turns the
     * title and text white.
     */
    public void showDeleteElderDialog(Post Item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView cancel = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText("حذف این پست ؟");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        if (isNight) {
            title.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            action.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancel.setTextColor(context.getResources().getColor(R.color.red_mate));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                PostAdapter.DeletePostTask taski = new PostAdapter.DeletePostTask(Item, dialog);
                taski.execute(new String[]{ApiConfig.baseUrl() + "Elder/Posts/" + Item.getId()});

            }
        });
        dialog.show();
    }


    /**
     * DELETE of a post. On success it removes the post saved at confirmation from postList.
     */
    private class DeletePostTask extends AsyncTask {


        /**
         * Dismissed in onDeleteResult whatever the outcome.
         */
        AlertDialog dialog;
        /**
         * Kept so onDeleteResult can find the post by id after the request.
         */
        Post post;

        public DeletePostTask(Post post, AlertDialog dialog) {
            this.dialog = dialog;
            this.post = post;

        }


        /**
         * Sends DELETE with only the Authorization header, since there is no body. Status and body
         * handling match sendUpdateRequest: a non-200 body is drained to " ", and exceptions keep
         * the status read so far with content "".
         */
        protected Response deleteRequest(String... params) {
            Response response = new Response();

            String url = params[0];
            int code = 0;
            try {
                URL target = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("DELETE");

                connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                connection.connect();
                code = connection.getResponseCode();
                response.setRequst_code(connection.getResponseCode());
                String result;
                InputStream in;
                if (code != 200) {
                    in = connection.getErrorStream();
                    ByteArrayOutputStream error = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(error);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    result = " ";
                } else {
                    in = connection.getInputStream();
                    ByteArrayOutputStream queue = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(queue);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    result = queue.toString();
                }
                response.setContent(result);
                in.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(code);
                response.setContent("");
            }
            return response;
        }


        /**
         * The dialog is dismissed first whatever the outcome. 200 removes the post saved at
         * confirmation, and 409 reports the daily delete limit. Every other result, including status
         * 0, shows the generic error toast.
         */
        protected void onDeleteResult(Response response) {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response != null) {
                if (response.getRequst_code() == 200) {
                    android.widget.Toast.makeText(context, "حذف شد", android.widget.Toast.LENGTH_SHORT).show();
                    // Matches by id, not by reference, and removes only the first match. With ids
                    // [5, 7, 9], deleting 7 leaves [5, 9]; post 9 moves to position 1, hence
                    // notifyDataSetChanged rather than one item change.
                    for (int i = 0; i < postList.size(); i++)
                        if (postList.get(i).getId() == post.getId()) {
                            postList.remove(i);
                            break;
                        }
                    notifyDataSetChanged();
                    return;
                } else {
                    if (response.getRequst_code() == 409) {
                        android.widget.Toast.makeText(context, R.string.max_delete_per_day, android.widget.Toast.LENGTH_LONG).show();
                        return;
                    }

                }
            }
            // Reached for a null response, or any status other than 200 and 409.
            android.widget.Toast.makeText(context, "خطا در هنگام حذف", android.widget.Toast.LENGTH_SHORT).show();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The String[] holds only the URL.
            return deleteRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDeleteResult((Response) o);
        }

    }


    /**
     * Options dialog with six buttons, themed dark at night. Depending on ownership and the user
     * type it relabels and wires some buttons and hides the rest.
     */
    public void showMoreDialog(Post Item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.many_option_dialog, null);
        builder.setView(view);
        TextView btn1 = view.findViewById(R.id.many_option_dialog_1);
        TextView btn2 = view.findViewById(R.id.many_option_dialog_2);
        TextView btn3 = view.findViewById(R.id.many_option_dialog_3);
        TextView btn5 = view.findViewById(R.id.many_option_dialog_5);
        TextView btn6 = view.findViewById(R.id.many_option_dialog_6);
        TextView btn4 = view.findViewById(R.id.many_option_dialog_4);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            btn1.setBackgroundResource(R.drawable.gray_btn_dark);
            btn2.setBackgroundResource(R.drawable.gray_btn_dark);
            btn4.setBackgroundResource(R.drawable.gray_btn_dark);
            btn3.setBackgroundResource(R.drawable.gray_btn_dark);
            btn5.setBackgroundResource(R.drawable.gray_btn_dark);
            btn6.setBackgroundResource(R.drawable.gray_btn_dark);
        }

        // When settting.isStandardUser() is true: other users' posts offer copy and report, and the user's own
        // posts offer edit and delete. Otherwise, other users' posts get the Elder edit and
        // delete, a pin toggle and report, and the user's own posts get normal edit and delete
        // with a pin toggle.
        if (settting.isStandardUser()) {

            // A post by someone else: copy and report.
            if (!username.equals(Item.getUserName())) {
                btn1.setText("کپی کردن");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        copyToClipBoard(Item.getContent());

                    }
                });
                btn2.setText(context.getString(R.string.report));

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Main2Activity.showReportDialog(context, Item.getUserName(), "post", Item.getId());

                    }
                });


                // Only buttons 1 and 2 stay visible.
                btn4.setVisibility(View.GONE);
                btn5.setVisibility(View.GONE);
                btn6.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);

            } else {

                // The user's own post: normal edit and delete.
                btn1.setText(context.getString(R.string.edit));
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEditContetnPostDialog(Item);

                    }
                });
                btn2.setText(context.getString(R.string.remove));

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDeleteAlert(Item);

                    }
                });


                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                btn5.setVisibility(View.GONE);
                btn6.setVisibility(View.GONE);

            }

        } else {
            // Another user's post when isStandardUser is false: the Elder edit and delete, a pin
            // toggle and report.
            if (!username.equals(Item.getUserName())) {
                btn1.setText(context.getString(R.string.edit));
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEditPostElderDialog(Item);

                    }
                });
                btn2.setText(context.getString(R.string.remove));

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDeleteElderDialog(Item);

                    }
                });

                // Overwritten just below according to the pin state.
                btn3.setText(context.getString(R.string.set_pin));
                // The toggle follows the current pin flag: pinned posts offer unpin, others offer
                // pin.
                if (Item.isPin()) {
                    btn3.setText(context.getString(R.string.remove_pin));
                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showUnPinDialog(Item);
                        }
                    });
                } else {
                    btn3.setText(context.getString(R.string.set_pin));
                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showPinDialog(Item);
                        }
                    });
                }
                btn4.setText(context.getString(R.string.report));
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Main2Activity.showReportDialog(context, Item.getUserName(), "post", Item.getId());

                    }
                });
                // Buttons 5 and 6 are hidden in every branch of this dialog.
                btn5.setVisibility(View.GONE);
                btn6.setVisibility(View.GONE);


            } else {

                // The user's own post when isStandardUser is false: normal edit and delete plus
                // the pin toggle.
                btn1.setText(context.getString(R.string.edit));
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEditContetnPostDialog(Item);

                    }
                });
                btn2.setText(context.getString(R.string.remove));

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDeleteAlert(Item);

                    }
                });


                if (Item.isPin()) {
                    btn3.setText(context.getString(R.string.remove_pin));
                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showUnPinDialog(Item);
                        }
                    });
                } else {
                    btn3.setText(context.getString(R.string.set_pin));
                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showPinDialog(Item);
                        }
                    });
                }

                btn4.setVisibility(View.GONE);
                btn5.setVisibility(View.GONE);
                btn6.setVisibility(View.GONE);

            }
        }
        dialog.show();
    }


    /**
     * Confirmation dialog for pinning. Confirming shows progress and starts PinPostTask with the
     * post's index captured at that moment, using POST on Posts/Pin/{id}.
     */
    public void showPinDialog(Post Item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView cancel = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText(context.getString(R.string.set_pin));
        action.setText(context.getString(R.string.set_pin));
        cancel.setText(context.getString(R.string.no));
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow();

        // Asks MainActivity for the theme directly instead of reading isNight.
        if (MainActivity.isNight(context)) {

            action.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancel.setTextColor(context.getResources().getColor(R.color.red_mate));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // indexOf yields -1 if the post has left postList, and that value is later given
                // to notifyItemChanged.
                PinPostTask taski = new PinPostTask(postList.indexOf(Item), dialog, Item);
                taski.execute(new String[]{ApiConfig.baseUrl() + "Posts/Pin/" + Item.getId()});

            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for unpinning. It uses the same URL as pinning, but UnpinPostTask sends
     * DELETE.
     */
    public void showUnPinDialog(Post Item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView cancel = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText(context.getString(R.string.un_pin));
        action.setText(context.getString(R.string.un_pin));
        cancel.setText(context.getString(R.string.no));
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        if (isNight) {

            action.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancel.setTextColor(context.getResources().getColor(R.color.red_mate));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                UnpinPostTask taski = new UnpinPostTask(postList.indexOf(Item), dialog, Item);
                taski.execute(new String[]{ApiConfig.baseUrl() + "Posts/Pin/" + Item.getId()});

            }
        });
        dialog.show();
    }

    /**
     * Sends the pin request; onPinResult dismisses the dialog, updates the Post and rebinds the
     * row.
     */
    private class PinPostTask extends AsyncTask {


        int position;
        AlertDialog dialog;
        Post post;

        public PinPostTask(int position, AlertDialog dialog, Post post) {
            this.position = position;
            this.dialog = dialog;
            this.post = post;
        }


        /**
         * Uses a 30-second read timeout. Statuses 200 to 204 read the normal stream and others the
         * error stream; in both cases the whole body becomes content. On any exception content
         * becomes "" and the status is whatever was set before the failure.
         */
        protected Response sendPinRequest(String... params) {
            Response response = new Response();

            String url = params[0];
            try {
                URL target = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                connection.connect();
                response.setRequst_code(connection.getResponseCode());
                InputStream in;
                if (response.getRequst_code() >= 200 && response.getRequst_code() < 205) {
                    in = connection.getInputStream();

                } else //error
                    in = connection.getErrorStream();
                ByteArrayOutputStream queue = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(queue);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                response.setContent(queue.toString());

                connection.disconnect();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                response.setContent("");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 200 sets the pin flag and rebinds the row so the pin icon appears. 401 shows the
         * no-permission toast, and any status other than 200 or 401 shows the not-found toast.
         */
        protected void onPinResult(Response response) {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response.getRequst_code() == 200) {
                post.setPin(true);
                notifyItemChanged(position);
            } else {
                if (response.getRequst_code() == 401)
                    Toast.makeText(context, context.getString(R.string.you_not_permission), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, context.getString(R.string.post_not_founded), Toast.LENGTH_LONG).show();

            }

        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return sendPinRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPinResult((Response) o);
        }

    }

    /**
     * Mirror of PinPostTask that sends DELETE and clears the pin flag on success.
     */
    private class UnpinPostTask extends AsyncTask {


        int position;
        AlertDialog dialog;
        Post post;

        public UnpinPostTask(int position, AlertDialog dialog, Post post) {
            this.position = position;
            this.dialog = dialog;
            this.post = post;
        }


        /**
         * Same stream handling as sendPinRequest: statuses 200 to 204 read the body, others the
         * error stream, and exceptions leave content "".
         */
        protected Response sendUnpinRequest(String... params) {
            Response response = new Response();

            String url = params[0];
            try {
                URL target = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("DELETE");
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                connection.connect();
                response.setRequst_code(connection.getResponseCode());
                InputStream in;
                if (response.getRequst_code() >= 200 && response.getRequst_code() < 205) {
                    in = connection.getInputStream();

                } else //error
                    in = connection.getErrorStream();
                ByteArrayOutputStream queue = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(queue);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                response.setContent(queue.toString());

                connection.disconnect();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                response.setContent("");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 200 clears the pin flag and rebinds the row so the pin icon hides. 401 shows the
         * no-permission toast, and any status other than 200 or 401 shows the not-found toast.
         */
        protected void onUnpinResult(Response response) {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response.getRequst_code() == 200) {
                post.setPin(false);
                notifyItemChanged(position);
            } else {
                if (response.getRequst_code() == 401)
                    Toast.makeText(context, context.getString(R.string.you_not_permission), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, context.getString(R.string.post_not_founded), Toast.LENGTH_LONG).show();

            }

        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return sendUnpinRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUnpinResult((Response) o);
        }

    }
}
