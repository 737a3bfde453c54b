/*
 * Connects DialDialog to its views. It puts the recycler view into the dialog's field and gives
 * the cancel view a debounced click listener that calls cancel(). The single-argument constructor
 * searches the dialog window's decor view. unbind() clears the field and the listener, and only
 * the first call succeeds.
 */
package cn.tordarex.sc.dwk.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.tordarex.sc.dwk.R;

public class DialDialog_ViewBinding implements Unbinder {

    private DialDialog target;

    private View cancelView;

    public DialDialog_ViewBinding(DialDialog dialog) {
        this(dialog, dialog.getWindow().getDecorView());
    }

    public DialDialog_ViewBinding(
            final DialDialog target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view is not a RecyclerView, and the
        // description string goes into that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'",
                RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        // The view is kept so that unbind() can detach its listener.
        cancelView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        DialDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind() hit the null check and throw.
        this.target = null;

        target.mRecyclerView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
