// Stand-in for LinkageRecyclerView (com.kunminx.linkage), not served here: only the members this app calls.
package com.kunminx.linkage.adapter.viewholder;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class LinkagePrimaryViewHolder extends RecyclerView.ViewHolder {
    public LinkagePrimaryViewHolder(View itemView) {
        super(itemView);
    }
}
