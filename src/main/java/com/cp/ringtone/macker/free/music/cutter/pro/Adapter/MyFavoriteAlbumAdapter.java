/*
 * Lists the user's favorite album items in a RecyclerView, lets the user remove one after a
 * confirmation dialog, and opens a player screen when a row is tapped. Rows read from the static
 * favoriteList, which each constructor call replaces, so every instance and any outside reader see
 * the same list. Each bind looks the title up through DBAdapter to decide whether the checkbox
 * starts checked. A confirmed removal deletes by title, drops the row and reports the position to
 * the OnItemClickListener. A row tap goes through the application-wide interstitial before
 * nextActivity packs the item's fields into extras for PlayAudio.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MainApplication;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Database.DBAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.GlobalFile;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAlbumAdapter extends RecyclerView.Adapter<MyFavoriteAlbumAdapter.MyViewHolder> {

    /**
     * Static, so the list is shared by all adapter instances; the constructor assigns the caller's
     * list itself, so removals here also change the caller's list.
     */
    public static List<MyAlbumItem> favoriteList = new ArrayList<>();
    Activity activity;
    /**
     * Copies of the item being opened; nextActivity fills them just before building the Intent,
     * and only that method reads them.
     */
    Uri song_URI;
    String song_Title;
    String song_size;
    String song_Duration;
    String song_Date;
    String song_Path;
    Boolean isFavorite;
    Boolean isFromFav;
    String type;
    /**
     * Created once per adapter; the bind lookup calls getSingleListRaw directly, while the delete
     * path brackets deleteFavItem with open() and close().
     */
    DBAdapter dba;

    private OnItemClickListener mOnItemClickListener;

    public MyFavoriteAlbumAdapter(Activity context, List<MyAlbumItem> favoriteList, OnItemClickListener onItemClickListener) {
        this.activity = context;
        MyFavoriteAlbumAdapter.favoriteList = favoriteList;
        this.mOnItemClickListener = onItemClickListener;
        dba = new DBAdapter(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_album_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final MyAlbumItem current = favoriteList.get(position);

        holder.txt_title.setText(GlobalFile.IsEmpty(current.getTitle()) ? "Unknown" : current.getTitle());
        holder.txt_duration.setText(GlobalFile.IsEmpty(current.getDuration()) ? "00:00" : current.getDuration());
        holder.txt_size.setText(GlobalFile.IsEmpty(current.getSize()) ? "0 B" : current.getSize());

        // Holders are recycled, so the box is cleared first; otherwise a check left from an
        // earlier row would show unless the lookup below finds this title.
        holder.cb_favorite.setChecked(false);

        // Matches by title only, so two items with the same title share one favorite state; any
        // returned row checks the box, and the cursor is closed to release it.
        Cursor data = dba.getSingleListRaw(current.getTitle());

        if (data != null) {
            if (data.moveToFirst()) {
                holder.cb_favorite.setChecked(true);
            }
            data.close();
        }

        // The CheckBox toggles itself before this listener runs, so "No" has to set it back to
        // checked, and a successful delete leaves it unchecked.
        holder.cb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
                alertDialog.setMessage(activity.getString(R.string.confirm_unfavorite_album));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dba.open();
                        // deleteFavItem returns the number of rows removed; with zero, the list,
                        // the adapter and the listener are left untouched.
                        int deleteItem = dba.deleteFavItem(current.getTitle());
                        dba.close();
                        if (deleteItem > 0) {
                            // position is the value captured at bind time; notifyDataSetChanged
                            // rebinds every row so later taps capture fresh indexes. Example: with
                            // three items, removing index 1 leaves the old index 2 rebound at
                            // index 1.
                            favoriteList.remove(position);
                            holder.cb_favorite.setChecked(false);
                            notifyDataSetChanged();
                            // Reports the removed position to the host once the list has already
                            // shrunk.
                            mOnItemClickListener.onItemClick(view, position);

                            dialogInterface.dismiss();
                        }

                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        holder.cb_favorite.setChecked(true);
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        holder.main_raw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When this returns true, the launch waits for the ad listener: dismissal or an
                // error leads to nextActivity, while display, load, click and impression only log.
                // Otherwise the player opens at once.
                if (MainApplication.getInstance().requestNewInterstitialfb()) {
                    MainApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                                                                                      @Override
                                                                                      public void onInterstitialDisplayed(Ad ad) {
                                                                                          Log.e("TAG", "--> onInterstitialDisplayed");
                                                                                      }

                                                                                      @Override
                                                                                      public void onInterstitialDismissed(Ad ad) {
                                                                                          // Reloads the shared ad before leaving, so the next
                                                                                          // row tap can find it loaded.
                                                                                          loadInterstialAdFb();
                                                                                          nextActivity(position);
                                                                                      }

                                                                                      @Override
                                                                                      public void onError(Ad ad, AdError adError) {
                                                                                          //Unable to load ad
                                                                                          nextActivity(position);
                                                                                      }

                                                                                      @Override
                                                                                      public void onAdLoaded(Ad ad) {
                                                                                          Log.e("TAG", "--> onAdLoaded");
                                                                                      }

                                                                                      @Override
                                                                                      public void onAdClicked(Ad ad) {
                                                                                          Log.e("TAG", "--> onAdClicked");
                                                                                      }

                                                                                      @Override
                                                                                      public void onLoggingImpression(Ad ad) {
                                                                                          Log.e("TAG", "--> onLoggingImpression");
                                                                                      }
                                                                                  }
                    );
                } else
                    nextActivity(position);


            }
        });

    }

    private void loadInterstialAdFb() {

        if (!MainApplication.getInstance().mInterstitialAdfb.isAdLoaded()) {
            MainApplication.getInstance().mInterstitialAdfb.setAdListener(null);
            MainApplication.getInstance().mInterstitialAdfb = null;
            MainApplication.getInstance().LoadAdsFb();
            MainApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadInterstialAdFb();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Re-entering repeats the check, so a failed load starts another load for as
                    // long as the ad stays unloaded.
                    loadInterstialAdFb();
                    //Unable to load ad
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
     * Reads favoriteList at call time, so position must still be in range; it can run after an ad
     * is dismissed, well after the bind that captured position.
     */
    private void nextActivity(int position) {
        final MyAlbumItem current = favoriteList.get(position);

        song_URI = current.getUri();
        song_Title = current.getTitle();
        song_size = current.getSize();
        song_Duration = current.getDuration();
        song_Date = current.getDate();
        song_Path = current.getPath();
        isFavorite = current.isFavorite();
        // Always true on this path, so PlayAudio can tell it was opened from the favorites list.
        isFromFav = true;
        type = current.getType();

        // song_URI.toString() requires the item's URI to be non-null. The position extra is the
        // index into the shared static list.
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
                .putExtra("position", position));

    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    /**
     * IDs equal positions, so an item's ID changes whenever a row above it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called only after a confirmed favorite deletion, with the clicked checkbox view and the
     * removed index.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the row's child views once, so binding does not repeat findViewById for each row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main_raw;
        LinearLayout videoRow;
        ImageView img_thumbnail;
        TextView txt_title, txt_duration, txt_size;
        LinearLayout linear_Favorite;
        CheckBox cb_favorite;

        public MyViewHolder(View itemView) {
            super(itemView);

            main_raw = itemView.findViewById(R.id.main_raw);

            videoRow = itemView.findViewById(R.id.videoRow);

            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_size = itemView.findViewById(R.id.txt_size);
            cb_favorite = itemView.findViewById(R.id.cb_favorite);
        }
    }
}
