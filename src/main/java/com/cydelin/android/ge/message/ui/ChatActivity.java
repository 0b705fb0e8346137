/*
 * Base chat screen that switches the input bar between text mode and hold-to-talk voice mode, and
 * toggles a smiley picker and an extra-function picker that open below the area holding the
 * message list. onCreate inflates the layout, init binds the views and listeners, and a watcher
 * caps the typed text at 300 characters. Opening a picker pins the container above it to a fixed
 * height with zero weight, so it keeps its size while the keyboard and the picker trade places.
 * Closing a picker sets the weight back to 1, at once or 200 ms after the keyboard is asked for.
 * Sending text, intent handling and data loading are left as empty hooks for subclasses.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.emojicon.emoji.Emojicon;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.ge.message.view.ExtraChatFunctionPicker;
import com.cydelin.android.ge.message.view.SmileyPicker;
import com.cydelin.android.utils.PickerUtility;
import com.cydelin.android.utils.pulltofresh.SimpleProgressListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 聊天窗口
 */
public class ChatActivity extends BaseActivity implements
        EmojiBaseFragment.OnEmojiconClickedListener,
        View.OnClickListener {

    protected LinearLayout mLayout_inputMessage;
    protected LinearLayout mLayout_voice;
    protected ImageButton mSetMode_voice;
    protected ImageButton mTypeSelect;
    protected ImageButton mSetMode_keyboard;
    protected ImageButton mFace;
    protected ImageButton mSend;
    protected Button mVoice;
    protected EditText mMessageEditText;
    protected SimpleProgressListView mListView;
    protected VoiceManager mVoiceManager;
    protected PopupWindow messagePop;

    protected SmileyPicker smileyPicker;
    protected ExtraChatFunctionPicker extraChatFunctionPicker;
    protected RelativeLayout container = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_chat);
        init();
        // The watcher is attached after init() because mMessageEditText is only bound there.
        mMessageEditText.addTextChangedListener(new MaxLengthWatcher(300,mMessageEditText));

    }


    protected void init() {
        mMessageEditText = (EditText) findViewById(R.id.act_chat_msgInput);
        // Tapping the field closes both pickers with showKeyBoard true, so the keyboard comes up
        // as a picker goes away.
        mMessageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSmileyPicker(true);
                hideExtraChatFunctionPicker(true);
            }
        });
        // Focus gives the same result as a tap, covering focus gained without a click; losing
        // focus does nothing.
        mMessageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideSmileyPicker(true);
                    hideExtraChatFunctionPicker(true);
                }
            }
        });

        //与发送语音相关的区域布局
        mLayout_inputMessage = (LinearLayout) findViewById(R.id.act_chat_layout_input);
        mLayout_voice = (LinearLayout) findViewById(R.id.act_chat_layout_voice);

        //表情选择控件
        smileyPicker = (SmileyPicker) findViewById(R.id.act_chat_smiley_picker);
        // Both pickers get the same field, so whatever they insert lands in the text being typed.
        smileyPicker.setEditText(this, mMessageEditText);

        //功能扩展选择控件
        extraChatFunctionPicker = (ExtraChatFunctionPicker) findViewById(R.id.act_chat_extraChatFunction_picker);
        extraChatFunctionPicker.setEditText(this, mMessageEditText);

        container = (RelativeLayout) findViewById(R.id.act_chat_layout_container);

        initButton();
        initListView();
        // The recorder is fetched through getInstance after the views are bound;
        // VoiceBtnTouchListener reads this field on every press, so it must be set before the
        // voice button can be touched.
        mVoiceManager = VoiceManager.getInstance();
    }


    private void initListView() {
        mListView = (SimpleProgressListView) findViewById(R.id.act_chat_listview);
        // Any touch on the list closes the pickers and the keyboard; returning false leaves the
        // touch to the list so it still scrolls.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePickerAndKeyBoard();
                return false;
            }
        });
    }


    private void initButton() {
        mSetMode_voice = (ImageButton) findViewById(R.id.act_chat_setmode_voice_btn);
        mSetMode_keyboard = (ImageButton) findViewById(R.id.act_chat_setmode_keyboard_btn);
        mTypeSelect = (ImageButton) findViewById(R.id.act_chat_typeSelect_btn);
        mFace = (ImageButton) findViewById(R.id.act_chat_biaoqing_btn);
        mSend = (ImageButton) findViewById(R.id.act_chat_send_btn);
        mVoice = (Button) findViewById(R.id.act_chat_voice_btn);


        mSetMode_voice.setOnClickListener(this);
        mSetMode_keyboard.setOnClickListener(this);
        mTypeSelect.setOnClickListener(this);
        mFace.setOnClickListener(this);
        mSend.setOnClickListener(this);
        // The voice button takes raw touches rather than clicks because press, drag and release
        // each drive a different recording step.
        mVoice.setOnTouchListener(new VoiceBtnTouchListener());


    }

    /**
     * // 说话 ---> 输入文字模式切换
     */
    private void showInputLayout(boolean showKeyBoard) {
        mSetMode_voice.setVisibility(View.VISIBLE);
        mSetMode_keyboard.setVisibility(View.GONE);
        mLayout_inputMessage.setVisibility(View.VISIBLE);
        mLayout_voice.setVisibility(View.GONE);

        // showExtraChatFunctionPicker calls this with false, so leaving voice mode for the picker
        // does not also bring up the keyboard.
        if (showKeyBoard) {
            PickerUtility.showKeyBoard(mMessageEditText);//显示键盘
        }
    }

    /**
     * // 输入文字 ---> 说话模式切换
     */
    public void showVoiceLayout() {
        mSetMode_voice.setVisibility(View.GONE);
        mSetMode_keyboard.setVisibility(View.VISIBLE);
        mLayout_inputMessage.setVisibility(View.GONE);
        mLayout_voice.setVisibility(View.VISIBLE);
        // Voice mode has no text field, so any open picker and the keyboard are closed along with
        // the layout swap.
        hidePickerAndKeyBoard();

    }

    /**
     * 隐藏所有的picker和键盘
     */
    public void hidePickerAndKeyBoard() {
        hideSmileyPicker(false);
        hideExtraChatFunctionPicker(false);
        PickerUtility.hideSoftInput(mMessageEditText);
    }

    private void showSmileyPicker(boolean showAnimation) {

        smileyPicker.show(this, showAnimation);

        // The container is pinned to the full app content height while the picker is showing.
        lockContainerHeight(PickerUtility.getAppContentHeight(this));
    }

    /**
     * Does nothing unless the picker is visible. With showKeyBoard true, the container is held at
     * the picker's top edge, the keyboard is requested, and weight returns to 1 only 200 ms later,
     * so the container keeps a fixed height while the keyboard opens. With false, the picker hides
     * and weight returns to 1 at once.
     */
    protected void hideSmileyPicker(boolean showKeyBoard) {
        if (smileyPicker.isShown()) {
            if (showKeyBoard) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                layoutParams.height = smileyPicker.getTop();
                layoutParams.weight = 0.0F;
                smileyPicker.hide(this);
                PickerUtility.showKeyBoard(mMessageEditText);
                mMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200L);
            } else {
                smileyPicker.hide(this);
                unlockContainerHeightDelayed();
            }
        }

    }

    private void showExtraChatFunctionPicker(boolean showAnimation) {

        // A picker cannot open over voice mode, so the text layout comes back first, without the
        // keyboard.
        if (mLayout_voice.isShown()) {
            showInputLayout(false);
        }
        extraChatFunctionPicker.show(this, showAnimation);

        lockContainerHeight(PickerUtility.getAppContentHeight(this));
    }

    /**
     * Same sequence as hideSmileyPicker, with the container held at this picker's top edge.
     */
    protected void hideExtraChatFunctionPicker(boolean showKeyBoard) {
        if (extraChatFunctionPicker.isShown()) {
            if (showKeyBoard) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                layoutParams.height = extraChatFunctionPicker.getTop();
                layoutParams.weight = 0.0F;
                extraChatFunctionPicker.hide(this);
                PickerUtility.showKeyBoard(mMessageEditText);
                mMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200L);
            } else {
                extraChatFunctionPicker.hide(this);
                unlockContainerHeightDelayed();
            }
        }

    }

    /**
     * In a LinearLayout a weight of 0 makes the child use this explicit height instead of sharing
     * the leftover space; unlockContainerHeightDelayed undoes this by setting the weight back to
     * 1.
     */
    private void lockContainerHeight(int paramInt) {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) container
                .getLayoutParams();
        localLayoutParams.height = paramInt;
        localLayoutParams.weight = 0.0F;
    }

    /**
     * 解锁容器控件的高度
     */
    public void unlockContainerHeightDelayed() {
        ((LinearLayout.LayoutParams) container.getLayoutParams()).weight = 1.0F;
    }

    @Override
    public void onBackPressed() {

        // Back first closes whichever picker is open; the activity handles back only when neither
        // picker is shown.
        if (smileyPicker.isShown() || extraChatFunctionPicker.isShown()) {
            hideSmileyPicker(false);
            hideExtraChatFunctionPicker(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With focus dropped here, the next tap on the field gains focus again and fires the focus
        // listener that closes the pickers.
        mMessageEditText.clearFocus();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The face and type buttons mirror each other: each closes the other picker without the
     * keyboard, then toggles its own picker. Closing your own picker brings the keyboard back.
     * Opening it animates only when the keyboard is up at that moment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_chat_setmode_voice_btn) {
            showVoiceLayout();
        } else if (v.getId() == R.id.act_chat_setmode_keyboard_btn) {
            showInputLayout(true);
        } else if (v.getId() == R.id.act_chat_biaoqing_btn) {
            if (extraChatFunctionPicker.isShown()) {
                hideExtraChatFunctionPicker(false);
            }
            if (smileyPicker.isShown()) {
                hideSmileyPicker(true);
            } else {
                showSmileyPicker(PickerUtility.isKeyBoardShow(this));
            }
        } else if (v.getId() == R.id.act_chat_send_btn) {
            sendText();
        } else if (v.getId() == R.id.act_chat_typeSelect_btn) {
            if (smileyPicker.isShown()) {
                hideSmileyPicker(false);
            }
            if (extraChatFunctionPicker.isShown()) {
                hideExtraChatFunctionPicker(true);
            } else {
                showExtraChatFunctionPicker(PickerUtility.isKeyBoardShow(this));
            }
        } else if (v.getId() == R.id.act_chat_setmode_voice_btn) {
        }
    }

    /**
     * 子类负责实现发送文字
     */
    protected void sendText() {
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(
                res.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理intent，子类实现
     */
    protected void handlerIntent() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * Sorts the given list in place, comparing each message's time as a string; nothing else is
     * done with the list here.
     */
    public void updateMsgList(ArrayList<Msg> msg_list) {
        Collections.sort(msg_list, new Comparator<Msg>() {
            @Override
            public int compare(Msg lhs, Msg rhs) {
                return String.valueOf(lhs.getTime()).compareTo(String.valueOf(rhs.getTime()));
            }
        });
    }


    /**
     * 当选择表情后，应该把表情信息插入到输入框中
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The "[delete]" item works as backspace on the field; every other emoji is passed to
        // EmojiBaseFragment.input for the field.
        if ("[delete]".equals(emojicon.getEmoji())) {
            EmojiBaseFragment.backspace(mMessageEditText);
        } else {
            EmojiBaseFragment.input(mMessageEditText, emojicon);
        }

    }

    /**
     * Press starts recording and stores the start y. Each move updates the offset, and once the
     * finger is at least 100 dp above the start, the recording is cancelled. Release stops it only
     * if the last offset stayed above that limit. Example: if the limit were -200 px, pressing at
     * y=300 and dragging to y=80 gives -220, which cancels the recording on that move and skips
     * stopVoiceRecord on release.
     */
    class VoiceBtnTouchListener implements View.OnTouchListener {

        float yDown;
        float yCurrent;
        float yDistance;
        /**
         * Negative because screen y grows downward, so an upward drag makes yDistance negative.
         */
        final float mDistance = AppUtil.dip2px(-100f);

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = event.getY();
                    yCurrent = yDown;
                    mVoiceManager.startVoiceRecord(ChatActivity.this);
                    break;
                case MotionEvent.ACTION_UP:
                    if (yDistance > mDistance) {
                        mVoiceManager.stopVoiceRecord(ChatActivity.this);

                    }
                    // Resetting means a tap with no move leaves yDistance at 0, which is above the
                    // negative limit, so the next release stops the recording normally.
                    yDown = 0;
                    yCurrent = 0;
                    yDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    yCurrent = event.getY();
                    yDistance = yCurrent - yDown;
                    if (yDistance <= mDistance)
                        mVoiceManager.cancleVoiceRecord();
                    break;
            }

            // Returning false passes the events on to the button's own handling.
            return false;
        }
    }

    /**
     * Truncates the text after any change that pushes it past maxLen and keeps the cursor where it
     * was, moving it to the end when that spot no longer exists.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private int maxLen=0;
        private EditText editText=null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable editable = editText.getText();
            int len = editable.length();

            // Example with maxLen 300: pasting 5 chars at the end of 300 gives len 305 and cursor
            // 305. The text is cut to 300, 305 >= 300 shows the toast, and the cursor goes to 300.
            // A cursor at 10 stays at 10 with no toast.
            if(len > maxLen)
            {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0,maxLen);
                // setText runs this watcher again, but then the length equals maxLen, so the check
                // fails and it does not loop.
                editText.setText(newStr);
                // setText replaces the content, so the Editable is fetched again before the cursor
                // is placed.
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                Log.e("dsadasda--->>>>>>>>>>>>",""+selEndIndex);
                //旧光标位置不小于新字符串长度
                if(selEndIndex >= newLen)
                {
                    showShortToast("最多只能输入300个字哦亲~");
                    selEndIndex = editable.length();
                }
                //设置新光标位置
                Selection.setSelection(editable, selEndIndex);
            }

        }
    }


}
