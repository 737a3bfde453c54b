/*
 * A confirm-style dialog with an optional title, optional content and up to two buttons, set
 * through chainable calls before show(). Each setter makes its view visible, so any view not set
 * keeps the visibility the layout gives it. A button click runs the caller's listener, if one was
 * given, and then dismisses the dialog. show() removes the positive button's left margin when
 * either button is not visible.
 */
package cn.tordarex.sc.dwk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tordarex.sc.dwk.R;

public class SimpleDialog extends Dialog {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.content)
    TextView mContent;

    @BindView(R.id.confirm)
    TextView mPositive;

    @BindView(R.id.cancel)
    TextView mNegative;

    public SimpleDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogTheme);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_simple);

        ButterKnife.bind(this);
    }

    /**
     * The string-resource overloads resolve text through the context and delegate to the String
     * overloads, which do the work.
     */
    public SimpleDialog title(@StringRes int title) {
        return title(getContext().getString(title));
    }

    public SimpleDialog title(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public SimpleDialog content(@StringRes int content) {
        return content(getContext().getString(content));
    }

    public SimpleDialog content(String content) {
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(content);
        return this;
    }

    public SimpleDialog positive(View.OnClickListener listener) {
        return positive(R.string.confirm, listener);
    }

    public SimpleDialog positive(@StringRes int positive, View.OnClickListener listener) {
        return positive(getContext().getString(positive), listener);
    }

    /**
     * The listener may be null, and a click still dismisses the dialog. Calling this again
     * replaces the earlier text and handler.
     */
    public SimpleDialog positive(String positive, View.OnClickListener listener) {
        mPositive.setText(positive);
        mPositive.setVisibility(View.VISIBLE);
        mPositive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public SimpleDialog negative(View.OnClickListener listener) {
        return negative(R.string.cancel, listener);
    }

    public SimpleDialog negative(@StringRes int negative, View.OnClickListener listener) {
        return negative(getContext().getString(negative), listener);
    }

    /**
     * Works like positive(). The dialog is dismissed after the listener returns, so the listener
     * still sees the dialog showing.
     */
    public SimpleDialog negative(String negative, View.OnClickListener listener) {
        mNegative.setVisibility(View.VISIBLE);
        mNegative.setText(negative);
        mNegative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    @Override
    public void show() {
        // For example, if only positive() was called, the negative button is hidden and the
        // positive button loses its left margin. The cast requires the button's parent to be a
        // LinearLayout.
        if (mPositive.getVisibility() != View.VISIBLE || mNegative.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPositive.getLayoutParams();
            lp.leftMargin = 0;
            mPositive.setLayoutParams(lp);
        }
        super.show();
    }
}
