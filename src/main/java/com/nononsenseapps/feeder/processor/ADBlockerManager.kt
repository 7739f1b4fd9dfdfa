/*
 * Declares a class with no constructor parameters and no members.
 */
package com.nononsenseapps.feeder.processor

class ADBlockerManager
