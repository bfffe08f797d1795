/*
 * Callback pair for phone-number sign-in: onSuccess gets a Firebase token string, onError the
 * failure.
 */
package net.obvolio.familytracker.view.activity

interface PhoneNumberSignInListener {
    fun onSuccess(firebaseToken: String)
    fun onError(exception: Exception)
}
