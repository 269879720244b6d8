/*
 * Builds swipeable news-detail pages from a list of string maps, one page per entry, and handles
 * each page's comment posting, comment browsing and social sharing. instantiateItem inflates the
 * layout, fills it from the entry's keys, adds it to the container and wires the listeners;
 * destroyItem removes the view again. Posting and loading comments both send POST requests to one
 * comment endpoint on the queue from VolleySingleton, and the type parameter tells them apart.
 * Sharing writes the shown image to a JPEG file and hands it to the other app through a
 * FileProvider URI. After the author's name and email are first entered in the dialog, they are
 * stored through SharedPreferenceClass, so later posts skip the dialog.
 */
package com.galvitia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvitia.R;
import com.galvitia.activity.YoutubeVideoActivity;
import com.galvitia.utils.ItemOffsetDecoration;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter that builds one full news-detail page per entry of relatedNewsList, with share
 * buttons, comments and a banner ad. Whether a page's share buttons are open is read from that
 * page's own buttons, so each page opens and closes them on its own.
 */
public class RelatedNewsViewPagerAdapter extends PagerAdapter implements Animation.AnimationListener {
    /**
     * Used to inflate layouts, load animations, show toasts, start activities and get system
     * services for every page.
     */
    Context context;
    /**
     * Each map supplies the page's values by key, and the list is held by reference. The
     * video_status and credit_status values must be present, because instantiateItem calls equals
     * on them and a missing key gives null.
     */
    ArrayList<HashMap<String,String>> relatedNewsList;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Used only as the host activity for the Facebook ShareDialog.
     */
    Activity thisActivity;
    /**
     * Set to true when any page opens its share buttons and to false when one closes them. This
     * one field is shared by every page of the adapter; the open and close checks read the
     * WhatsApp button's visibility instead.
     */
    Boolean isOpen=false;

    public RelatedNewsViewPagerAdapter(Context context, ArrayList<HashMap<String,String>> relatedNewsList, Activity thisActivity){
        this.context=context;
        this.relatedNewsList=relatedNewsList;
        // Holds the comment author's name and email, which the comment field's touch handler reads
        // and openDialog writes.
        this.sharedPreferenceClass=new SharedPreferenceClass(context);
        this.thisActivity=thisActivity;
    }
    @Override
    public int getCount() {
        return relatedNewsList.size();
    }
    @Override
    public int getItemPosition(@NonNull Object object){
        // The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the
        // existing page views and does not rebuild them from changed list entries.
        return super.getItemPosition(object);
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so the view and the key
        // are the same object.
        return view.equals(object);
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the page view also removes the banner AdView and the listeners attached inside
        // it.
        container.removeView((View) object);
    }
    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        // attachToRoot is false, so the view is added to the container explicitly further down,
        // before it is returned.
        View mView = LayoutInflater.from(context).inflate(R.layout.related_news_details, container, false);
        // Every value is read as a String from the entry's map, and a key that is absent gives
        // null.
        String news_id=relatedNewsList.get(position).get("news_id");
        String news_cat_id=relatedNewsList.get(position).get("news_cat_id");
        String category_name=relatedNewsList.get(position).get("category_name");
        String news_heading=relatedNewsList.get(position).get("news_heading");
        String news_date=relatedNewsList.get(position).get("news_date");
        String news_detail=relatedNewsList.get(position).get("news_detail");
        String news_pic=relatedNewsList.get(position).get("news_pic");
        String video_status=relatedNewsList.get(position).get("video_status");
        String video=relatedNewsList.get(position).get("video");
        String comment_counter=relatedNewsList.get(position).get("comment_counter");
        String view_counter=relatedNewsList.get(position).get("view_counter");
        String credit_url=relatedNewsList.get(position).get("credit_url");
        String credit_status=relatedNewsList.get(position).get("credit_status");
        String short_url=relatedNewsList.get(position).get("short_url");

