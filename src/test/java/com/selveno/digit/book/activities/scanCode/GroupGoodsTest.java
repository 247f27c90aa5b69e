/*
 * Follows a scanned group code. NetworkScanWaitActivity, given the code with flag true, starts
 * GroupGoodsActivity, whose heading and rows are checked. Picking a goods sends its id back
 * through a new wait screen with flag false, and that screen opens RepositoryActivity. The next
 * helper takes each started intent from the application's record, so every step builds its screen
 * from the intent the step before produced.
 */
package com.selveno.digit.book.activities.scanCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.codeDisplay.RepositoryActivity;
import com.telravan.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned code of a group goods lists its goods; a goods picked from the list opens as its own code does. */
@RunWith(RobolectricTestRunner.class)
public class GroupGoodsTest {
    /**
     * Started intents are read from the application rather than from one activity, because several
     * screens start them in turn.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. The wait ends on the
        // first non-null intent, and getNextStartedActivity removes that intent from the record.
        SStub.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The 60 s timeout ends the test if one of the waits never finds a started screen.
     */
    @Test(timeout = 60000)
    public void aGroupCodeListsItsGoodsAndOpensThePickedOne() throws Exception {
        SStub.start();
        Robolectric.buildActivity(NetworkScanWaitActivity.class, new Intent(app, NetworkScanWaitActivity.class)
                .putExtra("flag", true).putExtra("goods", "G9787000000059").putExtra("userId", "")).setup();
        Intent groupIntent = next();
        assertEquals(GroupGoodsActivity.class.getName(), groupIntent.getComponent().getClassName());
        GroupGoodsActivity group = Robolectric.buildActivity(GroupGoodsActivity.class, groupIntent).setup().get();
        assertEquals("A Reader's Set", ((TextView) group.findViewById(R.id.tv_group_goods_head_title)).getText().toString());
        ListView list = group.findViewById(R.id.lv_group_goods);
        assertEquals(3, list.getAdapter().getCount()); // the heading, The River Town, Watching the Night Sky
        TextView second = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_group_goods_single_name);
        assertEquals("Watching the Night Sky", second.getText().toString());

        list.performItemClick(null, 1, 1); // The River Town, free: its goods id goes to the wait screen, then the viewer
        Intent wait = next();
        assertEquals("G100", wait.getStringExtra("goods"));
        // The single goods is sent with flag false, while the group scan above passed true.
        assertFalse(wait.getBooleanExtra("flag", true));
        Robolectric.buildActivity(NetworkScanWaitActivity.class, wait).setup();
        // This goods is free, so the second wait screen opens the content viewer directly.
        assertEquals(RepositoryActivity.class.getName(), next().getComponent().getClassName());
    }
}
