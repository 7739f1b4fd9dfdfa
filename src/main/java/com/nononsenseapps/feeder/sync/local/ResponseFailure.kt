/*
 * Defines an exception type that carries only a message and no cause.
 */
package com.nononsenseapps.feeder.sync.local

class ResponseFailure(message: String) : Exception(message)
