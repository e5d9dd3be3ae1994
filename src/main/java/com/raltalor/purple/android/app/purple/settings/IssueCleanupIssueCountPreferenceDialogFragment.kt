/*
 * Shows a numeric input dialog for the issue cleanup issue count preference and writes the entered
 * value back to it. The text is taken from the preference on first creation, or from the saved
 * state after recreation, and is put into the system EditText in onBindDialogView. While the user
 * types, the positive button is enabled only for a number above zero. On a positive close the
 * string goes through the preference's change listener before it is stored.
 */
package com.raltalor.purple.android.app.purple.settings

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Custom dialog fragment for issue cleanup issue count.
 */
class IssueCleanupIssueCountPreferenceDialogFragment : PreferenceDialogFragmentCompat() {

    /**
     * Initial text for the EditText when the view is bound: the preference value on first
     * creation, otherwise the restored saved value.
     */
    private var text: CharSequence? = null

    private var editText: EditText? = null

    /**
     * The base class resolves preference from the key argument set in newInstance, so the cast
     * fails if that key belongs to another preference type.
     */
    private val issueCountPreference: IssueCleanupIssueCountPreference
        get() = preference as IssueCleanupIssueCountPreference

    override fun needInputMethod(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = if (savedInstanceState == null) {
            issueCountPreference.text
        } else {
            savedInstanceState.getCharSequence(SAVE_STATE_TEXT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(SAVE_STATE_TEXT, text)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val editText = view.findViewById<EditText>(android.R.id.edit)!!.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            isLongClickable = false
            filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENTH))
            requestFocus()
            setText(this@IssueCleanupIssueCountPreferenceDialogFragment.text)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(query: CharSequence?, start: Int, count: Int, after: Int) {
                    // No implementation
                }

                override fun onTextChanged(query: CharSequence, start: Int, before: Int, count: Int) {
                    (dialog as? AlertDialog)?.let { dialog ->
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let { positiveButton ->
                            val newValue = query.toString().run {
                                // The input is digits only and at most MAX_INPUT_LENTH characters
                                // long. Empty text disables the button, "0" disables it and "12"
                                // enables it.
                                if (isNotEmpty()) Integer.parseInt(trim()) > 0
                                else false
                            }
                            positiveButton.isEnabled = newValue
                        }
                    }
                }

                override fun afterTextChanged(query: Editable?) {
                    // No implementation
                }
            })
            // Inside apply, text is the EditText's own content, so this puts the cursor after the
            // restored value.
            setSelection(text?.length ?: 0)
        }
        checkNotNull(editText) { "Dialog view must contain an EditText with id @android:id/edit" }
        this.editText = editText
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            val value = editText!!.text.toString()
            // The value is stored only if the change listener accepts it; a negative close leaves
            // the preference untouched.
            if (issueCountPreference.callChangeListener(value)) {
                issueCountPreference.text = value
            }
        }
    }

    companion object {

        private const val MAX_INPUT_LENTH = 4

        private const val SAVE_STATE_TEXT = "IssueCleanupIssueCountPreferenceDialogFragment.text"

        /**
         * Create a new instance of this fragment.
         */
        fun newInstance(key: String): IssueCleanupIssueCountPreferenceDialogFragment {
            return IssueCleanupIssueCountPreferenceDialogFragment().apply {
                // The base class reads the preference key from this "key" argument.
                arguments = Bundle(1).apply {
                    putString("key", key)
                }
            }
        }
    }
}
