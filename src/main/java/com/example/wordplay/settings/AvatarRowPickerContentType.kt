/*
 * Turns a content-type function over avatars into one that looks up the avatar at a list index.
 */
package com.example.wordplay.settings

import com.example.wordplay.network.AvatarDto

class AvatarRowPickerContentType(
    private val contentType: (AvatarDto) -> Any?,
    private val items: List<AvatarDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
