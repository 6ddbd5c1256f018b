/*
 * Shows Bluetooth devices as rows of name and hardware address. A clicked row's position is
 * reported to an optional listener. The adapter keeps the caller's list reference, so whoever adds
 * devices to that list must also notify the adapter.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 蓝牙设备列表：名称、地址
 */
public class BlueDeviceAdapter extends RecyclerView.Adapter<BlueDeviceAdapter.ViewHolder> {
    private Activity activity;
    private List<BluetoothDevice> devices;
    private OnItemClickListener onItemClickListener;

    public BlueDeviceAdapter(Activity activity, List<BluetoothDevice> devices) {
        this.activity = activity;
        this.devices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_blue_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        // A device whose name is null or empty is shown as 未知设备.
        holder.tvName.setText(name == null || name.isEmpty() ? "未知设备" : name);
        holder.tvAddress.setText(device.getAddress());
        // The position is read when the click happens, so it matches the row's current place after
        // devices are inserted above it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes the list passed in is non-null.
        return devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
