package com.nononsenseapps.feeder.ui.home

private const val VIEWTYPE_TAG: Int = 1
private const val VIEWTYPE_FEED: Int = 2
private const val VIEWTYPE_FEED_CHILD: Int = 3
private const val VIEWTYPE_FAVORITE: Int = 4
private const val VIEWTYPE_RULE: Int = 5
private const val VIEWTYPE_HOT: Int = 6
private const val VIEWTYPE_RECYCLE: Int = 7
private const val VIEWTYPE_STORE: Int = 8
private const val VIEWTYPE_MEMO: Int = 9
private const val VIEWTYPE_ALL: Int = 0
private const val VIEWTYPE_BACKUP: Int = 10
