package com.qualaro.robin.kotlin.strings

/** Translation keys of the home page's search-by-image dialog. */
object HomePageStrings {
    val searchByImageText = "search_by_image_text"
    val takePhotoText = "take_photo_text"
    val photoLibraryText = "photo_library_text"
    val suggestedImageHeader = "suggested_image_header"
}
