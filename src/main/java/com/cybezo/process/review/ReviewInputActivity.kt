/*
 * Shows a single borderless text field that fills the page and returns its text through the bar's
 * confirm button. onCreate reads the extras written by newIntent and prefers text saved across
 * recreation. onSaveInstanceState stores the current text under the same "content" key, so edits
 * survive a rotation.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper

/**
 * Edits one piece of text of a review (such as its name or description). The text comes in and
 * goes back under "content"; "max" (when positive) caps its length and "hint" is shown while it is
 * empty. Confirming returns RESULT_OK with the text; going back returns nothing.
 */
class ReviewInputActivity : BaseActionBarActivity() {
    private lateinit var input: EditText

    companion object {
        /**
         * A max of 0 or less means no length cap.
         */
        fun newIntent(context: Activity, max: Int, content: String, hint: String): Intent {
            val intent = Intent(context, ReviewInputActivity::class.java)
            intent.putExtra("max", max)
            intent.putExtra("content", content)
            intent.putExtra("hint", hint)
            return intent
        }
    }

    override fun getPageTitle(): String {
        return ReviewInputActivity::class.java.simpleName
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .setBackVisible(true)
                .setOnBackClickListener(View.OnClickListener { finish() })
                .setRightText(getString(R.string.ok))
                .setRightClickListener(View.OnClickListener {
                    val result = Intent()
                    result.putExtra("content", input.text.toString())
                    setResult(Activity.RESULT_OK, result)
                    finish()
                })
        actionLayoutManager.setParams(builder.build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        input = EditText(this)
        val padding = SystemHelper.dpToPx(this, 16f)
        input.setPadding(padding, padding, padding, padding)
        input.gravity = Gravity.TOP or Gravity.START
        input.setBackgroundResource(android.R.color.transparent)
        val max = intent.getIntExtra("max", 0)
        // With max 20, the LengthFilter stops typing past 20 characters and cuts longer pasted
        // text; it also cuts incoming content that is too long when setText runs below. The
        // default of 0 leaves the field unlimited.
        if (max > 0) {
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
        }
        input.hint = intent.getStringExtra("hint")
        // Saved text wins over the extra, so edits made before recreation are kept.
        val content = savedInstanceState?.getString("content") ?: intent.getStringExtra("content")
        if (content != null) {
            input.setText(content)
            // Moves the cursor to the end; with no content the field starts empty and only the
            // hint shows.
            input.setSelection(input.text.length)
        }
        setContentView(input)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("content", input.text.toString())
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.finishActivityAnimation(this)
    }
}
