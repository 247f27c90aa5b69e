/*
 * Shows the message centre as a list of four fixed menu entries: reply, comment, praise and other.
 * initDataAndListener builds the entries and hands them to the ItemRecyclerView. It then attaches
 * a click listener that dispatches on each entry's id and asks the list to redraw. Both bound
 * views must already be filled by MessageActivity_ViewBinding when initDataAndListener runs.
 * doActivityBusiness does no work.
 */
package com.pelberio.book.activity.message;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;

import com.pelberio.book.activity.common.BaseActivity;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {
    /**
     * Filled from the layout by MessageActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.activity_message_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_message_mrv)
    ItemRecyclerView itemRecyclerView;

    @Override
    public int getActivityTitle() {
        return R.string.message_title;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initDataAndListener() {
        // Passes the activity itself to the top bar; what initViews configures is inside
        // CommonTopView.
        commonTopView.initViews(this);


        // Each Item takes an id that the click switch below matches on, an icon drawable and a
        // title string. The last two arguments are the same for all four entries.
        List<BaseRecyclerView.Item> list = new ArrayList<>();

        list.add(new BaseRecyclerView.Item(
                R.id.message_reply,
                R.drawable.message_reply,
                R.string.message_label_reply,
                true,
                0
        ));
        list.add(new BaseRecyclerView.Item(
                R.id.message_comment,
                R.drawable.message_comment,
                R.string.message_label_comment,
                true,
                0
        ));
        list.add(new BaseRecyclerView.Item(
                R.id.message_praise,
                R.drawable.message_praise,
                R.string.message_label_praise,
                true,
                0
        ));
        list.add(new BaseRecyclerView.Item(
                R.id.message_other,
                R.drawable.message_other,
                R.string.message_label_other,
                true,
                0
        ));

        // The calls chain: the entries are added, the click listener is set, and
        // notifyDataSetChanged redraws the list with the four entries.
        itemRecyclerView.addItem(list)
                .onMenuItemClick(new BaseRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseRecyclerView.Item item, BaseRecyclerView.ViewHolder viewHolder) {
                        // Dispatches on the entry's id rather than its position, so reordering the
                        // list keeps each case tied to the right entry.
                        switch (item.getId()) {
                            case R.id.message_comment:
                                break;
                            case R.id.message_other:
                                break;
                            case R.id.message_praise:
                                break;
                            case R.id.message_reply:
                                break;
                            default:
                                // Reached only for ids other than the four listed. It logs the
                                // title twice: once from its string resource and once as text.
                                Logger.d(TAG, getResources().getString(item.getTitle()));
                                Logger.d(TAG, item.getTitleText());
                                break;
                        }
                    }
                })
                .notifyDataSetChanged();
    }

    @Override
    public void doActivityBusiness() {

    }
}
