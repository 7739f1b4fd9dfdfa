/*
 * Checks that NetManager.download, when its target folder path is really a regular file, invokes
 * only its error callback and never the success one; the file is served by the local
 * TestFeedServer.
 */
package com.nononsenseapps.feeder.net

import com.nononsenseapps.feeder.sync.TestFeedServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class NetManagerTest {
    @Test
    fun downloadThatCannotWriteItsFileReportsOnlyTheError() = runBlocking {
        TestFeedServer().use { server ->
            val notAFolder = File.createTempFile("download", "") // a file where the folder should be
            val calls = mutableListOf<String>()
            NetManager.defaultNetManager.download(server.url("/rss.xml"), notAFolder.path, "rss.xml", { calls += "err" }, { calls += "success" })
            assertEquals(listOf("err"), calls)
        }
    }
}
