package com.nononsenseapps.feeder.net

/**
 * A Throwable that holds a given URL and a string s as properties.
 */
class InvalidValueTypeException(val givenUrl: String, val s: String) : Throwable()
