/*
 * Runs a feed item through an ordered list of interceptors and saves the result when one of them
 * has set the change flag. ManagerBuilder collects interceptors in the order they are added, and
 * build hands that list to the manager. dispatch starts a RealDispatchChain at index 0 with a
 * fresh ProcessContext. Each step calls the interceptor at its index with a chain one position
 * further on, so an interceptor continues the pipeline by calling proceed, or stops it by
 * returning without calling it. RuleManager.init must run before dispatch, because dispatch reads
 * RuleManager.INSTANCE with a non-null assertion.
 */
package com.nononsenseapps.feeder.processor

import android.content.Context

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.processor.interceptor.FormatInterceptor
import com.nononsenseapps.feeder.processor.interceptor.FullPageCheckerInterceptor
import com.nononsenseapps.feeder.processor.interceptor.PreLoaderItemsInterceptor
import com.nononsenseapps.feeder.processor.interceptor.RuleInterceptor
import com.nononsenseapps.feeder.processor.interceptor.UnfoldInterceptor

import timber.log.Timber

class ProcessorManager private constructor(private val interceptors: ArrayList<Interceptor>) {
    interface IBuild {
        fun build(): ProcessorManager
    }

    class ManagerBuilder : IBuild {
        private val interceptors = ArrayList<Interceptor>()

        /**
         * Wraps a lambda as an Interceptor and appends it, the same way addInterceptor does.
         */
        fun _addInterceptor(block: (Interceptor.Chain) -> FeedItem): ManagerBuilder {
            return addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): FeedItem {
                    return block(chain)
                }
            })
        }

        fun addInterceptor(interceptor: Interceptor): ManagerBuilder {
            interceptors.add(interceptor)
            return this
        }

        fun addInterceptors(vararg interceptors: Interceptor): ManagerBuilder {
            this.interceptors.addAll(interceptors)
            return this
        }

        /**
         * Returns the builder's own list, not a copy.
         */
        fun interceptors(): List<Interceptor> = interceptors

        override fun build(): ProcessorManager {

            // The builder's list is handed over as is, so interceptors added later through this
            // builder also reach the built manager.
            return ProcessorManager(interceptors)
        }

    }

    /**
     * database defaults to the app singleton. context serves both that default and the new
     * ProcessContext.
     */
    suspend fun dispatch(
        feed: Feed, feedItem: FeedItem, context: Context,
        database: AppDatabase = AppDatabase.getInstance(context)
    ): FeedItem {
        Timber.d("ProcessorManager dispatch......")
        val chain = RealDispatchChain(
            feed,
            feedItem,
            0,
            interceptors,
            database,
            RuleManager.INSTANCE!!,
            ProcessContext(context)
        )
        // The first proceed runs interceptor 0. res is whatever the chain finally returns, which
        // may be a different object from the input item.
        var res = chain.proceed(feed, feedItem)

        //执行拦截器后，更新修改的数据库文件到数据库中
        if (chain.processContext.modifyFlag) {
            database.feedItemDao().updateFeedItem(res)
        }

        return res
    }

    companion object {
        /**
         * Every dispatch through default runs these interceptors in this order: full-page check,
         * format, rules, unfold, then preload.
         */
        val default: ProcessorManager =
            ManagerBuilder().addInterceptor(FullPageCheckerInterceptor())
                .addInterceptor(FormatInterceptor())
                .addInterceptor(RuleInterceptor())
                .addInterceptor(UnfoldInterceptor())
                .addInterceptor(PreLoaderItemsInterceptor()).build()
    }

    /**
     * A step never advances itself; proceed builds the next step. Calling proceed twice on the
     * same step therefore runs the rest of the chain twice.
     */
    class RealDispatchChain(
        override val feed: Feed,
        override val feedItem: FeedItem,
        /**
         * The position in [interceptors] of the next interceptor to be
         * executed.
         */
        private val index: Int,
        private val interceptors: List<Interceptor>,
        override val appDatabase: AppDatabase,
        override val ruleManager: RuleManager,
        override val processContext: ProcessContext
    ) : Interceptor.Chain {
        override fun proceed(feed: Feed, feedItem: FeedItem): FeedItem {

            return when {
                // Past the last interceptor, the item passed to proceed comes back unchanged.
                // Example: with five interceptors, the step at index 5 returns feedItem directly.
                index == interceptors.size -> feedItem
                index < interceptors.size -> {
                    // Call the next interceptor in the chain.
                    val next = RealDispatchChain(
                        feed,
                        feedItem,
                        index = index + 1,
                        interceptors, appDatabase = appDatabase,
                        ruleManager = ruleManager,
                        processContext = processContext
                    )
                    // The interceptor at index receives the step for index + 1, which carries the
                    // feed and item passed to this proceed call, so its own proceed call reaches
                    // the next interceptor.
                    val interceptor: Interceptor = interceptors[index]

                    return interceptor.intercept(next)
                }
                else -> {
                    // Steps built from index 0 reach this branch only if the shared list has
                    // shrunk since the chain was built.
                    throw Exception("路由拦截器数量错误")
                }
            }

        }

    }
}
