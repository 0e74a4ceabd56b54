/*
 * Works like the two-button dialog but adds a text field, whose hint is supplied together with the
 * labels. Title, labels and hint are applied only in onCreateView, so setOnClickListener must run
 * before the dialog is shown. The first button calls OnFirstButtonClick and dismisses. The second
 * calls OnSecondButtonClick and leaves the dialog open, so the caller must close it. The field is
 * reached through getTextFromEditText.
 */
package com.torvimex.iba.biogasapp.DialogFragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;

public class SendMsgDialogFragment extends DialogFragment {

    Button firsrtClick;
    Button secondClick;
    SetOnClickListener onClickListener;
    EditText dialogEdit;
    String title;
    String first;
    String second;
    private TextView dialogTitle;
    String hint;

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.send_msg_dialog_frag_layout, container, false);
        dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        firsrtClick = (Button) contentView.findViewById(R.id.btnClickAll);
        secondClick = (Button) contentView.findViewById(R.id.btnClickSpecific);
        dialogEdit = (EditText) contentView.findViewById(R.id.dialogEdit);
        dialogTitle.setText(title);
        firsrtClick.setText(first);
        secondClick.setText(second);
        dialogEdit.setHint(hint);
        firsrtClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnFirstButtonClick();
                }
                SendMsgDialogFragment.this.dismiss();
            }
        });
        // Unlike the first button, this one does not dismiss, so the listener decides when the
        // dialog closes.
        secondClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnSecondButtonClick();
                }
            }
        });
        return contentView;
    }

    public void setOnClickListener(SetOnClickListener onClickListener, String title, String first, String second, String hint) {
        this.onClickListener = onClickListener;
        this.title = title;
        this.first = first;
        this.second = second;
        this.hint = hint;
    }

    /**
     * Returns the EditText itself typed as a View, so callers cast it to read the text. It is null
     * until onCreateView has run.
     */
    public View getTextFromEditText() {
        return dialogEdit;
    }
}
