// Stand-in for mobile-ffmpeg's FFmpeg (video transcoding, a plain stand-in): decodes nothing. For a
// command "-i <input> ... <output>" it writes a one-frame 1x1 placeholder GIF to the output (the
// last argument) and reports success; it reports failure (1) when the input file is missing or
// the output cannot be written. The callback runs on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.hzy.libp7zip.P7ZipApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FFmpeg {

    private static final byte[] PLACEHOLDER_GIF = {
            'G', 'I', 'F', '8', '9', 'a',
            1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 'D', 1, 0,
            ';'
    };

    private static long lastExecutionId = 3000;

    public static long executeAsync(String command, final ExecuteCallback callback) {
        final long executionId = ++lastExecutionId;
        // Runs here before returning and writes a placeholder; the library transcodes in the
        // background.
        final int returnCode = run(P7ZipApi.split(command));
        new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, returnCode));
        return executionId;
    }

    private static int run(List<String> args) {
        int input = args.indexOf("-i");
        if (input < 0 || input + 1 >= args.size() - 1 || !new File(args.get(input + 1)).isFile()) {
            return 1;
        }
        try (FileOutputStream out = new FileOutputStream(args.get(args.size() - 1))) {
            out.write(PLACEHOLDER_GIF);
            return Config.RETURN_CODE_SUCCESS;
        } catch (IOException e) {
            return 1;
        }
    }
}
