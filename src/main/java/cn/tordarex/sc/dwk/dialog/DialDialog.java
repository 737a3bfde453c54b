/*
 * Shows a full-width dialog at the bottom of the screen that lists phone numbers, and hands a
 * tapped number to the system dialer. The constructor sets the content view, binds views, then
 * attaches the list and its click handler, so phone() must be called to fill the list. phone()
 * splits a semicolon-separated string into rows. dial() starts the dial screen only if some
 * activity resolves the intent, and otherwise shows a short toast.
 */
package cn.tordarex.sc.dwk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tordarex.sc.dwk.R;
import cn.tordarex.sc.dwk.adapter.PhoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialDialog extends Dialog {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private final PhoneAdapter mAdapter;

    public DialDialog(@NonNull Context context) {
        super(context, R.style.BottomPopDialogTheme);

        setContentView(R.layout.dialog_dial);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The window gravity and layout place the dialog at the bottom, spanning the screen width
        // and sized to its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Binding must follow setContentView so that R.id.recycler exists, and must precede the
        // next line, which dereferences mRecyclerView.
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Puts a 7.68 dp gap below every row but the last, which gets a bottom margin of 0, with
        // no side or top margins.
        mRecyclerView.addItemDecoration(new VerticalLinearDecoration(7.68f, 0, 0, 0, 0));

        mAdapter = new PhoneAdapter();

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            dial(mAdapter.getItem(position));
        });
    }

    /**
     * For example, "a;b" gives two rows, a and b. A null or empty string leaves the current list
     * as it is. split keeps interior empty strings but drops trailing ones, so "a;;b;" gives three
     * rows with an empty middle row. Returns this so the call can be chained before show().
     */
    public DialDialog phone(String phones) {
        if (!TextUtils.isEmpty(phones)) {
            String[] nums = phones.split(";");
            List<String> numbers = new ArrayList<>(nums.length);
            for (String n : nums) {
                numbers.add(n);
            }
            mAdapter.setNewData(numbers);
        }
        return this;
    }

    public void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));

        // MATCH_DEFAULT_ONLY matches what startActivity resolves, so a non-empty result means the
        // launch has a handler.
        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (activities.size() > 0) {
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), "您的设备没有拨号应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the cancel view to the normal cancel path, so it behaves like Back or a touch outside
     * the dialog.
     */
    @OnClick(R.id.cancel)
    @Override
    public void cancel() {
        super.cancel();
    }
}
