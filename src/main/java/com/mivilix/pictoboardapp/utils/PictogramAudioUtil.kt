/*
 * Plays a pictogram's sound either from a recorded audio file through the ExoPlayer wrapper or by
 * text-to-speech, and shows a styled toast when there is nothing to play. The optional end
 * callback is called when speech completes or errors, when a file reaches its end, when a running
 * file is stopped, or when there is nothing to play, so callers can reset their state. Playing a
 * file first stops any speech in progress.
 */
package com.mivilix.pictoboardapp.utils

import android.content.Context
import android.graphics.Color
import android.widget.Toast
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.google.android.exoplayer2.Player
import com.muddzdev.styleabletoast.StyleableToast
import net.gotev.speech.Speech
import net.gotev.speech.TextToSpeechCallback

class PictogramAudioUtil {

    companion object {
        fun showToast(context: Context, message: String) {
            StyleableToast.Builder(context)
                    .text(message)
                    .textColor(Color.WHITE)
                    .font(R.font.font_diner_swanky)
                    .textSize(16f)
                    .length(Toast.LENGTH_LONG)
                    .backgroundColor(context.resources.getColor(R.color.google_yellow))
                    .iconStart(R.drawable.icons8_puzzle_red_100)
                    .show()
        }

        interface OnPlayPictogramAudioEvent {
            fun onEnd()
        }

        fun playPictogramAudio(context: Context, pictogramAudio: PictogramAudio?, onPlayPictogramAudioEvent: OnPlayPictogramAudioEvent? = null) {
            // A null pictogramAudio, or any type other than Audio, falls to the text-to-speech
            // branch.
            if (pictogramAudio?.audioType == PictogramAudio.AudioType.Audio) {

                val audioFilePath = if (!pictogramAudio?.audioPath.isNullOrEmpty()) pictogramAudio?.audioPath else null

                audioFilePath?.let {
                    // Acts as a toggle: if a file is already playing, this call only stops it and
                    // reports the end, without starting the new file.
                    if (ExoPlayerManager.isPlaying()) {
                        ExoPlayerManager.stop()
                        onPlayPictogramAudioEvent?.onEnd()
                        return
                    }

                    Speech.getInstance().stopTextToSpeech()
                    ExoPlayerManager.playFile(context, it, object : ExoPlayerManager.ExoPlayerEventListener {
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            // Only the ended state reports completion; other state changes are
                            // ignored.
                            if (playbackState == Player.STATE_ENDED) {
                                onPlayPictogramAudioEvent?.onEnd()
                            }
                        }

                    })
                } ?: run {
                    // Audio type but no usable path: the end is reported before the toast is
                    // shown.
                    onPlayPictogramAudioEvent?.onEnd()
                    showToast(context, context.getString(R.string.there_is_not_audio_to_speech))
                }

            } else {
                val textToSpeech = pictogramAudio?.textToSpeech
                if (textToSpeech.isNullOrEmpty()) {
                    showToast(context, context.getString(R.string.there_is_not_text_to_speech))
                    onPlayPictogramAudioEvent?.onEnd()
                    return
                }
                // Missing pitch, rate or locale fall back to 1, 1 and the device locale.
                Speech.getInstance().setTextToSpeechPitch(pictogramAudio?.pitch ?: 1f)
                Speech.getInstance().setTextToSpeechRate(pictogramAudio?.speechRate ?: 1f)
                val localeStr = pictogramAudio?.localeStr
                        ?: LocaleManager.getCurrentDeviceLocale(context)
                Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(localeStr))
                // Stopping first cuts off any speech still running so the new text starts at once.
                Speech.getInstance().stopTextToSpeech()
                // Both completion and error report the end, so the caller is not left waiting.
                Speech.getInstance().say(pictogramAudio?.textToSpeech.toString(), object : TextToSpeechCallback {
                    override fun onStart() {
                    }

                    override fun onCompleted() {
                        onPlayPictogramAudioEvent?.onEnd()
                    }

                    override fun onError() {
                        onPlayPictogramAudioEvent?.onEnd()
                    }
                })
            }
        }
    }
}
