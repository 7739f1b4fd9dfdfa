// Stand-in for LinkageRecyclerView (com.kunminx.linkage), not served here: only the members this app calls.
package com.kunminx.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;
import java.util.ArrayList;
import java.util.List;

/** Groups on the left, the grouped items on the right; a tap on a group scrolls to it, scrolling selects the group on top. */
public class LinkageRecyclerView<T extends BaseGroupedItem.ItemInfo> extends LinearLayout {
    private final RecyclerView primary;
    private final RecyclerView secondary;
    private final LinearLayoutManager secondaryLayout;
    private final List<Integer> headerPositions = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();
    private int selected;

    public LinkageRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        primary = new RecyclerView(context);
        primary.setLayoutManager(new LinearLayoutManager(context));
        secondary = new RecyclerView(context);
        secondaryLayout = new LinearLayoutManager(context);
        secondary.setLayoutManager(secondaryLayout);
        addView(primary, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(secondary, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        secondary.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int first = secondaryLayout.findFirstVisibleItemPosition();
                int group = 0;
                while (group + 1 < headerPositions.size() && headerPositions.get(group + 1) <= first) group++;
                select(group);
            }
        });
    }

    private void select(int group) {
        if (group == selected || group >= groups.size()) return;
        int old = selected;
        selected = group;
        RecyclerView.Adapter<?> adapter = primary.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(old);
            adapter.notifyItemChanged(group);
        }
        primary.scrollToPosition(group);
    }

    public void init(List<? extends BaseGroupedItem<T>> linkageItems, ILinkagePrimaryAdapterConfig primaryConfig,
                     ILinkageSecondaryAdapterConfig<T> secondaryConfig) {
        headerPositions.clear();
        groups.clear();
        selected = 0;
        for (int i = 0; i < linkageItems.size(); i++) {
            if (linkageItems.get(i).isHeader) {
                headerPositions.add(i);
                groups.add(linkageItems.get(i).header);
            }
        }
        primary.setAdapter(new RecyclerView.Adapter<LinkagePrimaryViewHolder>() {
            @NonNull
            @Override
            public LinkagePrimaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new LinkagePrimaryViewHolder(primaryConfig.onCreateView(parent));
            }

            @Override
            public void onBindViewHolder(@NonNull LinkagePrimaryViewHolder holder, int position) {
                primaryConfig.onBindViewHolder(holder, position == selected, groups.get(position));
                holder.itemView.setOnClickListener(v -> {
                    int group = holder.getBindingAdapterPosition();
                    if (group < 0) return;
                    secondaryLayout.scrollToPositionWithOffset(headerPositions.get(group), 0);
                    select(group);
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
        secondary.setAdapter(new RecyclerView.Adapter<LinkageSecondaryViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return linkageItems.get(position).isHeader ? 1 : 0;
            }

            @NonNull
            @Override
            public LinkageSecondaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new LinkageSecondaryViewHolder(secondaryConfig.onCreateView(parent, viewType == 1));
            }

            @Override
            public void onBindViewHolder(@NonNull LinkageSecondaryViewHolder holder, int position) {
                BaseGroupedItem<T> item = linkageItems.get(position);
                if (item.isHeader) secondaryConfig.onBindHeaderViewHolder(holder, item);
                else secondaryConfig.onBindViewHolder(holder, item);
            }

            @Override
            public int getItemCount() {
                return linkageItems.size();
            }
        });
    }
}
