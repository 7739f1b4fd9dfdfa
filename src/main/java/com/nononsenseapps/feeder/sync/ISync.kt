/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.nononsenseapps.feeder.sync

interface ISync
