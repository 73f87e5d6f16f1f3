/*
 * Room entity for one pictogram, keyed by a string id, holding its media paths, speech options,
 * celebration audios, match words, display type and ordering weight. List fields are kept in
 * single columns through converters. Gson serialization covers fields marked @Expose. The
 * categories list is not a column, so it stays outside the table.
 */
package com.mivilix.pictoboardapp.models

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.mivilix.pictoboardapp.room.converters.DateTypeConverter
import com.mivilix.pictoboardapp.room.converters.PictogramAudioListConverter
import com.mivilix.pictoboardapp.room.converters.StringListConverter
import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

@Entity
class Pictogram : Serializable {
    @PrimaryKey
    @NonNull
    @Expose
    var pictogramUId: String? = null

    @Expose
    var pictogramPhotoPath: String? = null

    @Expose
    var pictogramLocalVideoPath: String? = null

    @Expose
    var localVideoThumbnailPath: String? = null

    @Expose
    var localVideoThumbnailValue: Float = 0.1F

    @Expose
    var youTubeVideo: String? = null

    @Expose
    var pictogramAudioPath: String? = null

    @Expose
    @NonNull
    var name: String? = null

    @Expose
    var textToSpeech: String? = null

    @Expose
    var isFree: Boolean = false

    @Expose
    @TypeConverters(PictogramAudioListConverter::class)
    var celebrationAudios: ArrayList<PictogramAudio> = ArrayList()

    @Expose
    var audioRepeatTimes: Int = 1

    @Expose
    var isItemSearch: Boolean = false

    @Expose
    var useCelebrationAudiosFormSettings: Boolean = false

    @Expose
    var localeStr: String? = null

    @Expose
    var isSelected: Boolean = false

    @Expose
    var pitch: Float? = null

    @Expose
    var speechRate: Float? = null

    /**
     * CategoryWithPictograms sorts by this date ascending when two pictograms have equal
     * orderPriority.
     */
    @Expose
    @ColumnInfo(name = "createdDate")
    @TypeConverters(DateTypeConverter::class)
    var createdDate: Date = Date()

    @Expose
    @TypeConverters(StringListConverter::class)
    var matchWords: ArrayList<String> = ArrayList()


    enum class PictogramType {
        Normal,
        VoiceSearch,
        ListenAndRepeat,
        YouTubeVideo,
        LocalVideo
    }

    @Expose
    @TypeConverters(StringListConverter::class)
    var pictogramType: PictogramType = PictogramType.Normal

    @Expose
    var openOnlyWithVoice: Boolean = false

    @Expose
    var closeAutomaticallyAfterCelebration: Boolean = false

    @Expose
    var closeAutomaticallyDelay: Int = 0

    @Expose
    var delaybetweenAudioRepeat: Int = 0

    @Expose
    var pictogramAnimationPath: String? = null

    @Expose
    var useAnimationAsImage: Boolean = false

    @Expose
    var closeAutomatically: Boolean = false

    /**
     * CategoryWithPictograms sorts by this value descending, so a pictogram with priority 3.0 is
     * listed before one with 1.0.
     */
    @Expose
    var orderPriority: Double = 0.0

    @Expose
    var useCustomVoice: Boolean = false


    enum class SearchType {
        Pictogram,
        Video
    }

    @Expose
    @TypeConverters(StringListConverter::class)
    var searchType: SearchType = SearchType.Pictogram

    @Ignore
    var categories = ArrayList<Category>()
}
