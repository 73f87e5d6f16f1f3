package com.mivilix.pictoboardapp.utils

import java.io.File

/**
 * Wraps File.extension, e.g. "photo.tar.gz" gives "gz".
 */
object FileExtensions {
    /**
     * The text after the last dot of the file name, or "" when it has none.
     */
    fun getExtension(file: File): String = file.extension
}
