/*
 * Shows saved work records in RecyclerView rows with name, code and year, each row having a delete
 * button and a view button. Delete removes the record from the local table "workdetailssavetable"
 * by its parsed count value, then starts the ViewRecords screen again. View decodes the record's
 * stored image bytes and shows them in the row's icon. The adapter keeps a reference to the
 * caller's list and reads rows from it directly.
 */
package nic.mactionsoft.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.List;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.WorkListEntity;

public class recordsAdapter extends RecyclerView.Adapter<recordsAdapter.MyViewHolder> {
    /**
     * Point at the buttons of the most recently created or bound row; each bind reassigns them
     * before attaching listeners, so they hold no per-row state.
     */
    public Button delete,viewBtn;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Entry most recently bound, shared by all bind calls.
     */
    WorkListEntity workList = null;

    private List<WorkListEntity> List;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView workName, workCode, year;
        ImageView imageView,imgIcon;

        public MyViewHolder(View view) {
            super(view);
            workName = (TextView) view.findViewById(R.id.workName);
            workCode = (TextView) view.findViewById(R.id.workCode);
            year = (TextView) view.findViewById(R.id.year);
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            delete = (Button) view.findViewById(R.id.delete);
            viewBtn = (Button) view.findViewById(R.id.viewRecord);

        }
    }


    public recordsAdapter(List<WorkListEntity> List, Context context) {
        if(this.List != null)
            this.List.clear();

        this.List = List;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The arrow icon is set on every bind, so a recycled row that showed a record's image goes
        // back to the arrow.
        workList = List.get(position);
        holder.workName.setText(workList.getWorkName());
        holder.workCode.setText(workList.getWorkCode());
        holder.year.setText(workList.getYear());
        holder.imgIcon.setImageResource(R.drawable.arrow);

        // buttons of the row being bound, which may be a recycled holder
        delete = (Button) holder.itemView.findViewById(R.id.delete);
        viewBtn = (Button) holder.itemView.findViewById(R.id.viewRecord);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                sqLiteDatabase = dataBaseHandler.getReadableDb();
                // position is fixed when the row is bound. The record's work place count text is
                // parsed as the row id to delete, and a non-numeric value throws
                // NumberFormatException.
                dataBaseHandler.deleteRow(Integer.parseInt(List.get(position).getWorkPlaceCount()),"workdetailssavetable",sqLiteDatabase);
                sqLiteDatabase.close();

                Toast.makeText(context, "Record Deleted", Toast.LENGTH_SHORT).show();

                // NEW_TASK is set because the context may not be an Activity, and Android requires
                // that flag when starting an activity from a non-Activity context.
                Intent intent = new Intent(context, ViewRecords.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });

        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // decodeStream returns null for bytes that do not form a decodable image, which
                // leaves the icon blank.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(List.get(position).getImg()));
                holder.imgIcon.setImageBitmap(bitmap);

            }
        });
    }

    @Override
    public int getItemCount() {
        return List.size();
    }

}
