/*
 * Binds each File in the list to a row showing its name, and passes taps on the row's play and
 * share views to the listener with that row's file. The adapter keeps the caller's list reference,
 * so changes to that list show only after the caller notifies the adapter.
 */
package valvafen.android.pecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import valvafen.android.mcmedico.R;

/**
 * A row per recording with its name and Play and Share controls.
 */
public class RecordedVideoListAdapter extends RecyclerView.Adapter<RecordedVideoListAdapter.MyViewHolder> {

    /**
     * Implemented by the screen showing the list, which decides what playing and sharing a file
     * mean.
     */
    public interface OnRecordedVideoListClickListener {
        void onPlayFileClick(File file);

        void onShareFileClick(File file);
    }

    Context context;
    List<File> files;
    OnRecordedVideoListClickListener listener;

    public RecordedVideoListAdapter(Context context, List<File> files, OnRecordedVideoListClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_recorded_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each bind sets new click listeners, so a recycled row always acts on the file now at its
        // position.
        File file = files.get(position);
        holder.tv_file_name.setText(file.getName());
        holder.tv_play.setOnClickListener(v -> listener.onPlayFileClick(file));
        holder.tv_share.setOnClickListener(v -> listener.onShareFileClick(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holds the row's three views, found once when the row is inflated, so binding doesn't search
     * the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_file_name, tv_play, tv_share;

        public MyViewHolder(View view) {
            super(view);
            tv_file_name = view.findViewById(R.id.tv_file_name);
            tv_play = view.findViewById(R.id.tv_play);
            tv_share = view.findViewById(R.id.tv_share);
        }
    }
}
