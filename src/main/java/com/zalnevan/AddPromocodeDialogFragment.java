/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a title, one text field and
 * up to two buttons; the caller sets every text through newInstance. A type of "promo" shows the
 * promo code field, and any other type shows the note field. The button handlers pass the trimmed
 * text of the visible field back to the target fragment, with a flag telling submit from cancel.
 * The caller must set a target fragment that implements AddPromocodeDialogListener, or
 * sendBackResult fails on the cast or the call.
 */
package com.zalnevan;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoria.grapgo.R;
import com.view.MTextView;

public class AddPromocodeDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * These default to "" so the equals checks in setValue and onCreateView still work when a
     * value is never set.
     */
    public String type = "", text = "", positive = "", hint = "", negative = "", title = "";
    static public String TAG = "AddPromocodeDialogFragment";
    public EditText editBox;
    public EditText promocodeEditText;
    public ImageView img_close;
    public MTextView tv_title;
    public Button positiveButton, negativeButton;
    public LinearLayout promocodeArea,noteArea;
    public boolean isEdit = true;

    /**
     * isEdit is unboxed into a boolean field, so passing null throws NullPointerException.
     */
    public static AddPromocodeDialogFragment newInstance(String type, String title, String text, String hint, String positive, String negative, Boolean isEdit) {
        AddPromocodeDialogFragment frag = new AddPromocodeDialogFragment();
        frag.type = type;
        frag.text = text;
        frag.positive = positive;
        frag.negative = negative;
        frag.title = title;
        frag.hint = hint;
        frag.isEdit = isEdit;
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_add_promocode, container, false);

        editBox = (EditText) view.findViewById(R.id.editBox);
        promocodeEditText = (EditText) view.findViewById(R.id.promocodeEditText);
        tv_title = (MTextView) view.findViewById(R.id.tv_title);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        positiveButton = (Button) view.findViewById(R.id.positiveButton);
        negativeButton = (Button) view.findViewById(R.id.negativeButton);
        promocodeArea = (LinearLayout) view.findViewById(R.id.promocodeArea);
        noteArea = (LinearLayout) view.findViewById(R.id.noteArea);

        // Only one input area is visible at a time, and sendBackResult reads from the same area.
        if(type.equals("promo")){
            promocodeArea.setVisibility(View.VISIBLE);
            noteArea.setVisibility(View.GONE);
        }else{
            promocodeArea.setVisibility(View.GONE);
            noteArea.setVisibility(View.VISIBLE);
        }

        // The font is applied only to the note field.
        Typeface typefaceNormal = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        editBox.setTypeface(typefaceNormal);

        img_close.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        setValue();
        return view;

    }

    /**
     * Empty positive or negative labels hide their buttons, an empty text leaves the field blank,
     * and isEdit false makes the field read-only by removing both the input type and the key
     * listener.
     */
    public void setValue() {
        tv_title.setText(title);
        // The values go to the field that the type shows, the one sendBackResult reads.
        EditText editBox = type.equals("promo") ? promocodeEditText : this.editBox;
        editBox.setHint(hint);

        if (!text.equals("")) {
            editBox.setText(text);
        }
        if (!positive.equals("")) {
            positiveButton.setText(positive);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (!negative.equals("")) {
            negativeButton.setText(negative);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        if (!isEdit) {
            editBox.setInputType(InputType.TYPE_NULL);
            editBox.setKeyListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window size and position are set in onStart, once the dialog exists; getDialog
            // is null when the fragment is not shown as a dialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing does not call the listener, so the target fragment gets no result.
            case R.id.img_close:
                getDialog().dismiss();
                break;
            case R.id.positiveButton:
                sendBackResult(true);
                getDialog().dismiss();
                break;
            case R.id.negativeButton:
                sendBackResult(false);
                getDialog().dismiss();
                break;

        }

    }

    /**
     * The target fragment receives the text, the dialog type, and true for the positive button or
     * false for the negative one.
     */
    public interface AddPromocodeDialogListener {
        void onFinishAddPromocodeDialog(String inputText, String type, Boolean isSubmit);
    }

    // Sends the entered text back to the target fragment
    public void sendBackResult(Boolean isSubmit) {
        String data = "";
        // The type picks the field read, matching the field made visible in onCreateView.
        if(this.type.equals("promo")){
            data = promocodeEditText.getText().toString().trim();
        }else{
            data = editBox.getText().toString().trim();
        }
        AddPromocodeDialogListener listener = (AddPromocodeDialogListener) getTargetFragment();
        listener.onFinishAddPromocodeDialog(data, this.type, isSubmit);
        dismiss();
    }


}
