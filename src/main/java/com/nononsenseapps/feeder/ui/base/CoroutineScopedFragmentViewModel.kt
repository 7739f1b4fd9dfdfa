/*
 * Empty open ViewModel that fragment view models can build on.
 */
package com.nononsenseapps.feeder.ui.base

import androidx.lifecycle.ViewModel

open class CoroutineScopedFragmentViewModel : ViewModel() {

}
