/*
 * Declares an empty ProxyDrawable class with no members.
 */
package com.nononsenseapps.feeder.imageloader.image

class ProxyDrawable
