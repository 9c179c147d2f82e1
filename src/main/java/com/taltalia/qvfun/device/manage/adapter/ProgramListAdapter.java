/*
 * Binds a list of QvDeviceAlarmProgramInfo to rows inflated from item_alarm_program. Each row's
 * text joins the entry's start and end time with " - ". A tap passes the bound entry to whichever
 * listener is set at that moment.
 */
package com.taltalia.qvfun.device.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.godrej.seethruplus.R;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;

import java.util.List;

/**
 * The alarm schedule, one row per entry with its start and end time; a tap hands the entry to the
 * click listener.
 */
public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramHolder> {

    public interface OnItemClickListener {
        void onItemClick(QvDeviceAlarmProgramInfo info);
    }

    private final Context context;
    /**
     * The adapter keeps the caller's list itself, not a copy, so after changing it the caller has
     * to notify the adapter.
     */
    private final List<QvDeviceAlarmProgramInfo> programList;
    /**
     * May be null or set after binding, because the click handler reads it only at tap time.
     */
    private OnItemClickListener itemClickListener;

    public ProgramListAdapter(Context context, List<QvDeviceAlarmProgramInfo> programList) {
        this.context = context;
        this.programList = programList;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_program, parent, false);
        return new ProgramHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgramHolder holder, int position) {
        QvDeviceAlarmProgramInfo info = programList.get(position);
        holder.tvTime.setText(info.getStartTime() + " - " + info.getEndTime());
        // The handler is set again on each bind, so a recycled row reports its current entry.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return programList == null ? 0 : programList.size();
    }

    static class ProgramHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;

        ProgramHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_program_time);
        }
    }
}
