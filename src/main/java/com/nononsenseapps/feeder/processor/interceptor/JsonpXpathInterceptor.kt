/*
 * Declares an empty class with no members and no interceptor behaviour.
 */
package com.nononsenseapps.feeder.processor.interceptor

class JsonpXpathInterceptor
