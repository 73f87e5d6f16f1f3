package com.mivilix.pictoboardapp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.mivilix.pictoboardapp.R

/**
 * Asks whether to delete the pictogram shown by VideoPlayerActivity. Confirming answers with result
 * code 123, the code the player compares against; cancelling (or back) answers RESULT_CANCELED.
 */
class DeletePictogramActivity : AppCompatActivity() {
    /**
     * Must equal the code VideoPlayerActivity checks. It differs from RESULT_OK (-1), so a plain
     * OK test would miss a delete.
     */
    private val deleteResultCode = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_pictogram)

        findViewById<Button>(R.id.deletePictogramConfirmBtn).setOnClickListener {
            // An empty intent is enough, because the caller reads only the result code.
            setResult(deleteResultCode, Intent())
            finish()
        }
        findViewById<Button>(R.id.deletePictogramCancelBtn).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
