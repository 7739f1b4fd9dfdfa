package com.nononsenseapps.feeder.ui.base

internal class CoroutineScopedFragmentItemTagClickCallBackClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> CoroutineScopedFragmentItemTagClickCallBack {
    override fun invoke(): CoroutineScopedFragmentItemTagClickCallBack {
        return CoroutineScopedFragmentItemTagClickCallBack(fragment)
    }
}
