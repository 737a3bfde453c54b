/*
 * Fills SimpleDialog's four TextView fields by id, searching the dialog window's decor view by
 * default. Each lookup is required and throws if the view is missing or is not a TextView.
 * unbind() clears the target and all four fields, and a second call throws IllegalStateException.
 */
package cn.tordarex.sc.dwk.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tordarex.sc.dwk.R;

public class SimpleDialog_ViewBinding implements Unbinder {

    private SimpleDialog target;

    public SimpleDialog_ViewBinding(SimpleDialog dialog) {
        this(dialog, dialog.getWindow().getDecorView());
    }

    public SimpleDialog_ViewBinding(SimpleDialog target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);

        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);

        target.mPositive = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mPositive'", TextView.class);

        target.mNegative = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mNegative'", TextView.class);
    }

    @Override
    public void unbind() {
        SimpleDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means any later unbind() fails at the check above.
        this.target = null;

        target.mTitle = null;

        target.mContent = null;

        target.mPositive = null;

        target.mNegative = null;
    }
}
