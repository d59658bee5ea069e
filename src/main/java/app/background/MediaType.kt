package app.background

/**
 * Kind of a saved or picked media file; it picks the MediaStore collection and folder.
 */
enum class MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    ZIP
}
