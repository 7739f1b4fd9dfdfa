// Stand-in for LinkageRecyclerView (com.kunminx.linkage), not served here: only the members this app calls.
package com.kunminx.linkage.adapter.viewholder;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class LinkageSecondaryViewHolder extends RecyclerView.ViewHolder {
    public LinkageSecondaryViewHolder(View itemView) {
        super(itemView);
    }
}
