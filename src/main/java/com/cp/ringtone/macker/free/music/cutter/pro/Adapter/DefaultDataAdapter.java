/*
 * Binds a list of audio files to rows that show each file's name, length and size, reading the
 * duration with MediaMetadataRetriever on every bind. Tapping a row builds a MyAlbumItem for that
 * file and routes it to PlayAudio, with an ad step in between. If the application's request method
 * reports true, an interstitial listener is attached. Otherwise a full-screen dialog promotes a
 * random entry of SplashHomeActivity.adslist. The dialog's cancel button, an empty ad list and
 * exceptions while building the dialog all end in nextActivity, which copies the item into intent
 * extras. loadInterstialAdFb replaces the interstitial held by MainApplication when it is not
 * loaded.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MainApplication;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.SplashHomeActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Database.DBAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DefaultDataAdapter extends RecyclerView.Adapter<DefaultDataAdapter.MyViewHolder> {
    /**
     * Static, so one list is shared by every instance of this adapter; the constructor assigns it,
     * so the most recently built adapter's list is the one all instances bind and count.
     */
    public static List<File> fileList = new ArrayList<>();
    Activity activity;
    Dialog dialog1;
    Boolean isFavorite, isFromFav;
    /**
     * Filled by nextActivity from the tapped item just before being copied into the intent.
     */
    String song_Path, song_size, song_Title, song_Date, song_Duration, type;
    Uri song_URI;
    DBAdapter dba;
    private OnItemClickListener mOnItemClickListener;

    public DefaultDataAdapter(Activity activity, List<File> fileList) {
        this.activity = activity;
        this.fileList = fileList;
        dba = new DBAdapter(activity);
    }

    @Override
    public DefaultDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_album_list_item, parent, false);
        return new DefaultDataAdapter.MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the id, so an item's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public void onBindViewHolder(DefaultDataAdapter.MyViewHolder holder, final int position) {
        // A retriever is created and released on each bind, so scrolling reads a file's metadata
        // again every time its row is shown.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(activity, Uri.fromFile(fileList.get(position)));
        final MyAlbumItem song = new MyAlbumItem();
        // The type string and favorite flag are fixed for these files and travel unchanged to
        // PlayAudio through nextActivity.
        song.setType("abc");
        song.setUri(Uri.fromFile(fileList.get(position)));
        song.setPath(fileList.get(position).getAbsolutePath());
        song.setTitle(fileList.get(position).getName());
        song.setFavorite(false);
        long file_size = fileList.get(position).length();
        song.setSize(getFileSize(file_size));
        // A file without a duration tag shows 00:00.
        String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The tag is a millisecond count in text form; Long.parseLong throws on non-numeric text,
        // and that exception is not caught in this method.
        long dur = duration == null ? 0 : Long.parseLong(duration);
        // release() is declared to throw IOException on newer platform levels, hence the try; the
        // duration has already been copied into dur.
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each field is the remainder after removing larger units. For dur = 3725000 ms: 3725 s
        // minus 62 min × 60 = 5 s; 62 min minus 1 h × 60 = 2 min; hours = 1, giving 01:02:05.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit
                .MILLISECONDS.toMinutes(dur));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(dur) - TimeUnit.HOURS.toMinutes(TimeUnit
                .MILLISECONDS.toHours(dur));
        long hours = TimeUnit.MILLISECONDS.toHours(dur);
        // The hour field appears only when it is non-zero, so a 4-minute track shows 04:00; hours
        // are not wrapped at 24.
        if (hours <= 0) {
            song.setDuration(String.format("%02d:%02d",
                    minutes, seconds));
        } else {
            song.setDuration(String.format("%02d:%02d:%02d",
                    hours, minutes, seconds));
        }
        Date date = new Date(fileList.get(position).lastModified());
        // hh with a gives a 12-hour clock plus an AM/PM marker in the default locale; this string
        // is passed on as song_Date.
        song.setDate(new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a").format(date));
        holder.txt_title.setText(fileList.get(position).getName());
        // Repeats the item's duration formatting for the visible label.
        if (hours <= 0) {
            holder.txt_duration.setText(String.format("%02d:%02d",
                    minutes, seconds));
        } else {
            holder.txt_duration.setText(String.format("%02d:%02d:%02d",
                    hours, minutes, seconds));
        }
        holder.txt_size.setText(getFileSize(file_size));

        // The listener captures the position and item from this bind, so a tap sends the data
        // built when the row was last bound.
        holder.main_raw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the request reports true, only a listener is attached here, and
                    // navigation waits for that listener's dismissed or error callback. A false
                    // result goes straight to the house-ad dialog.
                    if (MainApplication.getInstance().requestNewInterstitialfb()) {

                        // Setting a listener replaces whatever listener the shared interstitial
                        // had, including the one installed by loadInterstialAdFb.
                        MainApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                Log.e("TAG", "--> onInterstitialDisplayed");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback

                                loadInterstialAdFb();
                                // The reload is requested before PlayAudio starts, so a later tap
                                // may find a fresh ad.
                                nextActivity(position, song);
                            }

                            // An ad failure falls back to the house-ad dialog, which in turn can
                            // fall back to navigating directly.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                AdsDialog(position, song);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("TAG", "--> onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                Log.e("TAG", "--> onAdClicked");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                                Log.e("TAG", "--> onLoggingImpression");
                            }
                        });


                    } else {
                        AdsDialog(position, song);
                    }
                } catch (Exception e) {
                    // An exception here is only logged, so the tap has no further effect.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a full-screen promotion for one random entry of SplashHomeActivity.adslist. It moves
     * on to PlayAudio only through the cancel button, or directly when the list is empty or setup
     * throws.
     */
    private void AdsDialog(final int position, final MyAlbumItem song) {
        try {
            if (SplashHomeActivity.adslist.size() > 0) {
                // One random index is used for the name, the image and the link, so all three
                // describe the same entry.
                final int random = new Random().nextInt(SplashHomeActivity.adslist.size());

                // Theme_Light fills the screen. Together with setCancelable(false), back presses
                // and outside taps don't close the dialog, leaving the cancel button as the way to
                // continue.
                dialog1 = new Dialog(activity, android.R.style.Theme_Light);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.activity_full_screen_ads);
                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog1.setCancelable(false);

                final ImageView iv_ad_image = dialog1.findViewById(R.id.iv_ad_image);
                final RelativeLayout fl_ad_image = dialog1.findViewById(R.id.fl_ad_image);
                ImageView cornerAdView = dialog1.findViewById(R.id.iv_corner_ad);
                final ProgressBar progressBar = dialog1.findViewById(R.id.progressBar);
                final TextView tv_app_name = dialog1.findViewById(R.id.tv_app_name);
                LinearLayout sflMainLayout = dialog1.findViewById(R.id.sfl_main);
                final RelativeLayout rll_ad_image = dialog1.findViewById(R.id.rll_ad_image);

                final Button cancelButton = dialog1.findViewById(R.id.btn_cancel);
                final Button btn_download = dialog1.findViewById(R.id.btn_download);

                RelativeLayout relativeLayout = dialog1.findViewById(R.id.relative);
                // The image container stays hidden until Glide delivers the bitmap, while the
                // progress bar shows.
                fl_ad_image.setVisibility(View.INVISIBLE);

                tv_app_name.setText(SplashHomeActivity.adslist.get(random).name);

                rll_ad_image.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on the first layout pass; the
                                // removal method's name differs by platform level, and the older
                                // spelling is used below Jelly Bean.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rll_ad_image
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    rll_ad_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });


                // Loads the ad image as a Bitmap. On failure only the default handling runs, so
                // the container stays invisible and the progress bar keeps showing.
                Glide.with(activity).load(SplashHomeActivity.adslist.get(random).imgurl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_ad_image.setImageBitmap(resource);
                        System.gc();
                        fl_ad_image.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        tv_app_name.setVisibility(View.VISIBLE);
                    }
                });
                iv_ad_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the entry's playurl with ACTION_VIEW in a new task; the download
                        // button below does the same.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(SplashHomeActivity.adslist.get(random).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                // zoomin and zoomout each start the other when they end, so once either runs they
                // alternate indefinitely.
                Animation zoomin = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
                final Animation zoomout = AnimationUtils.loadAnimation(activity, R.anim.zoomout);
                final Animation buttonanim = AnimationUtils.loadAnimation(activity, R.anim.shake);
                btn_download.setAnimation(buttonanim);
                buttonanim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting the shake when it ends makes it loop for as long as the
                        // button is animating.
                        btn_download.startAnimation(buttonanim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                zoomin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_ad_image.startAnimation(zoomout);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                zoomout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_ad_image.startAnimation(zoomin);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                btn_download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(SplashHomeActivity.adslist.get(random).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before navigating so it does not stay attached
                        // to this activity behind PlayAudio.
                        dialog1.dismiss();
                        nextActivity(position, song);
                    }
                });

                dialog1.show();

            } else {
                // No promotions are available, so the tap goes straight on.
                nextActivity(position, song);
            }
        } catch (Exception e) {
            // Any failure while building the dialog still lets the tap reach PlayAudio.
            nextActivity(position, song);
        }

    }

    /**
     * Acts only when the shared interstitial is not loaded. It detaches and drops the old
     * instance, asks MainApplication for a new one, and attaches a listener that calls this method
     * again.
     */
    private void loadInterstialAdFb() {

        if (!MainApplication.getInstance().mInterstitialAdfb.isAdLoaded()) {
            MainApplication.getInstance().mInterstitialAdfb.setAdListener(null);
            MainApplication.getInstance().mInterstitialAdfb = null;
            // The next line dereferences the field again, so this call is relied on to assign a
            // new instance.
            MainApplication.getInstance().LoadAdsFb();
            MainApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal and error both loop back here, so a consumed or failed ad is
                    // replaced; the method does nothing while the current ad is loaded.
                    loadInterstialAdFb();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadInterstialAdFb();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

    }


    /**
     * Formats a byte count with one optional decimal in the largest fitting 1024-based unit; zero
     * or negative sizes give "0 B".
     */
    public String getFileSize(long size) {
        if (size <= 0)
            return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the base-1024 exponent, truncated: 1536 gives a log ratio of about 1.06,
        // so 1, and 1536 / 1024 formats as "1.5 KB"; 500 gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Callback shape taking the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Copies the item into the fields, then into intent extras, and starts PlayAudio; isFromFav is
     * always false on this route.
     */
    private void nextActivity(int position, MyAlbumItem song) {
        song_URI = song.getUri();
        song_Title = song.getTitle();
        song_size = song.getSize();
        song_Duration = song.getDuration();
        song_Date = song.getDate();
        song_Path = song.getPath();
        isFavorite = song.isFavorite();
        type = song.getType();
        isFromFav = false;
        // The extra keys are string literals that PlayAudio has to read under the same names.
        // "default" is sent as the string "true", not a boolean, and the URI is sent in its string
        // form.
        activity.startActivity(new Intent(activity, PlayAudio.class)
                .putExtra("song_URI", song_URI.toString())
                .putExtra("song_Title", song_Title)
                .putExtra("song_size", song_size)
                .putExtra("song_Duration", song_Duration)
                .putExtra("song_Date", song_Date)
                .putExtra("song_Path", song_Path)
                .putExtra("isFavorite", isFavorite)
                .putExtra("isFromFav", isFromFav)
                .putExtra("type", type)
                .putExtra("default", "true")
                .putExtra("position", position)
        );
    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count reflects whichever adapter last assigned it.
        return fileList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only has to set their
     * contents.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_duration, txt_size;
        ImageView img_thumbnail;
        LinearLayout main_raw, videoRow, linear_Favorite;
        CheckBox cb_favorite;

        public MyViewHolder(final View view) {
            super(view);

            main_raw = view.findViewById(R.id.main_raw);
            videoRow = view.findViewById(R.id.videoRow);
            img_thumbnail = view.findViewById(R.id.img_thumbnail);
            txt_title = view.findViewById(R.id.txt_title);
            txt_duration = view.findViewById(R.id.txt_duration);
            txt_size = view.findViewById(R.id.txt_size);
        }

    }
}
