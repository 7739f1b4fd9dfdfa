/*
 * Wraps a finished SQL string as a SupportSQLiteQuery. bindTo binds nothing and argCount is 0, so
 * sqlStr must already hold every value.
 */
package com.nononsenseapps.feeder.db

import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

open class SampleQuery(val sqlStr:String) : SupportSQLiteQuery {

    override fun bindTo(statement: SupportSQLiteProgram) {

    }

    override val argCount: Int get() {
        return 0
    }

    override val sql: String get() {
        return sqlStr
    }
}
