/*
 * Tests the two custom dialogs on a PrivacyActivity host. For DialDialog it checks the list of
 * numbers split on semicolons and the dial and cancel buttons. For SimpleDialog it checks the
 * title, button labels and visibility, and the confirm button's margin.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.tordarex.sc.dwk.activity.PrivacyActivity;
import cn.tordarex.sc.dwk.dialog.DialDialog;
import cn.tordarex.sc.dwk.dialog.SimpleDialog;
import cn.tordarex.sc.dwk.utils.PhoneUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Host;

public class DialogsTest extends AppTestBase {

    /**
     * A field initializer, so each test method gets a fresh activity on its own JUnit instance; it
     * runs before resetApp.
     */
    private final Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

    private static RecyclerView laidOut(DialDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycler);
        // The list is measured 1000 wide and at most 2000 tall, then laid out by hand, so the
        // RecyclerView creates child views for its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void dialDialogListsTheNumbersAndDialsTheTappedOne() {
        // "10086;95588" splits into two numbers, one row each.
        PhoneUtils.dial(activity, "10086;95588");
        DialDialog dialog = (DialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = laidOut(dialog);
        assertEquals(2, list.getChildCount());
        // Each row reads "拨打 " followed by its number.
        assertEquals("拨打 95588", ((TextView) list.getChildAt(1)).getText().toString());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:95588"));
        resolvable(dial);
        list.getChildAt(1).performClick();
        assertEquals(dial.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Lets the posted task that re-enables debounced clicks run before the cancel button is
        // tapped.
        Host.advance(0);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialDialogSplitsOnSemicolonsAndKeepsTheListOnEmptyInput() {
        DialDialog dialog = new DialDialog(activity);
        RecyclerView.Adapter<?> rows = ((RecyclerView) dialog.findViewById(R.id.recycler)).getAdapter();
        dialog.phone("123;");
        // Trace: "123;" gives one row, so a trailing empty piece is dropped. "1;;2" gives three,
        // so an empty piece between numbers is kept.
        assertEquals(1, rows.getItemCount());
        dialog.phone("1;;2");
        assertEquals(3, rows.getItemCount());
        dialog.phone("");
        // An empty string leaves the previous three rows in place.
        assertEquals(3, rows.getItemCount());
    }

    private static int confirmMargin(SimpleDialog dialog) {
        return ((LinearLayout.LayoutParams) dialog.findViewById(R.id.confirm).getLayoutParams()).leftMargin;
    }

    @Test
    public void simpleDialogShowsWhatIsSetAndALoneButtonLosesItsMargin() {
        boolean[] clicked = {false};
        SimpleDialog dialog = new SimpleDialog(activity).title("T").content("C").positive(v -> clicked[0] = true);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // When the confirm button is shown alone, its left margin is 0.
        assertEquals(0, confirmMargin(dialog));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(clicked[0]);
        // Tapping confirm runs the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // Null listeners still show both buttons, with the default labels.
        SimpleDialog both = new SimpleDialog(activity).positive(null).negative(null);
        both.show();
        // No title was set, so the title view is hidden.
        assertEquals(View.GONE, both.findViewById(R.id.title).getVisibility());
        assertEquals("取消", ((TextView) both.findViewById(R.id.cancel)).getText().toString());
        assertTrue(confirmMargin(both) > 0);
    }
}
