package com.cybezo.process.review.presenter

/**
 * Implemented by the review detail hosts, so that the sections inside share their presenters.
 */
interface IGetPresenter {
    fun getInfoPresenter(): ReviewInfoPresenter

    fun getOperatorPresenter(): ReviewOperatorPresenter
}
