/*
 * Holds one user's health details: id and userId are fixed, while every health field is mutable
 * and null until set.
 */
package net.obvolio.familytracker.app.data.database.entity

data class UserHealthProfile(
    val id: String,
    val userId: String,
    
    var height: Int? = null,
    var weight: Double? = null,
    var age: Int? = null,
    var sex: String? = null,
    var bloodType: String? = null,
    var allergies: List<String>? = null,
    var chronicDiseases: List<String>? = null,
)
