/*
 * Shows a list of country entries in a RecyclerView, each row giving the country name and its
 * dialing code with a plus sign in front, and reports a tapped row to a CountryAdapterCallback.
 * The adapter keeps the list reference it is handed, so the caller's list is the one that gets
 * rendered and counted.
 */
package com.iot.industry.ui.login.country;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iot.industry.R;
import com.iot.industry.module.country.CountryModel;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {
    /**
     * Stored as given, not copied; every bind, click and count reads from this same list.
     */
    private ArrayList<CountryModel> mDataSet;
    /**
     * May be null, in which case row clicks are ignored.
     */
    private final CountryCallback.CountryAdapterCallback callback;

    public CountryAdapter(ArrayList<CountryModel> models, final CountryCallback.CountryAdapterCallback callback) {
        this.callback = callback;
        this.mDataSet = models;
        notifyDataSetChanged();
    }

    @Override
    public CountryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_country, parent, false);
        return new CountryAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.mNameTextView.setText(mDataSet.get(position).getCountryName());
        // The code is turned into text and prefixed, so a code of 86 is shown as "+86".
        holder.mCodeTextView.setText(String.format("+%s", String.valueOf(mDataSet.get(position).getCountryCode())));
        holder.mRootView.setOnClickListener(view -> {
            if (callback != null) {
                // Looks up the item by the holder's current adapter position at click time rather
                // than the bound position, so a row that has moved since binding still reports the
                // entry it now shows.
                callback.onCountryItemClick(mDataSet.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mCodeTextView;
        TextView mNameTextView;
        View mRootView;

        /**
         * The three views are looked up once per holder, so rebinding a recycled row only sets
         * text and the listener.
         */
        private MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.cl_root);
            mNameTextView = itemView.findViewById(R.id.tv_national_name);
            mCodeTextView = itemView.findViewById(R.id.tv_national_code);
        }
    }
}
