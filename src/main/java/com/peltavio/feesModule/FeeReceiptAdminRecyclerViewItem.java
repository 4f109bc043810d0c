/*
 * ListView BaseAdapter that shows one row per Fee with its name and amount. It inflates
 * item_fee_row only when no recycled view is handed in; a reused row keeps its layout and just
 * gets new text. The list must not be null, since getCount reads its size directly.
 */
package com.peltavio.feesModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.Fee;

import java.util.List;

/** The fee rows of a receipt: fee name and amount. */
public class FeeReceiptAdminRecyclerViewItem extends BaseAdapter {

    private final Context context;
    private final List<Fee> feeList;

    public FeeReceiptAdminRecyclerViewItem(Context context, List<Fee> feeList) {
        this.context = context;
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        return feeList.size();
    }

    @Override
    public Object getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fee_row, parent, false);
        Fee fee = feeList.get(position);
        ((TextView) convertView.findViewById(R.id.tvFeeName)).setText(fee.getName());
        ((TextView) convertView.findViewById(R.id.tvFeeAmount)).setText("" + fee.getAmount());
        return convertView;
    }
}
