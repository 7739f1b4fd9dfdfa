// Stand-in for androidx.room:room-paging's LimitOffsetPagingSource (room-paging fitting room 2.6 is not
// served): pages a Room query with LIMIT/OFFSET and invalidates itself through the InvalidationTracker.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {
    private val registered = AtomicBoolean(false)
    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override val jumpingSupported: Boolean get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> = withContext(Dispatchers.IO) {
        if (registered.compareAndSet(false, true)) {
            db.invalidationTracker.addWeakObserver(observer)
            db.invalidationTracker.refreshVersionsSync()
        }
        val page = db.runInTransaction(Callable { loadPage(params) })
        if (invalid) LoadResult.Invalid() else page
    }

    private fun loadPage(params: LoadParams<Int>): LoadResult<Int, Value> {
        val count = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
        val key = params.key ?: 0
        val (offset, limit) = when (params) {
            is LoadParams.Prepend -> max(0, key - params.loadSize).let { it to key - it }
            is LoadParams.Append -> key to params.loadSize
            is LoadParams.Refresh -> (if (key >= count) max(0, count - params.loadSize) else key) to params.loadSize
        }
        val data = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT $limit OFFSET $offset") { convertRows(it) }
        val next = offset + data.size
        return LoadResult.Page(
            data, if (offset > 0) offset else null, if (next < count) next else null,
            itemsBefore = offset, itemsAfter = max(0, count - next)
        )
    }

    private fun <R> query(sql: String, read: (Cursor) -> R): R {
        val statement = RoomSQLiteQuery.acquire(sql, sourceQuery.argCount)
        statement.copyArgumentsFrom(sourceQuery)
        try {
            return db.query(statement).use(read)
        } finally {
            statement.release()
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { max(0, it - state.config.initialLoadSize / 2) }
}
