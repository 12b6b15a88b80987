/*
 * Lists songs by name and, on a tap, checks that the file is audio and at least seven whole
 * seconds long before opening an editing screen with its path. The static
 * MP3CutterActivity.reverse flag, read at tap time, picks the reverse screen or the trim screen.
 * One MediaMetadataRetriever, made in the constructor, is reused for every tap. Failures in
 * resolving, checking or parsing show a file-open error toast.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MP3CutterActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ReverseMp3Activity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.TrimActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.GlobalFile;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.SongListModel;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.cp.ringtone.macker.free.music.cutter.pro.Utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.Holder> {
    ArrayList<SongListModel> songListModels;
    Activity activity;
    /**
     * Shared by all rows; each tap points it at a new file through setDataSource before reading
     * the duration.
     */
    MediaMetadataRetriever metaRetriever;

    public SongListAdapter(ArrayList<SongListModel> songListModels, Activity activity) {
        this.songListModels = songListModels;
        this.activity = activity;
        metaRetriever = new MediaMetadataRetriever();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_list, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.txt_songname.setText(songListModels.get(position).getSongName());

        holder.lout_songname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a file URI from the stored path, then FileUtils.getPath turns it back
                    // into a path, which is used for the audio check, the metadata and the extra
                    // passed on.
                    Uri uri = Uri.fromFile(new File(songListModels.get(position).getSongPath()));
                    Log.e("Selected Path : ", FileUtils.getPath(activity, uri));
                    if (uri != null) {
                        if (GlobalFile.IsAudioFile(activity, FileUtils.getPath(activity, uri))) {
                            metaRetriever.setDataSource(FileUtils.getPath(activity, uri));
                            // The duration metadata is in milliseconds as a string; if it is
                            // missing or not a number, parseInt throws and the catch below shows
                            // the file-open error.
                            int duration = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            Log.e("MMMM", duration / 1000 + "");
                            // Integer division truncates: 6999 ms gives 6, which is rejected,
                            // while 7000 ms gives 7 and opens the editor.
                            if (duration / 1000 > 6) {
                                startTrimActivity(uri);
                            } else {
                                Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_audio, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(activity, activity.getString(R.string.file_open_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_audio, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.file_open_error), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songListModels.size();
    }


    /**
     * Holds the song-name text and the layout whose click starts the checks.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView txt_songname;
        LinearLayout lout_songname;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txt_songname = itemView.findViewById(R.id.txt_songname);
            lout_songname = itemView.findViewById(R.id.lout_songname);
        }
    }

    /**
     * Both screens receive the path under the same EXTRA_AUDIO_PATH key; only the target class
     * depends on the reverse flag.
     */
    private void startTrimActivity(@NonNull Uri uri) {
        if (MP3CutterActivity.reverse) {
            Intent intent = new Intent(activity, ReverseMp3Activity.class);
            intent.putExtra("EXTRA_AUDIO_PATH", FileUtils.getPath(activity, uri));
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, TrimActivity.class);
            intent.putExtra("EXTRA_AUDIO_PATH", FileUtils.getPath(activity, uri));
            activity.startActivity(intent);
        }
    }
}
