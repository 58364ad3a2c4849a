/*
 * Replaces the system soft keyboard for one EditText with an in-app KeyboardView. The view is
 * added to the activity's content view and switches between digit, letter and punctuation layouts,
 * reshuffling the keys each time a layout is shown. The constructor hides the system keyboard,
 * then init loads the three layouts, attaches the view and registers this object as the field's
 * touch and key listener. Tapping the field toggles showKeyboard and hideKeyboard, and back hides
 * the keyboard. The flags isnun, isInterpunction and isupper are shared between onKey and
 * showKeyboard to remember the current layout and case.
 */
package com.jf.make.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jf.make.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class KeyboardUtil2 implements View.OnTouchListener, View.OnKeyListener {
    /**
     * Starts true, so the first showKeyboard shows digits unless the boolean constructor says
     * otherwise.
     */
    public boolean isnun = true;//数字键盘
    public boolean isInterpunction = false;//标点符号键盘
    public boolean isupper = false;//大写
    /**
     * Tracked apart from the view's visibility and used by onTouch and onKey to decide between
     * hiding and showing.
     */
    public boolean isShowing = false;//显示
    private Context mContext;
    private KeyboardView keyboardView;
    private Keyboard keyAlp;
    private Keyboard keyDig; //数字键盘
    private Keyboard keyPun;  //标点符号键盘
    private Activity mActivity;
    private EditText ed;
    private KeyboardListener keyboardListener;

    /**
     * Turns key presses into edits of ed at the cursor. Any code that is not a special key is
     * inserted as that character.
     */
    private KeyboardView.OnKeyboardActionListener listener
            = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardCancel(ed.getText().toString());
                }

            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Nothing is deleted when the cursor is at the front (start 0) or there is no
                // selection (start -1).
                if (editable != null && !TextUtils.isEmpty(editable) && start > 0) {
                    editable.delete(start - 1, start);
                }

            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {//大小写切换
                keyboardView.setPreviewEnabled(true);
                changeKey();
                // The letter layout is set again after changeKey so the view redraws with the new
                // labels.
                keyboardView.setKeyboard(keyAlp);
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {//数字键盘
                // From digits, the mode key goes to freshly shuffled letters and clears the
                // punctuation flag. From letters or punctuation, it goes back to shuffled digits.
                if (isnun) {
                    keyboardView.setPreviewEnabled(true);
                    isnun = false;
                    isInterpunction = false;
                    randomalpkey();
                } else {
                    keyboardView.setPreviewEnabled(false);
                    isnun = true;
                    randomdigkey();
                }
            } else if (primaryCode == -4) {
                keyboardView.setPreviewEnabled(true);
                if (isInterpunction) {//切换键盘
                    isInterpunction = false;
                    randomalpkey();
                } else {
                    isInterpunction = true;
                    randomInterpunctionkey();
                }
            } else {
                // The code is inserted as a character, for example 97 inserts "a". The shuffles
                // rewrite codes[0] together with each label, so the inserted character matches the
                // label shown.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int arg0) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public KeyboardUtil2(Context context, EditText edit) {
        hideSystemKeyBord(context);
        init(context, edit, null);
    }

    public KeyboardUtil2(Context context, EditText edit, KeyboardListener keyboardListener) {
        hideSystemKeyBord(context);
        init(context, edit, keyboardListener);
    }

    /**
     * isnun is set before init, so the first showKeyboard picks digits or letters to match.
     */
    public KeyboardUtil2(Context context, EditText edit, boolean isnun) {
        this.isnun = isnun;
        hideSystemKeyBord(context);
        init(context, edit, keyboardListener);
    }

    /**
     * ASCII upper and lower case letters differ by 32 ('a' is 97, 'A' is 65), so each code is
     * shifted by 32 together with its label. '@' has no case and keeps its code.
     */
    private void changeKey() {
        List<Keyboard.Key> keylList = keyAlp.getKeys();
        if (isupper) {//大写切换小写
            isupper = false;
            for (Keyboard.Key key : keylList) {
                // isword also accepts "@", so "@" has to be excluded here explicitly.
                if (key.label != null && isword(key.label.toString()) && !"@".contentEquals(key.label)) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {//小写切换大写
            isupper = true;
            for (Keyboard.Key key : keylList) {
                if (key.label != null && isword(key.label.toString()) && !"@".contentEquals(key.label)) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * Adds the whole inflated layout to the activity's content frame and returns only its
     * KeyboardView. The context must be an Activity for the cast to succeed.
     */
    private KeyboardView createKeyboardView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_key_board, null);
        KeyboardView k = (KeyboardView) view.findViewById(R.id.keyboard_view);
        Activity a = (Activity) context;
        ViewGroup viewGroup = (ViewGroup) a.getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.addView(view);
        return k;
    }

    private void init(Context context, EditText edit, KeyboardListener keyboardListener) {
        keyboardView = null;
        mContext = context;
        ed = edit;
        keyAlp = new Keyboard(mContext, R.xml.qwerty);//字母键盘
        keyDig = new Keyboard(mContext, R.xml.symbols);//数字键盘
        keyPun = new Keyboard(mContext, R.xml.interpunction);//标点符号键盘
        // The three Keyboard objects are built first. The shuffles later rewrite their keys in
        // place, so each layout keeps its last arrangement until it is reshuffled.
        keyboardView = createKeyboardView(mContext);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);//设置为true时候点击会有提示效果
        keyboardView.setOnKeyboardActionListener(listener);
        edit.setOnTouchListener(this);
        edit.setLongClickable(false);
        edit.setOnKeyListener(this);
        // Hides the view in case the layout inflates it visible, and clears isShowing.
        hideKeyboard();
        this.keyboardListener= keyboardListener;
    }

    /**
     * Matches when str is a substring of the list, so "#" matches and so does a run such as "()".
     * An empty string also matches, because indexOf("") is 0.
     */
    private boolean isInterpunction(String str) {//判断是否是标点符号
        String wordtr = "!\"#$%&()*+-\\/:;<=>?`'^_[]{|}~";//这里可以根据自己的需求添加自己需要的标点符号
        if (wordtr.indexOf(str) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Matches digits, "." and ",", using the same substring rule as isInterpunction.
     */
    private boolean isNumber(String str) {//数字判断
        String wordtr = "0123456789.,";
        if (wordtr.indexOf(str) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Lowercases first, so uppercase labels left by changeKey still count as letters.
     */
    private boolean isword(String str) {//字母判断
        String wordtr = "abcdefghijklmnopqrstuvwxyz@";
        if (wordtr.indexOf(str.toLowerCase()) > -1) {
            return true;
        }
        return false;
    }

    private void randomInterpunctionkey() {

        //随机标点符号键盘
        List<Keyboard.Key> keylList = keyPun.getKeys();
        // Selects keys by label, so keys relabelled by an earlier shuffle are found again.
        List<Keyboard.Key> indexlist = new ArrayList<>();
        for (int i = 0; i < keylList.size(); i++) {
            if (keylList.get(i).label != null && isInterpunction(keylList.get(i).label.toString())) {
                indexlist.add(keylList.get(i));
            }
        }
        int count = indexlist.size();
        List<KeyModel> keys = new ArrayList<>();
        LinkedList<KeyModel> simple = new LinkedList<>();
        simple.add(new KeyModel(33, "!"));
        simple.add(new KeyModel(34, "\""));
        simple.add(new KeyModel(35, "#"));
        simple.add(new KeyModel(36, "$"));
        simple.add(new KeyModel(37, "%"));
        simple.add(new KeyModel(38, "&"));
        simple.add(new KeyModel(39, "'"));
        simple.add(new KeyModel(40, "("));
        simple.add(new KeyModel(41, ")"));
        simple.add(new KeyModel(42, "*"));
        simple.add(new KeyModel(43, "+"));
        simple.add(new KeyModel(45, "-"));
        simple.add(new KeyModel(47, "/"));
        simple.add(new KeyModel(58, ":"));
        simple.add(new KeyModel(59, ";"));
        simple.add(new KeyModel(60, "<"));
        simple.add(new KeyModel(61, "="));
        simple.add(new KeyModel(62, ">"));
        simple.add(new KeyModel(63, "?"));
        simple.add(new KeyModel(91, "["));
        simple.add(new KeyModel(92, "\\"));
        simple.add(new KeyModel(93, "]"));
        simple.add(new KeyModel(94, "^"));
        simple.add(new KeyModel(95, "_"));
        simple.add(new KeyModel(96, "`"));
        simple.add(new KeyModel(123, "{"));
        simple.add(new KeyModel(124, "|"));
        simple.add(new KeyModel(125, "}"));
        simple.add(new KeyModel(126, "~"));
        Random random = new Random();
        // Each pass draws from the first count - i entries of simple and removes the pick. Only
        // the first count entries are ever used, in random order. For example, with 3 keys, "!",
        // "\"" and "#" are shuffled. The layout must not have more than the 29 entries listed
        // here.
        for (int i = 0; i < count; i++) {
            int id = random.nextInt(count - i);
            KeyModel key = new KeyModel(simple.get(id).getCode(), simple.get(id).getLable());
            keys.add(key);
            simple.remove(id);
        }

        for (int i = 0; i < indexlist.size(); i++) {
            indexlist.get(i).label = keys.get(i).getLable();
            // Label and code change together, so onKey inserts the character the key shows.
            indexlist.get(i).codes[0] = keys.get(i).getCode();
        }

        keyboardView.setKeyboard(keyPun);
    }

    private void randomalpkey() {
        //随机字母键盘
        List<Keyboard.Key> keylList = keyAlp.getKeys();
        // Uppercase labels also qualify here. That is why isupper is reset below once every letter
        // key has been given a lowercase label.
        List<Keyboard.Key> indexlist = new ArrayList<>();
        for (int i = 0; i < keylList.size(); i++) {
            if (keylList.get(i).label != null && isword(keylList.get(i).label.toString())) {
                indexlist.add(keylList.get(i));
            }
        }
        int count = indexlist.size();
        List<KeyModel> keys = new ArrayList<>();
        LinkedList<KeyModel> simple = new LinkedList<>();
        // Fills count - 1 letters starting at code 97, then adds "@". With 27 keys this gives a to
        // z plus "@", drawn by the same shuffle as the punctuation layout.
        for (int i = 0; i < count - 1; i++) {
            simple.add(new KeyModel(i + 97, (char) (i + 97) + ""));//a-z对应Asscii 97-122
        }
        simple.add(new KeyModel(64, "@"));
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            int id = random.nextInt(count - i);
            KeyModel key = new KeyModel(simple.get(id).getCode(), simple.get(id).getLable());
            keys.add(key);
            simple.remove(id);
        }

        for (int i = 0; i < indexlist.size(); i++) {
            indexlist.get(i).label = keys.get(i).getLable();
            indexlist.get(i).codes[0] = keys.get(i).getCode();
        }
        // The shuffled letters are lower case.
        isupper = false;

        keyboardView.setKeyboard(keyAlp);
    }

    private void randomdigkey() {
        //随机数值键盘
        List<Keyboard.Key> keylList = keyDig.getKeys();
        List<Keyboard.Key> indexlist = new ArrayList<>();
        for (int i = 0; i < keylList.size(); i++) {
            if (keylList.get(i).label != null && isNumber(keylList.get(i).label.toString())) {
                indexlist.add(keylList.get(i));
            }
        }

        int count = indexlist.size();
        List<KeyModel> keys = new ArrayList<>();
        LinkedList<KeyModel> simple = new LinkedList<>();
        // Fills count - 2 digits starting at code 48, then adds "," and ".". With 12 keys this
        // gives 0 to 9 plus both marks.
        for (int i = 0; i < count - 2; i++) {
            simple.add(new KeyModel(48 + i, i + ""));//0-9
        }
        simple.add(new KeyModel(44, ","));
        simple.add(new KeyModel(46, "."));
        Random random = new Random();

        for (int i = 0; i < count; i++) {
            int id = random.nextInt(count - i);
            KeyModel key = new KeyModel(simple.get(id).getCode(), simple.get(id).getLable());
            keys.add(key);
            simple.remove(id);
        }

        for (int i = 0; i < indexlist.size(); i++) {
            indexlist.get(i).label = keys.get(i).getLable();
            indexlist.get(i).codes[0] = keys.get(i).getCode();
        }

        keyboardView.setKeyboard(keyDig);
    }

    //显示或者隐藏输入法
    private void setHideAnima() {
        // Slides the view down by its own height over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        animation.setDuration(200);
        keyboardView.startAnimation(animation);

    }


    private void setShowAnima() {
        // Slides the view up from one height below into place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        keyboardView.startAnimation(animation);
    }


    public void hideKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            setHideAnima();// 隐藏动画
            keyboardView.setVisibility(View.GONE); //隐藏

        }
        // Cleared even if the view was already gone, so the next tap shows the keyboard.
        isShowing = false;
    }

    public void hideSystemKeyBord(Context context) {
        mActivity = (Activity) context;
        // Only acts when the mode is unspecified. It sets the mode to hidden, then writes
        // UNSPECIFIED straight into the attributes object without calling setAttributes, so a
        // later check on this window sees UNSPECIFIED again.
        if (mActivity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mActivity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }

    }

    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        // The layout is reshuffled and animated only when the keyboard was hidden. Calling this
        // while it is shown just sets the flag and hides the system keyboard.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (isnun) {
                randomdigkey();
            } else {
                if (isInterpunction) {
                    randomInterpunctionkey();
                } else {
                    randomalpkey();
                }

            }
            setShowAnima();// 显示动画
            keyboardView.setVisibility(View.VISIBLE);
        }    //显示
        isShowing = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Dismisses any system keyboard that focusing the field may have brought up.
        imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the finger-up event toggles the keyboard. It is consumed, so the EditText's own up
        // handling does not run. Down and move events return false and still reach the field.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setFocusableInTouchMode(true);
            v.setFocusable(true);
            v.requestFocus();
            if (isShowing) {
                hideKeyboard();

            } else {
                showKeyboard();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first back press acts, and only while the keyboard is shown. Otherwise false
        // lets back behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && isShowing) {

            hideKeyboard();
            return true;
        }
        return false;
    }
}
