/*
 * Holds the tips text and arrow icon of one expandable list row and redraws both in one call.
 */
package com.cybezo.folderlist.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;

public class ExpandArrowItemHolder extends RecyclerView.ViewHolder {

    private TextView tipsView;
    private ImageView arrowView;
    public ExpandArrowItemHolder(View itemView) {
        super(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tips);
        arrowView=(ImageView)itemView.findViewById(R.id.arrow);
    }


    public void updateTips(String tips,boolean up,int color) {
        tipsView.setText(tips);
        arrowView.setImageResource(up ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down);
        // A color of -1 leaves the text color as it was, so a recycled row keeps whatever color it
        // last had.
        if(color!=-1){
           tipsView.setTextColor(color);
        }
    }
}
