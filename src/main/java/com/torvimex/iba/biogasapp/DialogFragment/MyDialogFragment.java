/*
 * Shows a full-screen translucent dialog with a title and two buttons. The labels and click
 * callbacks come from setOnClickListener. These values reach the views only in onCreateView, so
 * setOnClickListener must be called before the dialog is shown. Either button calls the matching
 * listener method when a listener is set and then dismisses the dialog.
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
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;

public class MyDialogFragment extends DialogFragment {

    Button firsrtClick;
    Button secondClick;
    SetOnClickListener onClickListener;
    String title;
    String first;
    String second;
    TextView dialogTitle;

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the fade animation is
        // applied only when a dialog window exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has no effect once the dialog has been created, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.my_dialog_frag_layout, container, false);
        firsrtClick = (Button) contentView.findViewById(R.id.btnClickAll);
        secondClick = (Button) contentView.findViewById(R.id.btnClickSpecific);
        dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        firsrtClick.setText(first);
        secondClick.setText(second);
        firsrtClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the button still closes the dialog.
                if (onClickListener != null) {
                    onClickListener.OnFirstButtonClick();
                }
                MyDialogFragment.this.dismiss();
            }
        });
        secondClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnSecondButtonClick();
                }
                MyDialogFragment.this.dismiss();
            }
        });
        return contentView;
    }

    /**
     * Only stores the values. Views that already exist keep their old text.
     */
    public void setOnClickListener(SetOnClickListener onClickListener, String title, String first, String second) {
        this.onClickListener = onClickListener;
        this.title = title;
        this.first = first;
        this.second = second;
    }
}