        // Each page loads its own four Animation objects, and the three share buttons on that page
        // use the same open and close instances.
        Animation fab_close= AnimationUtils.loadAnimation(context,R.anim.fab_close);
        Animation fab_open= AnimationUtils.loadAnimation(context,R.anim.fab_open);
        Animation fab_clock= AnimationUtils.loadAnimation(context,R.anim.fab_clock);
        Animation fab_anticlock= AnimationUtils.loadAnimation(context,R.anim.fab_anticlock);

        NestedScrollView nestedScrollView = mView.findViewById(R.id.nestedScrollView);
        FloatingActionButton fab=mView.findViewById(R.id.floating_action_button);
        FloatingActionButton whatsapp=mView.findViewById(R.id.whatsapp);
        FloatingActionButton facebook=mView.findViewById(R.id.facebook);
        FloatingActionButton twitter=mView.findViewById(R.id.twitter);
        ProgressBar progressBar=mView.findViewById(R.id.progressBar2);
        ImageView credit=mView.findViewById(R.id.credit);
        MaterialCardView materialCardView=mView.findViewById(R.id.materialCardView);
        TextView news_category=mView.findViewById(R.id.news_details_category);
        TextView news_heading_view=mView.findViewById(R.id.news_details_heading);
        TextView news_desc_view=mView.findViewById(R.id.news_details_description);
        TextView news_upload_time=mView.findViewById(R.id.news_details_upload_time);
        ImageView news_image=mView.findViewById(R.id.news_details_image);
        EditText news_comment=mView.findViewById(R.id.news_details_comment);
        ConstraintLayout comments=mView.findViewById(R.id.news_details_comments);
        ConstraintLayout share=mView.findViewById(R.id.news_details_share);
        TextView news_view=mView.findViewById(R.id.news_view_count);
        TextView news_comment_count=mView.findViewById(R.id.news_comment_count);
        ImageView play=mView.findViewById(R.id.play_button);
        RelativeLayout adView = mView.findViewById(R.id.adView);
        // A new banner AdView is created and loaded every time a page is instantiated; the adView
        // placeholder in the layout must be a RelativeLayout.
        AdView googleAds=new AdView(context);
        googleAds.setAdSize(AdSize.BANNER);
        googleAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.addView(googleAds);
        googleAds.loadAd(new AdRequest.Builder().build());


        news_category.setText(category_name);
        news_heading_view.setText(news_heading);
        news_upload_time.setText(news_date);
        news_view.setText(view_counter);
        news_comment_count.setText(comment_counter);
        // The detail text is HTML and is converted to styled text first. Linkify then runs on the
        // text the view now holds and turns plain web addresses in it into clickable links.
        news_desc_view.setText(Html.fromHtml(news_detail));
        Linkify.addLinks(news_desc_view,Linkify.WEB_URLS);

