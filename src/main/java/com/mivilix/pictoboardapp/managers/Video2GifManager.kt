/*
 * Runs an FFmpeg command string asynchronously through mobile-ffmpeg and reports start, success or
 * failure to a ConversionCallBack. onStart fires synchronously before execution begins, while the
 * outcome arrives later through ExecuteCallback.apply. The caller supplies the whole command,
 * including input and output paths.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg

class Video2GifManager {

    interface ConversionCallBack{
        fun onStart()
        fun onProgress(message:String)
        fun onSuccess()
        fun onFailure(message:String)
    }

    companion object{
        @JvmStatic fun conversion(context: Context, cmd: String,conversionCallBack: ConversionCallBack) {



            conversionCallBack.onStart()
            FFmpeg.executeAsync(cmd, object : ExecuteCallback {
                override fun apply(executionId: Long, returnCode: Int) {
                    // Only RETURN_CODE_SUCCESS counts as success; cancellation and every other
                    // code reach onFailure with the return code as its decimal string.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {


                        conversionCallBack.onSuccess()
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        //ERROR
                        conversionCallBack.onFailure(returnCode.toString())
                    } else {
                        //ERROR
                        String.format("Async command execution failed with rc=%d.", returnCode)


                        conversionCallBack.onFailure(returnCode.toString())
                    }
                }
            })
        }

    }

}
