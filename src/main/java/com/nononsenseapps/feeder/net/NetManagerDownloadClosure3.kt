package com.nononsenseapps.feeder.net

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Response

/**
 * Suspend callback that streams a response body into destFileDir/destFileName, then reports the
 * absolute path to success or the exception to err.
 */
internal class NetManagerDownloadClosure3(private val destFileDir: String,
                                          private val destFileName: String,
                                          private val err: suspend (Exception) -> Unit,
                                          private val success: suspend (String) -> Unit,
) : suspend (Response) -> Unit {

    /**
     * Stream the response body into the destination file
     *
     * @param response Response whose body is written to the file
     */
    override suspend fun invoke(response: Response) {
        // Source of the response body and the file it is streamed into
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        // Buffer for copying data from input to output
        val buffer = ByteArray(8192)

        // Make sure folder exists
        val dir = File(destFileDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Create full path
        val destFile = File(dir, destFileName)

        try {
            inputStream = response.body?.byteStream()

            // Handle content length, but the body() may be null...
            @Suppress("UNUSED_VARIABLE")
            val fileSize = response.body?.contentLength() ?: 0
            outputStream = FileOutputStream(destFile)

            // A null body makes this throw NullPointerException, which the catch below reports
            // through err.
            var read = inputStream?.read(buffer)!!
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream?.read(buffer) ?: -1
            }
            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            err(e)
            // Returning here keeps success from being called after a failure; finally still closes
            // every stream first.
            return
        } finally {
            // Close any resource
            try {
                response.body?.close()
                inputStream?.close()
            } catch (ignore: IOException) {
            }

            try {
                outputStream?.close()
            } catch (ignore: IOException) {
            }
        }

        // Reached only when the copy completed, after all streams are closed.
        success(destFile.absolutePath)
    }
}
