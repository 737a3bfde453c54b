/*
 * Shows each phone number string in an item_phone row formatted through the dial string resource,
 * starting from an empty list; the row's root view must itself be a TextView because convert casts
 * itemView directly.
 */
package cn.tordarex.sc.dwk.adapter;

import android.widget.TextView;

import cn.tordarex.sc.dwk.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class PhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PhoneAdapter() {
        super( R.layout.item_phone, new ArrayList<>() );
    }

    @Override
    protected void convert( BaseViewHolder helper, String item ) {
        (( TextView)helper.itemView).setText( getContext().getString( R.string.dial, item ) );
    }
}
