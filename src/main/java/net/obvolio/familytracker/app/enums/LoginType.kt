/*
 * Names the five sign-in methods as constants without extra data.
 */
package net.obvolio.familytracker.app.enums

enum class LoginType {
    GOOGLE, FACEBOOK, PHONE_NUMBER, ANONYMOUSLY, EMAIL
}
