/*
 * Single-field text editor used by other screens: the "title", "data", "lines" and "type" extras
 * set the header, initial text, visible height and keyboard. Tapping the title bar's right item
 * returns the text and the echoed "position" with RESULT_OK. Empty input is refused with a toast,
 * and going back closes the screen without setting a result.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;

public class EditViewActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener {

    /**
     * Callers pass this as the "type" extra to get a decimal number keyboard.
     */
    public static final String type_num = "num";
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.editview)
    EditText editview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editview);
        ButterKnife.bind(this);
        titlebar.setOnItemClickListener(this);
        titlebar.setRightText(getResources().getString(R.string.finish));
        titlebar.setTitleText(getIntent().getStringExtra("title"));
        editview.setText(getIntent().getStringExtra("data"));
        titlebar.setOnRightClickListener(this);
        // Defaults to one visible line when the caller sends no "lines" extra.
        editview.setLines(getIntent().getIntExtra("lines",1));
        if (getIntent().getStringExtra("type") != null) {
            if (getIntent().getStringExtra("type").equals(type_num)) {
                editview.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    public void onRightClick() {
        if (editview.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.content_is_null));
        } else {
            // The launching intent is reused, so the caller's extras go back too, with "data"
            // replaced by the edited text.
            Intent intent = getIntent();
            intent.putExtra("data", editview.getText().toString());
            // Echoes "position" so the caller knows which list row the text is for; defaults to 0.
            intent.putExtra("position",getIntent().getIntExtra("position",0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
