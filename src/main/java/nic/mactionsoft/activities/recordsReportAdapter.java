/*
 * Shows saved work records in report rows with the work name and code, each row with two buttons
 * that open ViewDetailReport for that record. Both buttons send the same extras: work code, year,
 * plan unit code, and the record's work place count under the key "workStatusCode". They differ
 * only in "flagStatus", which is "ImageView" for the image button and "ViewRecords" for the view
 * button. The adapter keeps a reference to the caller's list and reads rows from it directly.
 */
package nic.mactionsoft.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nic.mactionsoft.R;
import nic.mactionsoft.entities.WorkListEntity;

public class recordsReportAdapter extends RecyclerView.Adapter<recordsReportAdapter.MyViewHolder> {
    /**
     * Set in the holder constructor and again on each bind to the bound row's buttons, so they
     * hold no per-row state.
     */
    public Button viewBtn, imageBtn;
    SQLiteDatabase sqLiteDatabase;
    WorkListEntity workList = null;

    private List<WorkListEntity> List;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView workName, workCode,year;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            workName = (TextView) view.findViewById(R.id.workNameReport);
            workCode = (TextView) view.findViewById(R.id.workCodeReport);
            viewBtn = (Button) view.findViewById(R.id.viewRecordReport);
            imageBtn = (Button) view.findViewById(R.id.viewImgReport);

        }
    }


    public recordsReportAdapter(List<WorkListEntity> List, Context context) {
        if(this.List != null)
            this.List.clear();

        this.List = List;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_data_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        workList = List.get(position);
        holder.workName.setText(workList.getWorkName());
        holder.workCode.setText(workList.getWorkCode());
        // Lets a long work name scroll inside its text view rather than being cut off.
        holder.workName.setMovementMethod(new ScrollingMovementMethod());

        // buttons of the row being bound, which may be a recycled holder
        viewBtn = (Button) holder.itemView.findViewById(R.id.viewRecordReport);
        imageBtn = (Button) holder.itemView.findViewById(R.id.viewImgReport);

        // position is final at bind time, so each click reads the record that was at that index
        // when the row was bound.
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewDetailReport.class);
                // NEW_TASK is needed because the context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();

                bundle.putString("flagStatus","ImageView");
                bundle.putString("workCode", List.get(position).getWorkCode());
                bundle.putString("year", List.get(position).getYear());
                bundle.putString("plnUntCode", List.get(position).getPlnUntCode());
                bundle.putString("workStatusCode", List.get(position).getWorkPlaceCount());

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewDetailReport.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();

                // Same extras as the image button; only "flagStatus" differs, so the detail screen
                // can tell which button opened it.
                bundle.putString("flagStatus","ViewRecords");
                bundle.putString("workCode", List.get(position).getWorkCode());
                bundle.putString("year", List.get(position).getYear());
                bundle.putString("plnUntCode", List.get(position).getPlnUntCode());
                bundle.putString("workStatusCode", List.get(position).getWorkPlaceCount());

                intent.putExtras(bundle);
                context.startActivity(intent);

            }

        });
    }

    @Override
    public int getItemCount() {
        return List.size();
    }
}
