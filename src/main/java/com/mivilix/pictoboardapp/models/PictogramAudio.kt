/*
 * Describes a pictogram's sound: either spoken text with its pitch, rate and locale, or a recorded
 * file at audioPath, as audioType selects.
 */
package com.mivilix.pictoboardapp.models

import androidx.room.TypeConverters
import com.mivilix.pictoboardapp.room.converters.PictogramAudioStatusConverter
import java.io.Serializable

class PictogramAudio(
    var pitch: Float?,
    var speechRate: Float?,
    var localeStr: String?,
    var textToSpeech: String?,
    var audioPath: String?,
    var audioType: AudioType
):Serializable {
    enum class AudioType {
        TextToSpeech, Audio
    }


    /**
     * Room converts this field through PictogramAudioStatusConverter, and every new instance
     * starts as New.
     */
    @TypeConverters(PictogramAudioStatusConverter::class)
    var status:PictogramAudio.Status = Status.New
    enum class Status{
        New, Edited, Deleted, None
    }
}
