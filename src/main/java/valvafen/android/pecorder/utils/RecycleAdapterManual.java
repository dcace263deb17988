/*
 * Shows a list of DetailFaq entries as manual rows. The question text fills the number view and
 * the answer text fills the content view. The constructor keeps the caller's list,
 * onCreateViewHolder inflates one row, MyViewHolder finds its two text views once, and
 * onBindViewHolder fills them for each position. The list must not be null, because getItemCount
 * reads its size.
 */
package valvafen.android.pecorder.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvafen.android.mcmedico.R;

import java.util.List;

public class RecycleAdapterManual extends RecyclerView.Adapter<RecycleAdapterManual.MyViewHolder> {
    Context context;
    List<DetailFaq> details;
    private static ClickListener clickListener;


    public RecycleAdapterManual(List<DetailFaq> details) {
        this.details = details;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row to parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_manual, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The entry is read twice by position, so each get must return the same entry for both
        // fields.
        holder.manualNo.setText(details.get(position).getQuestion());
        holder.contentText.setText(details.get(position).getAnswer());
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView manualNo;
        TextView contentText;

        public MyViewHolder(View view) {
            super(view);
            // The holder keeps these references, so rebinding a recycled row skips the view
            // lookup.
            manualNo = view.findViewById(R.id.manualTextNo);
            contentText = view.findViewById(R.id.manualContentText);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        RecycleAdapterManual.clickListener = clickListener;
    }

    //Interface to send callbacks...
    public interface ClickListener {
        public void onItemClick(int position, View v);

    }

}
