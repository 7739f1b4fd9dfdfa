/*
 * Appends the bytes of src to the file a disk cache supplies and reports success, leaving src
 * itself in place.
 */
package com.bumptech.glide.load.engine

import com.bumptech.glide.load.engine.cache.DiskCache
import okio.buffer
import okio.sink
import okio.source
import java.io.File

class FileMoveWriter(val src: File) : DiskCache.Writer {
    override fun write(file: File): Boolean {
        val source = src.source()
        val sink = file.sink(true)
        source.buffer().readAll(sink)
        source.close()
        sink.close()
        return true
    }
}
