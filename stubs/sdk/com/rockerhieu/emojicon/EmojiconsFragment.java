// Stand-in for the Emojicon library (not served): the emoji panel, a grid of common emoji (this
// stand-in has no sticker sets, so "SHOW_STICKER" adds none); a tap reports the emoji, and input()
// writes it into a text field in place of the selection.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDE31",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF89", "\uD83D\uDD25", "\u2705"};

    private static final int PER_ROW = 8;

    private EmojiconGridFragment.OnEmojiconClickedListener listener;

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout grid = new LinearLayout(inflater.getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < EMOJI.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(inflater.getContext());
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(inflater.getContext());
            cell.setText(EMOJI[i]);
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            Emojicon emojicon = Emojicon.fromChars(EMOJI[i]);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmojiconClicked(emojicon);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return grid;
    }

    /** Writes the emoji into the field in place of its selection (at the cursor when none). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
