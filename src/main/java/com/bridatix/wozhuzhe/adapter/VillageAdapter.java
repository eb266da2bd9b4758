/*
 * Shows Block items from the inherited list as rows with the block's name and its distance from
 * the current location in kilometres. replaceData and appendData pass straight through to
 * ListDataAdapter, which updates the list and notifies.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.LocationManager;

import java.text.DecimalFormat;
import java.util.List;

public class VillageAdapter extends ListDataAdapter {

    public VillageAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void replaceData(List blocks) {
        super.replaceData(blocks);
    }

    @Override
    public void appendData(List morePois) {
        super.appendData(morePois);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VillageViewHolder viewHolder;
        // A recycled row keeps its holder in the tag, so the findViewById lookups happen only once
        // per inflated view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_village, null);
            viewHolder = new VillageViewHolder();
            viewHolder.villageName = (TextView) convertView.findViewById(R.id.village);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VillageViewHolder) convertView.getTag();
        }

        // Every item must be a Block, or this cast throws ClassCastException.
        Block block = (Block) getItem(position);
        viewHolder.villageName.setText(block.getName());
        LocationManager lm = LocationManager.getInstance();
        // Distance from the block to the current position, taken from the shared LocationManager
        // instance. Because it is multiplied by 0.001 and labelled Km below, the value is treated
        // as metres.
        Double distance = lm.distance(lm.toLatLng(block.getLocation()), lm.getCurrentLatLng());

        // The pattern keeps at least one whole digit and at most one decimal. For example, 1234
        // gives "1.2Km" and 2000 gives "2Km".
        DecimalFormat decimalFormat = new DecimalFormat("##0.#");
        viewHolder.distanceView.setText(new StringBuilder().append(decimalFormat.format(distance * 0.001f)).append("Km").toString());
        return convertView;
    }

    static class VillageViewHolder {
        TextView villageName;
        TextView distanceView;
    }
}
