/*
 * Holds app preferences: storage location and root path, a password gate, lock options, animation
 * and vibration toggles for each pictogram event with durations in milliseconds, and celebration
 * audios.
 */
package com.mivilix.pictoboardapp.models

import java.util.ArrayList

class Setting {
    var rootStoragePath: String? = null
    /**
     * Starts null, and usePasswordToAddOrEditPics is a separate flag that defaults to false.
     */
    var password: String? = null
    var speechRecognitionLocale: String? = null
    var usePasswordToAddOrEditPics: Boolean = false
    var lockScreen: Boolean = false
    var lockSections:Boolean = false
    var showCategoryImageInTab:Boolean = false
    /**
     * Nullable even though it defaults to External, so code that reads it must handle null.
     */
    var storageType: StorageType? = StorageType.External
    var importSettings: Boolean = true
    var animationOnSelectPic: Boolean = true
    var animationAtPictogramOpened: Boolean = true
    var animationAtClickOnOpenedPic: Boolean = true
    var vibrateAtSelectPictogram: Boolean = true
    var vibrateMilisecondsAtSelectPic: Int = 500
    var vibrateAtOpenPictogram: Boolean = true
    var vibrateMiliAtOpenPictograms: Int =  1000
    var vibrateAtTouchOpenedPictogram:Boolean = true
    var vibrateMilisecondsAtTouchOpendPic:Int = 500
    var vibrateAtSwipePictogram: Boolean = true
    var vibrateMilisAtSwipePicogram: Int = 500
    var celebrationAudios: ArrayList<PictogramAudio> = arrayListOf()
    enum class StorageType{
        Internal, External
    }
}
