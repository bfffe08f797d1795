package net.obvolio.familytracker.app.enums

/**
 * Used to define the action (upload or delete) on a picture
 *
 */
enum class PictureAction {

    UPLOAD,
    DELETE
}
