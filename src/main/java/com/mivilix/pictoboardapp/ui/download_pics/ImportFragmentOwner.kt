package com.mivilix.pictoboardapp.ui.download_pics

/**
 * What an import result needs to reach the download screen: the download it came from, which
 * holds the fragment.
 */
interface ImportFragmentOwner {
    /**
     * ImportAction implements this and passes itself to ImportResultAction.
     */
    val downloadAction: DownloadAction
}
