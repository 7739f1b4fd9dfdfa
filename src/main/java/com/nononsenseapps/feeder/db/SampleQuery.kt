package com.nononsenseapps.feeder.db

import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

open class SampleQuery(val sqlStr:String) : SupportSQLiteQuery {

    override fun bindTo(statement: SupportSQLiteProgram) {

    }

    override fun getArgCount(): Int {
        return 0
    }

    override fun getSql(): String {
        return sqlStr
    }
}
