/*
 * A notepad screen. The controller is asked for the saved note as soon as the views are bound, and
 * initNote is the public entry that puts the note text into the editor. The title bar's right Save
 * button sends the editor's full text through the controller, and the back arrow closes the screen
 * without saving.
 */
package com.soldevik.travel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.ImageButton;

import com.soldevik.travel.R;
import com.soldevik.travel.controller.NoteActivityController;
import com.soldevik.travel.view.TitleBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 记事本：打开时读取，保存时提交
 */
public class NoteActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.edit_note)
    EditText editNote;

    private NoteActivityController controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.translate_note));
        titlebar.setRightText(getResources().getString(R.string.save));
        titlebar.setOnItemClickListener(this);
        titlebar.setOnRightClickListener(this);
        controller = new NoteActivityController(this);
        controller.get_notepad();
    }

    public void initNote(String notepad) {
        editNote.setText(notepad);
    }

    @Override
    public void onRightClick() {
        // Sends the text as typed, untrimmed, and an empty editor is sent as an empty string.
        controller.user_notepad(editNote.getText().toString());
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Required by the listener interface; only the right text button is used here.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
    }
}
