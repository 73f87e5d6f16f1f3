package com.mivilix.pictoboardapp.managers

import android.content.Context
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.models.FreeVersion
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.utils.DateUtil
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import java.util.Date

object FreeVersionManager {
    private lateinit var freeVersion: FreeVersion
    private lateinit var context: Context

    /**
     * Hours of full access granted per ad watch, indexed by fullVersionByAdTimeIdx; with one entry
     * the index always wraps to 0.
     */
    private val fullVersionHours = listOf(1)

    fun init(context: Context) {
        this.context = context

        // Load (or create) the freeVersion class and its information.
        val savedFreeVersion = SharedPrefsUtil.FreeVersion.getFreeVersion(context)

        if (savedFreeVersion == null) {
            freeVersion = FreeVersion()
            save(context)
        } else {
            freeVersion = savedFreeVersion
        }

        // Check if the free chances must be reset again.
        if (freeVersion.lastTimeFirstNotFreePictogramOpened != null) {
            val now = Date()

            // Clamped to zero, so a clock moved backwards never triggers an early reset.
            val seconds =
                getSecondsBetweenDates(now, freeVersion.lastTimeFirstNotFreePictogramOpened!!)

            // Is it time to reset free chances again?
            if (freeVersion.secondsToUnlockFreeChances <= seconds) {
                freeVersion.freeOpenPictogramChances = AppConstants.FreeVersion.DEFAULT_OPEN_PICTOGRAM_CHANCES
                freeVersion.lastTimeFirstNotFreePictogramOpened = null
                save(this.context)
            }
        }
    }

    /**
     * In case there is some change to the free version data, it will be stored in the app preferences.
     * @param context
     */
    fun save(context: Context) {
        SharedPrefsUtil.FreeVersion.setFreeVersion(context, freeVersion)
    }


    /**
     * Get the difference in seconds
     */
    fun getSecondsBetweenDates(date1: Date, date2: Date): Long {
        val diffInMs: Long = date1.time - date2.time
        val diffInSec = diffInMs / 1000
        // Negative differences return 0; e.g. date1 1500 ms before date2 gives 0, and 2999 ms
        // after gives 2 by truncation.
        return if (diffInSec < 0) 0 else diffInSec
    }

    /**
     * Show restricted app version errors.
     * FALSE: Means the action should not be performed
     * TRUE: If the app can or should perform the action
     */
    fun handleCreateUpdatePictogram(pictogram: Pictogram): Boolean {
        if (PurchasesManager.hasFullVersion()) return true

        // Uses <=, so with a limit of N the counter can pass from 0 to N+1, allowing N+1
        // creations.
        if (FreeVersionManager.freeVersion.maxFullVersionPictogramsCreation <= AppConstants.FreeVersion.DEFAULT_MAX_FULL_VERSION_PICTOGRAMS_CREATION) {
            FreeVersionManager.freeVersion.maxFullVersionPictogramsCreation+= 1
            save(context)
            return true
        }

        return false
    }

    /**
     * Show restricted app version errors.
     * FALSE: Means the action should not be performed
     * TRUE: If the app can or should perform the action
     */
    fun handlePictogramOpened(pictogram: Pictogram): Boolean {
        if (PurchasesManager.hasFullVersion() || pictogram.isFree)
            return true

        // Always true here because free pictograms returned above.
        if (!pictogram.isFree) {

            // The user still have free chances to open/unlock premium pictograms.
            if (FreeVersionManager.freeVersion.freeOpenPictogramChances > 0) {
                // If it is the first time the user use the free chances, then save current datetime for the cooldown.
                if (FreeVersionManager.freeVersion.lastTimeFirstNotFreePictogramOpened == null) {
                    // Only the first spend starts the cooldown; later opens keep the original
                    // timestamp.
                    FreeVersionManager.freeVersion.lastTimeFirstNotFreePictogramOpened = Date()
                }
                FreeVersionManager.freeVersion.freeOpenPictogramChances--
                save(context)
                return true
            }
        }

        return false
    }

    fun handleRewardAdWatched() {
        freeVersion.lastTimeWatchedAd = Date()

        // Cycles through fullVersionHours, returning to index 0 after the last entry.
        if (freeVersion.fullVersionByAdTimeIdx >= fullVersionHours.size - 1) {
            freeVersion.fullVersionByAdTimeIdx = 0
        } else {
            freeVersion.fullVersionByAdTimeIdx++
        }

        save(context)
    }

    /**
     * Calculates if there is any time remaining on the full version ad reward.
     */
    fun hasFullVersionByAd(): Boolean {
        // -1 marks that no ad has granted access yet.
        if (freeVersion.fullVersionByAdTimeIdx == -1) return false

        val lastTimeWatchedAd = freeVersion.lastTimeWatchedAd
        if (lastTimeWatchedAd != null) {
            // Reset the index when it no longer points into the hours list.
            try {
                // Indexed only to detect a stale stored index, e.g. after the hours list shrinks.
                fullVersionHours[FreeVersionManager.freeVersion.fullVersionByAdTimeIdx]
            } catch (e: IndexOutOfBoundsException) {
                freeVersion.fullVersionByAdTimeIdx = 0
                save(context)
            }

            val willBeValidUntil = DateUtil.sumHoursToDate(
                lastTimeWatchedAd, fullVersionHours[FreeVersionManager.freeVersion.fullVersionByAdTimeIdx]
            )
            // Access lasts until lastTimeWatchedAd plus the hours at the current index.
            return willBeValidUntil >= Date()
        }

        return false
    }

    fun getFullVersionHourIfWatchAd(): Int {
        // Mirrors handleRewardAdWatched: the next ad would move the index to idx+1 or wrap to 0;
        // an index past the end throws here.
        return if (FreeVersionManager.freeVersion.fullVersionByAdTimeIdx == fullVersionHours.size - 1) {
            fullVersionHours[0]
        } else {
            fullVersionHours[FreeVersionManager.freeVersion.fullVersionByAdTimeIdx + 1]
        }
    }

    fun canExport(): Boolean {
        return PurchasesManager.hasFullVersion()
    }

    fun canImport(): Boolean {
        return PurchasesManager.hasFullVersion()
    }
}
