package com.dorletec.template

/** Handle of the in-app overlay currently shown. */
interface InAppPresenter {
    /**
     * Removes the overlay this handle stands for.
     */
    fun dismiss()
}
