/*
 * Maps each kind of media to a fixed MIME type string, such as "video/mp4" for VIDEO.
 */
package net.obvolio.familytracker.app.enums

enum class MediaContentType {

    IMAGE { override fun getContentTypeName() = "image/jpg" },
    VIDEO { override fun getContentTypeName() = "video/mp4" },
    AUDIO { override fun getContentTypeName() = "audio/wav" };


    abstract fun getContentTypeName(): String
}
