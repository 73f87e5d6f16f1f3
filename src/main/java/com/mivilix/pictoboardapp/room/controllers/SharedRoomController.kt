/*
 * Export and import entry points: the two getAllInExportObj overloads read the whole database or a
 * chosen set of pictograms into an Export, and insertAllInExportObj writes an Export back. Each
 * call starts its own single-thread executor for one task and shuts it down straight away, so the
 * thread ends after that task. Each result comes back through a callback run on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import java.util.concurrent.Executors

class SharedRoomController : BaseRoomController() {

    interface GetAllInExportObjectCallback {
        fun exportObj(exportObj: Export)
    }

    companion object {

        @JvmStatic
        fun getAllInExportObj(getAllInExportObjectCallback: GetAllInExportObjectCallback) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(GetAllInExportObjTask(getAllInExportObjectCallback))
            executor.shutdown()
        }

        @JvmStatic
        fun insertAllInExportObj(exportObj: Export, callback: () -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(InsertAllInExportObjTask(exportObj, callback))
            executor.shutdown()
        }

        @JvmStatic
        fun getAllInExportObj(
            pictograms: List<Pictogram>,
            getAllInExportObjectCallback: GetAllInExportObjectCallback
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(GetAllInExportObjByPictogramsTask(pictograms, getAllInExportObjectCallback))
            executor.shutdown()
        }
    }


}
