package com.mivilix.pictoboardapp.ui

import android.content.Intent
import android.widget.Toast
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.mivilix.pictoboardapp.constants.AppConstants

/**
 * A YouTube player host that recovers from a failed initialisation: a user-recoverable error shows
 * YouTube's recovery dialog, and coming back from it initialises the player again.
 */
abstract class YouTubeFailureRecoveryActivity : YouTubeBaseActivity(),
    YouTubePlayer.OnInitializedListener {
    /**
     * Request code of the recovery dialog, matched again in onActivityResult.
     */
    private val recoveryDialogRequest = 1

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        errorReason: YouTubeInitializationResult,
    ) {
        if (errorReason.isUserRecoverableError) {
            // The dialog's outcome comes back through onActivityResult with recoveryDialogRequest.
            errorReason.getErrorDialog(this, recoveryDialogRequest).show()
        } else {
            // Other errors only show the reason, and no retry follows.
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The retry happens whatever resultCode is, so backing out of the dialog also initialises
        // again.
        if (requestCode == recoveryDialogRequest) {
            // The user performed a recovery action: retry the initialisation.
            getYouTubePlayerProvider().initialize(AppConstants.DEVELOPER_KEY, this)
        }
    }

    /**
     * Subclasses return their player view or fragment so a retry can initialise it again.
     */
    protected abstract fun getYouTubePlayerProvider(): YouTubePlayer.Provider
}
