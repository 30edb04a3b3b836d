/*
 * Shows six single-digit number boxes in a row and moves focus between them as the user types. A
 * digit moves focus on to the next box, and delete on an empty box clears the previous box and
 * focuses it. Each text change rebuilds the code from all boxes, so the listener always gets the
 * whole current code, not just the changed digit.
 */
package com.iot.industry.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Verification code input: a row of one-digit boxes. Typing a digit moves on to the next box,
 * delete on an empty box goes back one; the listener hears each digit, each deletion and the
 * whole code once every box is filled.
 */
public class CodeInputView extends LinearLayout {

    private static final int CODE_LENGTH = 6;

    private final EditText[] mBoxes = new EditText[CODE_LENGTH];
    private OnInputListener mListener;

    public interface OnInputListener {
        void onInput(int position, char itemView, String text);

        void onDelete(String text);

        void onComplete(String text);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // The watcher and key listener of each box need their own index, so it is copied into
            // a final local.
            final int position = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The length filter keeps each box to one character, so the joined boxes hold at most
            // six digits.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(position, s);
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete on a box that still has a digit returns false and is left to the
                // EditText. On an empty box after the first, this steps back. Its setText("")
                // fires the previous box's watcher, which reports onDelete.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mBoxes[position].length() == 0 && position > 0) {
                    mBoxes[position - 1].requestFocus();
                    mBoxes[position - 1].setText("");
                    return true;
                }
                return false;
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            mBoxes[i] = box;
        }
    }

    private void onBoxChanged(int position, Editable s) {
        String code = getCode();
        if (s.length() == 0) {
            if (mListener != null) {
                mListener.onDelete(code);
            }
            return;
        }
        // The last box keeps focus after its digit.
        if (position < CODE_LENGTH - 1) {
            mBoxes[position + 1].requestFocus();
        }
        if (mListener != null) {
            mListener.onInput(position, s.charAt(0), code);
            // Completion is judged by the joined length, not by the box typed in. For example,
            // digits in boxes 0 to 4 give "12345", of length 5, so onComplete does not fire; a
            // digit in box 5 makes the length 6 and fires it.
            if (code.length() == CODE_LENGTH) {
                mListener.onComplete(code);
            }
        }
    }

    private String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            code.append(box.getText());
        }
        return code.toString();
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    public void requestFocusAtFirst() {
        mBoxes[0].requestFocus();
    }
}