        // Scrolling down hides the main share button and, if the share buttons are open, collapses
        // them first with the same steps as the close branch of the fab click handler. Scrolling
        // up or staying still shows the main button again.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A larger scrollY than before means the content moved down. For example, going
                // from 120 to 180 hides the button, and going from 180 to 120 shows it.
                if (scrollY > oldScrollY) {
                    if(whatsapp.getVisibility() == View.VISIBLE) {
                        whatsapp.setVisibility(View.GONE);
                        facebook.setVisibility(View.GONE);
                        twitter.setVisibility(View.GONE);
                        whatsapp.setClickable(false);
                        facebook.setClickable(false);
                        twitter.setClickable(false);
                        twitter.startAnimation(fab_close);
                        facebook.startAnimation(fab_close);
                        whatsapp.startAnimation(fab_close);
                        fab.startAnimation(fab_anticlock);
                        isOpen=false;
                    }
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });

        // Picasso loads the image asynchronously and shows the placeholder drawable until the
        // picture arrives or if loading fails.
        Picasso.get().load(news_pic).placeholder(R.drawable.news_placeholder).into(news_image);

        // With video_status "0" the play icon is hidden and the card gets no click handler. Any
        // other value shows the icon and makes a card tap open YoutubeVideoActivity, passing the
        // video link and the heading as extras.
        if(video_status.equals("0")){
            play.setVisibility(View.GONE);
        }else{
            play.setVisibility(View.VISIBLE);
            materialCardView.setOnClickListener(v -> context.startActivity(new Intent(context, YoutubeVideoActivity.class)
                    .putExtra("v_link",video)
                    .putExtra("newsHeading",news_heading)));
        }

        // Only credit_status "1" shows the credit icon, and tapping it opens credit_url in a
        // browser. Any other value uses INVISIBLE, which keeps the icon's space in the layout,
        // unlike GONE.
        if(credit_status.equals("1")){
            credit.setVisibility(View.VISIBLE);
            credit.setOnClickListener(view -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(credit_url));
                context.startActivity(browserIntent);
            });
        }else{
            credit.setVisibility(View.INVISIBLE);
        }
        container.addView(mView);
        // A tap on the trailing drawable of the comment field posts the comment
        news_comment.setOnTouchListener((v, event) -> {
            // The post only happens on ACTION_UP, so a single tap sends at most one comment.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The touch counts when its x is within the width of the end compound drawable
                // from the field's right edge. For example, with right 1000 and a 60-pixel icon, x
                // 950 passes because 950 >= 940. The layout must set an end drawable, because
                // index 2 of getCompoundDrawables is null without one.
                if (event.getRawX() >= news_comment.getRight() - news_comment.getCompoundDrawables()[2].getBounds().width()) {
                    String name=sharedPreferenceClass.getValue_string("name");
                    String email=sharedPreferenceClass.getValue_string("email");
                    String comment=news_comment.getText().toString();
                    if(!comment.equals("")){
                        // The dialog opens only when both stored values are empty. Otherwise the
                        // stored pair is posted as it is, and the keyboard is hidden in both
                        // cases.
                        if(name.equals("") && email.equals("")){
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(news_comment.getWindowToken(), 0);
                            openDialog(comment,news_id,news_comment,progressBar,news_comment_count);
                        }else{
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(news_comment.getWindowToken(), 0);
                            PostComment(comment,news_id,name,email,news_comment,progressBar,news_comment_count);
                        }
                    }else{
                        Toast.makeText(context, "Comment to post", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes a tap on the icon. Any other touch returns false, so
                    // the EditText still handles focus and cursor placement as usual.
                    return true;
                }
            }
            return false;
        });
        comments.setOnClickListener(view -> {
            openCommentsSheet(news_id);
        });

        fab.setOnClickListener(view -> {
            // The WhatsApp button's visibility decides the branch, so each page keeps its own open
            // or closed state.
            if(whatsapp.getVisibility() == View.VISIBLE) {
                whatsapp.setVisibility(View.GONE);
                facebook.setVisibility(View.GONE);
                twitter.setVisibility(View.GONE);
                whatsapp.setClickable(false);
                facebook.setClickable(false);
                twitter.setClickable(false);
                twitter.startAnimation(fab_close);
                facebook.startAnimation(fab_close);
                whatsapp.startAnimation(fab_close);
                fab.startAnimation(fab_anticlock);
                isOpen=false;
            }else {
                // Both setVisibility and show() are called, so the buttons become visible even
                // after an earlier hide().
                whatsapp.setVisibility(View.VISIBLE);
                facebook.setVisibility(View.VISIBLE);
                twitter.setVisibility(View.VISIBLE);
                whatsapp.show();
                facebook.show();
                twitter.show();
                whatsapp.setClickable(true);
                facebook.setClickable(true);
                twitter.setClickable(true);
                fab.startAnimation(fab_clock);
                twitter.startAnimation(fab_open);
                facebook.startAnimation(fab_open);
                whatsapp.startAnimation(fab_open);
                isOpen=true;

                // These three click listeners are set again each time the buttons open, and each
                // new listener replaces the one before.
                whatsapp.setOnClickListener(v ->{
                    if(appInstalledOrNot("com.whatsapp")){
                        // getLocalBitmapUri returns null while the drawable is not a
                        // BitmapDrawable, or if writing the file fails, and then EXTRA_STREAM
                        // carries null.
                        Uri bmpUri = getLocalBitmapUri(news_image);
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        whatsappIntent.setType("text/plain");
                        // The second setType replaces the first, so the intent is sent as
                        // image/jpeg, with the heading, short URL and store link in EXTRA_TEXT.
                        whatsappIntent.setType("image/jpeg");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT,news_heading+"\n"+"read more.. "+short_url+"\n"+"To download News Bell click here! https://play.google.com/store/apps/details?id=com.galvitia");
                        // If no activity can handle the intent, nothing happens and no message is
                        // shown.
                        try {
                            context.startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }else{
                        Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                    }
                });

                facebook.setOnClickListener(v -> {
                    // The cast assumes the image is a BitmapDrawable. While the Picasso
                    // placeholder is still showing, it may not be, and the cast then throws
                    // ClassCastException.
                    Bitmap bitmap = ((BitmapDrawable) news_image.getDrawable()).getBitmap();
                    // The Facebook post uses the in-memory bitmap directly rather than a file URI,
                    // with the heading as the caption.
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .setCaption(news_heading)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#GalviTia"+"\n"+news_heading+"\n"+"read more.. "+short_url)
                                    .build())
                            .build();
                    ShareDialog.show(thisActivity, content);
                });

                twitter.setOnClickListener(v -> {
                    // Any exception thrown while building or starting the tweet intent is printed
                    // and then ignored.
                    try {
                        if (appInstalledOrNot("com.twitter.android")) {
                            final Uri bmpUri = getLocalBitmapUri(news_image);
                            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                            tweetIntent.setType("text/plain");
                            // As in the WhatsApp branch, the second setType wins, so the type is
                            // image/jpeg.
                            tweetIntent.setType("image/jpeg");
                            tweetIntent.setPackage("com.twitter.android");
                            tweetIntent.putExtra(Intent.EXTRA_TEXT, "#GalviTia"+"\n"+news_heading+"\n"+"read more.. "+short_url+"\n"+"To download News Bell click here! https://play.google.com/store/apps/details?id=com.galvitia");
                            tweetIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(tweetIntent);
                        } else {
                            Toast.makeText(context, "Twitter is not installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                     catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        return mView;
    }
    /**
     * Tests whether a package is installed by looking it up; NameNotFoundException means it is not
     * installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
    /**
     * Writes the ImageView's bitmap to a new JPEG at quality 60 in the app's external DCIM files
     * directory, naming it by the current time in milliseconds so each call makes a new file. It
     * returns a content URI for that file, or null when the drawable is not a BitmapDrawable or an
     * IOException occurs.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            try {

                File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "share_image_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.close();
                // The authority and the directory must be declared for the FileProvider, or
                // getUriForFile throws IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(context, "com.galvitia.provider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }
    /**
     * Asks for a name and an email before the first post. The dialog cannot be closed with Back or
     * by touching outside it, and the close icon dismisses it without posting, leaving the comment
     * text in the field.
     */
    private void openDialog(final String comment, String news_id, EditText news_comment, ProgressBar progressBar, TextView news_comment_count){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.comment_dialog);
        dialog.setCancelable(false);
        // The window size and background are set after setContentView, so the dialog fills the
        // width and the layout's own background shape shows through.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        ImageView image = dialog.findViewById(R.id.close);
        EditText name = dialog.findViewById(R.id.name);
        EditText email = dialog.findViewById(R.id.email);
        Button submit = dialog.findViewById(R.id.submit);
        submit.setOnClickListener(view -> {
            final String name_string=name.getText().toString();
            final String email_string=email.getText().toString();
            // The checks run in order (empty name, empty email, then email format), and only the
            // first failure is shown. For example, a name with "a@b" as the email fails the format
            // check.
            if(name_string.equals("")){
                Toast.makeText(context, "Enter your name", Toast.LENGTH_SHORT).show();
            }else if(email_string.equals("")){
                Toast.makeText(context, "Enter your email", Toast.LENGTH_SHORT).show();
            }else if(!isEmailValid(email_string)){
                Toast.makeText(context, "Enter valid email", Toast.LENGTH_SHORT).show();
            }else{
                // Only after all checks pass are the field cleared, the dialog closed, and the
                // name and email stored. The stored values make later taps post directly.
                news_comment.setText("");
                dialog.dismiss();
                sharedPreferenceClass.setValue_string("name",name_string);
                sharedPreferenceClass.setValue_string("email",email_string);
                PostComment(comment,news_id,name_string,email_string,news_comment,progressBar,news_comment_count);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts the comment with type "in". The input field is cleared before the request is sent, and
     * the text is put back if the request fails. On status 1 the server's comment_counter replaces
     * the shown count.
     */
    private void PostComment(final String comment, String news_id, final String name, final String email, EditText news_comment, ProgressBar progressBar, TextView comment_count) {
        // The comment text is kept in the final parameter, so the error paths can put it back
        // after the field is cleared here.
        progressBar.setVisibility(View.VISIBLE);
        news_comment.setText("");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.comment,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If the response is not JSON or has no status, the JSONException path
                            // only hides the progress bar, and the cleared field stays empty.
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                int counter=jsonObject.getInt("comment_counter");
                                // The count shown comes from the server's comment_counter, not
                                // from adding one to the current value.
                                comment_count.setText(String.valueOf(counter));
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(context, "Comment posted successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                news_comment.setText(comment);
                                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                news_comment.setText(comment);
                Toast.makeText(context, "Connection error! try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these values as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("email", email);
                params.put("comment", comment);
                params.put("news_id", news_id);
                params.put("type", "in");
                return params;
            }
        };
        // A 60 second timeout with default retries.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue from VolleySingleton, and its callbacks run on the
        // main thread, which is where they update the views.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    /**
     * Shows a bottom sheet at once, then loads comments with type "out" from the same endpoint
     * used for posting. A status other than 1 shows the empty view. A network error hides the
     * progress bar and says so.
     */
    private void openCommentsSheet(final String news_id){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.comment_view_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.Recyclerview);
        TextView emptyView = view.findViewById(R.id.no_comments);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the sheet's drag handling and the list's
        // scrolling do not compete.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.item_offset2));
        final ArrayList<HashMap<String,String>> commentList = new ArrayList<>();
        // Each call makes a new sheet and stores it in mBottomSheetDialog, replacing the reference
        // to any earlier sheet.
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.SheetDialog);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.comment,
                response -> {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        int status=jsonObject.getInt("status");
                        if(status==1){
                            // Each call starts with a new, empty list, so clearing it here only
                            // matters for this one response.
                            commentList.clear();
                            emptyView.setVisibility(View.GONE);
                            JSONArray data=jsonObject.getJSONArray("data");
                            for(int count=0;count<data.length();count++){
                                HashMap<String,String> hashMap = new HashMap<>();
                                JSONObject object=data.getJSONObject(count);
                                // optString gives an empty string for a missing key, so an
                                // incomplete comment entry still appears in the list.
                                String id=object.optString("id");
                                String name_icon=object.optString("name_icon");
                                String comment_news_id=object.optString("news_id");
                                String comment=object.optString("comment");
                                String name=object.optString("name");
                                String entry_time=object.optString("entry_time");
                                hashMap.put("name_icon",name_icon);
                                hashMap.put("news_id",comment_news_id);
                                hashMap.put("comment",comment);
                                hashMap.put("name",name);
                                hashMap.put("entry_time",entry_time);
                                commentList.add(hashMap);
                            }
                            // A new CommentAdapter is set for each successful load. With status 1
                            // and an empty data array, the list is empty and the empty view stays
                            // hidden.
                            CommentAdapter commentAdapter = new CommentAdapter(context,commentList);
                            recyclerView.setAdapter(commentAdapter);
                            progressBar.setVisibility(View.GONE);
                        }else{
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }catch (Exception e){
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Connection error! try again", Toast.LENGTH_SHORT).show();
                }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("type","out");
                params.put("news_id",news_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        // The retry policy is set before the request is queued, so it applies from the first
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getRequestQueue(context);
        queue.add(stringRequest);
    }
    /**
     * Holds the most recently opened comments sheet. It is null until openCommentsSheet first
     * runs.
     */
    public BottomSheetDialog mBottomSheetDialog;
    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
