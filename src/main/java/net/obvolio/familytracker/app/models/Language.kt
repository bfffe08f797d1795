/*
 * Pairs a language name with its code; both fields are mutable var properties.
 */
package net.obvolio.familytracker.app.models

data class Language(
    var languageName: String,
    var languageCode: String
)
