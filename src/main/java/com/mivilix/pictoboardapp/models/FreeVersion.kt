package com.mivilix.pictoboardapp.models

import java.util.Date

import org.jetbrains.annotations.Nullable

class FreeVersion {

    var maxFullVersionPictogramsCreation: Int = 0

    /**
     * Starts at 10 chances.
     */
    var freeOpenPictogramChances: Int = 10

    @Nullable
    var lastTimeWatchedAd: Date? = null

    /**
     * 86400 seconds is 24 hours.
     */
    var secondsToUnlockFreeChances: Int = 86400 // 24 hours by default, the time is set in seconds

    @Nullable
    var lastTimeFirstNotFreePictogramOpened: Date? = null

    /**
     * -1 is the starting value before any index is set.
     */
    var fullVersionByAdTimeIdx: Int = -1
}
