/*
 * Only holds a reference to an AbstractReaderFragment.
 */
package com.nononsenseapps.feeder.ui.reader.sample

class AbstractReaderFragmentLambda0(val fragment: AbstractReaderFragment)
