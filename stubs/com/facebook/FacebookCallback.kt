// Stand-in for the Facebook SDK's sign-in part (com.facebook), not served here.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
