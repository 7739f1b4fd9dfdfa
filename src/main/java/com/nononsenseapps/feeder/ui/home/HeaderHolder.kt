package com.nononsenseapps.feeder.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
