/*
 * Fragment screen that translates typed or dictated text between two user-chosen languages and
 * reads the translation aloud. The left and right language labels each carry a display name as
 * text, a translation id as their default tag, and a speech language code under the R.id.nuance_id
 * tag; all three are saved through SharePreferenceUtil under translate_left_* and
 * translate_right_* keys. Typed text, or text recognised from speech, goes through goTranslate to
 * the controller, while the public translateResult and stopLoading let outside code deliver the
 * result and end the loading spinner. Recognition and speech synthesis share one lazily created
 * SpeechKit session. The State enum drives both the voice button label and what a tap on it does.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CalculatorActivity;
import com.soldevik.travel.activity.HelpActivity;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.NoteActivity;
import com.soldevik.travel.controller.TranslateFragmentController;
import com.soldevik.travel.nuance.Configuration;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.TitleBarView;
import com.gyf.barlibrary.ImmersionBar;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

/**
 * A simple {@link Fragment} subclass.
 */
public class TranslateFragment extends AbstractFragment implements TextView.OnEditorActionListener, AudioPlayer.Listener {


    /**
     * Captured in initView and used as the Context for intents, the language dialog, the speech
     * session and the earcons.
     */
    private Activity activity;
    /**
     * One builder is reused by both language pickers. Each createDialog call resets its title,
     * items and listeners, so the latest call decides which label a choice updates.
     */
    private AlertDialog.Builder builderList;
    /**
     * Built in initView with this fragment passed in.
     */
    private TranslateFragmentController controller;

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_translate_left)
    TextView tvTranslateLeft;
    @BindView(R.id.btn_change)
    ImageButton btnChange;
    @BindView(R.id.tv_translate_right)
    TextView tvTranslateRight;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.tv_clear)
    ImageButton tvClear;
    @BindView(R.id.tv_search)
    ImageButton tvSearch;
    @BindView(R.id.img_loading)
    ImageView imgLoading;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_listen)
    TextView tvListen;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_calculator)
    TextView tvCalculator;
    @BindView(R.id.tv_help)
    TextView tvHelp;

    /**
     * Speech synthesis in progress; set to null once audio arrives or on error.
     */
    private Transaction ttsTransaction;
    /**
     * Recognition in progress; set only by recognize and used by stopRecording and cancel.
     */
    private Transaction recoTransaction;
    /**
     * Created by whichever of recognize or synthesize runs first, then shared; the audio player
     * listener is attached once, at creation.
     */
    private Session speechSession;
    private Audio startEarcon, stopEarcon, errorEarcon;
    /**
     * Starts IDLE; setState keeps the voice button label in step with it.
     */
    private State state = State.IDLE;
    /**
     * Taken from imgLoading in onCreateView; started by goTranslate and stopped by stopLoading.
     */
    private AnimationDrawable loadingAnimation;

    public TranslateFragment() {
        // Required empty public constructor
    }

    /**
     * 碎片简单工厂方法 统一的创建fragment接口
     */
    public static TranslateFragment newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        TranslateFragment fragment = new TranslateFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_translate;
    }


    /**
     * activity must be assigned before loadEarcons, because the Audio constructors there use it as
     * their Context.
     */
    @Override
    protected void initView() {
        activity = getActivity();
        controller = new TranslateFragmentController(this);
        loadEarcons();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Binding must come first; every @BindView field is null until this runs.
        ButterKnife.bind(this, mRootView);
        // The bound view serves as the status-bar placeholder for the immersive bar.
        ImmersionBar.with(this)
                .statusBarView(view)
                .init();

        titlebar.setTitleText("AI" + getResources().getString(R.string.main_tab_translate));
        titlebar.hideBack();
        setState(State.IDLE);
        // Restores the left language, falling back to index 0 of three parallel arrays (names,
        // translation ids, speech ids) that must stay aligned by index. The right side falls back
        // to index 1, so on a fresh install the pair is the first two entries.
        tvTranslateLeft.setText(SharePreferenceUtil.getPrefString("translate_left_name", getResources().getStringArray(R.array.translate_name)[0]));
        tvTranslateLeft.setTag(SharePreferenceUtil.getPrefString("translate_left_id", getResources().getStringArray(R.array.translate_id)[0]));
        tvTranslateLeft.setTag(R.id.nuance_id, SharePreferenceUtil.getPrefString("translate_left_nuance_id", getResources().getStringArray(R.array.translate_id_nuance)[0]));

        tvTranslateRight.setText(SharePreferenceUtil.getPrefString("translate_right_name", getResources().getStringArray(R.array.translate_name)[1]));
        tvTranslateRight.setTag(SharePreferenceUtil.getPrefString("translate_right_id", getResources().getStringArray(R.array.translate_id)[1]));
        tvTranslateRight.setTag(R.id.nuance_id, SharePreferenceUtil.getPrefString("translate_right_nuance_id", getResources().getStringArray(R.array.translate_id_nuance)[1]));

        // The cast requires the layout to give imgLoading an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) imgLoading.getDrawable();
        editContent.setOnEditorActionListener(this);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button shows only for non-blank text: "  " hides it, while " a" shows
                // it.
                if (editContent.getText().toString().trim().length() > 0) {
                    tvSearch.setVisibility(View.VISIBLE);
                } else {
                    tvSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void onSaveState(Bundle outState) {


    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick({R.id.btn_change, R.id.tv_calculator, R.id.tv_clear, R.id.tv_search, R.id.tv_translate_left, R.id.tv_translate_right, R.id.tv_voice,
            R.id.tv_note, R.id.tv_listen, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_note:
                // An empty userId, which is also the default when the key is missing, sends the
                // user to log in instead of opening notes.
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, NoteActivity.class));
                }
                break;
            case R.id.tv_calculator:
                startActivity(new Intent(activity, CalculatorActivity.class));
                break;
            case R.id.tv_clear:
                // Clearing fires the TextWatcher, which hides the search button.
                editContent.setText("");

                break;
            case R.id.tv_search:
                ViewUtils.hideKeyboard(activity);
                goTranslate();

                break;
            case R.id.tv_help:
                startActivity(new Intent(activity, HelpActivity.class));

                break;
            case R.id.tv_translate_left:
                // isLeft true makes the chosen language save under the translate_left_* keys.
                createDialog(getResources().getString(R.string.select_language),
                        getResources().getStringArray(R.array.translate_name),
                        getResources().getStringArray(R.array.translate_id),
                        tvTranslateLeft, true);
                break;
            case R.id.tv_translate_right:
                createDialog(getResources().getString(R.string.select_language),
                        getResources().getStringArray(R.array.translate_name),
                        getResources().getStringArray(R.array.translate_id),
                        tvTranslateRight, false);
                break;
            case R.id.tv_listen:
                synthesize();
                break;
            case R.id.btn_change:

                // The swap writes the right label's name and ids under the left keys and the
                // left's under the right keys, all six before any read, so no temporary is needed
                // because the views still hold the old values. Both labels are then reloaded from
                // preferences, keeping views and stored values identical: with left at index 0 and
                // right at index 1, afterwards left shows index 1 and right shows index 0.
                SharePreferenceUtil.putInfo("translate_left_name", tvTranslateRight.getText().toString());
                SharePreferenceUtil.putInfo("translate_left_id", tvTranslateRight.getTag().toString());
                SharePreferenceUtil.putInfo("translate_left_nuance_id", tvTranslateRight.getTag(R.id.nuance_id).toString());

                SharePreferenceUtil.putInfo("translate_right_name", tvTranslateLeft.getText().toString());
                SharePreferenceUtil.putInfo("translate_right_id", tvTranslateLeft.getTag().toString());
                SharePreferenceUtil.putInfo("translate_right_nuance_id", tvTranslateLeft.getTag(R.id.nuance_id).toString());

                tvTranslateLeft.setText(SharePreferenceUtil.getPrefString("translate_left_name", getResources().getStringArray(R.array.translate_name)[0]));
                tvTranslateLeft.setTag(SharePreferenceUtil.getPrefString("translate_left_id", getResources().getStringArray(R.array.translate_id)[0]));
                tvTranslateLeft.setTag(R.id.nuance_id, SharePreferenceUtil.getPrefString("translate_left_nuance_id", getResources().getStringArray(R.array.translate_id_nuance)[0]));


                tvTranslateRight.setText(SharePreferenceUtil.getPrefString("translate_right_name", getResources().getStringArray(R.array.translate_name)[1]));
                tvTranslateRight.setTag(SharePreferenceUtil.getPrefString("translate_right_id", getResources().getStringArray(R.array.translate_id)[1]));
                tvTranslateRight.setTag(R.id.nuance_id, SharePreferenceUtil.getPrefString("translate_right_nuance_id", getResources().getStringArray(R.array.translate_id_nuance)[1]));

                break;
            case R.id.tv_voice:
                // One button steps through recognition: IDLE starts it, LISTENING ends recording
                // so the audio is still processed, and PROCESSING cancels and returns to IDLE.
                switch (state) {
                    case IDLE:
                        recognize();
                        break;
                    case LISTENING:
                        stopRecording();

                        break;
                    case PROCESSING:
                        cancel();
                        break;
                }
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        Logger.i("actionId:" + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(activity);
            goTranslate();
            return true;
        }
        return false;
    }

    private void goTranslate() {
        // Only empty text is skipped; whitespace-only text such as "  " passes this untrimmed
        // length check.
        if (editContent.getText().toString().length() > 0) {
            loadingAnimation.start();
            imgLoading.setVisibility(View.VISIBLE);
            // The target is the right label's translation id, or an empty string when it has no
            // tag. The spinner keeps running until stopLoading is called.
            controller.translate(editContent.getText().toString(), tvTranslateRight.getTag() != null ? tvTranslateRight.getTag().toString() : "");
        }
    }

    private void createDialog(String title, String[] names, String[] ids, TextView textView, boolean isLeft) {
        if (builderList == null) {
            builderList = new AlertDialog.Builder(activity);
        }
        // Speech codes are looked up by the same index as names and ids, so the three arrays must
        // have the same length and order.
        String[] nuanceid = getResources().getStringArray(R.array.translate_id_nuance);
        builderList.setTitle(title);
        builderList.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A choice updates the label's text and both tags, then saves them under the
                // side's keys, so recognize and later launches see it.
                textView.setText(names[which]);
                textView.setTag(ids[which]);
                textView.setTag(R.id.nuance_id, nuanceid[which]);

                if (isLeft) {
                    SharePreferenceUtil.putInfo("translate_left_name", names[which]);
                    SharePreferenceUtil.putInfo("translate_left_id", ids[which]);
                    SharePreferenceUtil.putInfo("translate_left_nuance_id", nuanceid[which]);
                } else {
                    SharePreferenceUtil.putInfo("translate_right_name", names[which]);
                    SharePreferenceUtil.putInfo("translate_right_id", ids[which]);
                    SharePreferenceUtil.putInfo("translate_right_nuance_id", nuanceid[which]);
                }
                dialog.dismiss();
            }
        });
        // The cancel button adds no work of its own; the dialog just closes.
        builderList.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Back press or a tap outside also dismisses without changing the language.
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }


    public void translateResult(String result) {
        // Every translation result is spoken as soon as it is shown.
        tvResult.setText(result);
        synthesize();
    }

    public void stopLoading() {

        loadingAnimation.stop();
        imgLoading.setVisibility(View.GONE);
    }

    /**
     * Only IDLE, LISTENING and PROCESSING exist, so each case sets a label.
     */
    private void setState(State newState) {
        state = newState;
        switch (state) {
            case IDLE:
                tvVoice.setText(getResources().getString(R.string.recognize));
                break;
            case LISTENING:
                tvVoice.setText(getResources().getString(R.string.listening));
                break;
            case PROCESSING:
                tvVoice.setText(getResources().getString(R.string.processing));

                break;
        }
    }

    /**
     * Dictation with DetectionType.None records until stopRecording is called, from the voice
     * button or onPause. The language comes from the stored left speech code rather than the
     * label's tag. The null last earcon means no sound plays on cancel.
     */
    private void recognize() {
        Transaction.Options options = new Transaction.Options();
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setDetection(DetectionType.None);

        options.setLanguage(new Language(SharePreferenceUtil.getPrefString("translate_left_nuance_id", getResources().getStringArray(R.array.translate_id_nuance)[0])));
        options.setEarcons(startEarcon, stopEarcon, errorEarcon, null);
        if (speechSession == null) {
            speechSession = Session.Factory.session(activity, Configuration.SERVER_URI, "YOUR_NUANCE_APP_KEY");
            speechSession.getAudioPlayer().setListener(this);
        }
        // Callbacks drive the state: recording start moves to LISTENING, recording end to
        // PROCESSING, and success or error back to IDLE, with the error message shown as a toast.
        recoTransaction = speechSession.recognize(options, new Transaction.Listener() {
            @Override
            public void onStartedRecording(Transaction transaction) {
                super.onStartedRecording(transaction);
                Logger.i("onStartedRecording");
                setState(State.LISTENING);
            }

            @Override
            public void onFinishedRecording(Transaction transaction) {
                super.onFinishedRecording(transaction);
                Logger.i("onFinishedRecording");
                setState(State.PROCESSING);
            }

            @Override
            public void onRecognition(Transaction transaction, Recognition recognition) {
                super.onRecognition(transaction, recognition);
                // Setting the text also fires the TextWatcher, so the search button appears before
                // translation starts.
                editContent.setText(recognition.getText().toString());
                goTranslate();
                Logger.i("onRecognition");

            }

            @Override
            public void onSuccess(Transaction transaction, String s) {
                super.onSuccess(transaction, s);
                setState(State.IDLE);
                Logger.i("onSuccess");
            }

            @Override
            public void onError(Transaction transaction, String s, TransactionException e) {
                super.onError(transaction, s, e);
                Logger.i("onError");
                showToast(s);
                setState(State.IDLE);
            }
        });
    }

    /**
     * The start, stop and error sounds are loaded once from raw resources in
     * Configuration.PCM_FORMAT and passed to each recognition.
     */
    private void loadEarcons() {
        startEarcon = new Audio(activity, R.raw.sk_start, Configuration.PCM_FORMAT);
        stopEarcon = new Audio(activity, R.raw.sk_stop, Configuration.PCM_FORMAT);
        errorEarcon = new Audio(activity, R.raw.sk_error, Configuration.PCM_FORMAT);
    }

    /**
     * Speaks the current tvResult text in the right label's speech language, using "eng-USA" when
     * that tag is absent. It runs both on the listen tap and after each translation result.
     */
    private void synthesize() {
        Transaction.Options options = new Transaction.Options();
        options.setLanguage(new Language(tvTranslateRight.getTag(R.id.nuance_id) != null ? tvTranslateRight.getTag(R.id.nuance_id).toString() : "eng-USA"));

        if (speechSession == null) {
            speechSession = Session.Factory.session(activity, Configuration.SERVER_URI, "YOUR_NUANCE_APP_KEY");
            speechSession.getAudioPlayer().setListener(this);
        }
        Logger.i("nuance_id:" + tvTranslateRight.getTag(R.id.nuance_id).toString());
        ttsTransaction = speechSession.speakString(tvResult.getText().toString(), options, new Transaction.Listener() {
            @Override
            public void onAudio(Transaction transaction, Audio audio) {
                // The transaction is released as soon as its audio arrives; playback is reported
                // through the AudioPlayer listener methods.
                ttsTransaction = null;
                Logger.i("onAudio");
            }

            @Override
            public void onSuccess(Transaction transaction, String s) {

                Logger.i("onSuccess");
            }

            @Override
            public void onError(Transaction transaction, String s, TransactionException e) {
                Logger.i("onError");
                ttsTransaction = null;
            }
        });
    }

    /**
     * Playback callbacks only log; they do not change state.
     */
    @Override
    public void onBeginPlaying(AudioPlayer audioPlayer, Audio audio) {
        Logger.i("onBeginPlaying");
    }

    @Override
    public void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio) {
        Logger.i("onFinishedPlaying");

    }

    /**
     * Recognition phases; setState maps each to the voice button's label.
     */
    private enum State {
        IDLE, LISTENING, PROCESSING
    }

    private void stopRecording() {
        // Ends capture only; the transaction carries on and onFinishedRecording moves the state to
        // PROCESSING.
        recoTransaction.stopRecording();
    }

    private void cancel() {
        // Aborts the transaction and sets IDLE directly instead of waiting for a callback.
        recoTransaction.cancel();
        setState(State.IDLE);
    }

    @Override
    public void onPause() {
        // Leaving the foreground ends active recognition: LISTENING stops recording, so a result
        // may still arrive and be translated, while PROCESSING is cancelled. IDLE needs nothing.
        switch (state) {
            case LISTENING:
                stopRecording();
                break;
            case PROCESSING:
                cancel();
                break;
        }
        super.onPause();
    }

}
