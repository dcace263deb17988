/*
 * Shows a list of question and answer entries as RecyclerView rows. The constructor keeps the
 * caller's list, onCreateViewHolder inflates one row, MyViewHolder looks up its two text views,
 * and onBindViewHolder copies the entry at each position into them. getItemCount reads the size of
 * the same list, so the list must not be null, and the adapter must be notified after the list
 * changes.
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

public class RecycleAdapterFaq extends RecyclerView.Adapter<RecycleAdapterFaq.MyViewHolder> {
    Context context;
    List<DetailFaq> details;
    private static ClickListener clickListener;


    public RecycleAdapterFaq(List<DetailFaq> details) {
        this.details = details;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faqs, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.question.setText(details.get(position).getQuestion());
        holder.answer.setText(details.get(position).getAnswer());
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView question;
        TextView answer;

        public MyViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, so each rebind only sets text.
            question = view.findViewById(R.id.question);
            answer = view.findViewById(R.id.answer);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        RecycleAdapterFaq.clickListener = clickListener;
    }

    //Interface to send callbacks...
    public interface ClickListener {
        public void onItemClick(int position, View v);

    }

}
