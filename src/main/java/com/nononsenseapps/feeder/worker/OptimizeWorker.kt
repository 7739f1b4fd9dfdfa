/*
 * Declares OptimizeWorker as a class with no body or supertype.
 */
package com.nononsenseapps.feeder.worker

class OptimizeWorker()
