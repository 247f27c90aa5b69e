/*
 * Shows the details of one online book, identified by a goods id read from the launching intent,
 * and lets the user collect it, buy it, or read its evaluations. onCreate binds the views,
 * attaches click handlers, then requests the base info through HttpConnect. Every reply arrives in
 * the inner ConnectImpl subclass, which routes on the request-url constant in the first argument
 * to fill the page, confirm a collect, or fill the evaluation list. Two check boxes switch a
 * ViewFlipper between abstract (child 0) and evaluations (child 1). Evaluations are fetched lazily
 * the first time their tab opens, and a shared flag prevents refetching.
 */
package com.selveno.digit.book.activities.resouces;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.EvaInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.book.view.CircleImageView;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线图书详情界面
 *
 */
public class OnlineBookInfoActivity extends BaseActivity implements View.OnClickListener {


    private Context context;
    private ImageView ivBack, ivCollect, ivCover, ivLeftArrow, ivRightArrow, ivPurchase;
    /**
     * These two check boxes act as a pair of tabs; onClick keeps exactly one of them checked.
     */
    private CheckBox ivAbstract, ivEvaluate;
    private TextView tvTitle, tvBookName, tvAbstract;
    private ListView lvEvaluate;
    private ViewFlipper vfBrowse;
    private HttpConnect connect;

    private String goodsId;
    /**
     * Assigned only in the base-info success callback, so it is null until that reply arrives.
     */
    private GoodsInfo goodsInfo;
    /**
     * Set true only after an evaluation list has been placed in the ListView; a failed fetch
     * leaves it false, so the next tab selection asks again.
     */
    private boolean evaluateLoadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_book_browse);
        // Order matters: init fills the view fields that setListener registers on, and initValue
        // starts the request whose reply writes into those views.
        init();
        setListener();
        initValue();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_book_content_back);
        tvTitle = (TextView) findViewById(R.id.tv_book_content_title);
        ivCover = (ImageView) findViewById(R.id.iv_browse_book_cover);
        tvBookName = (TextView) findViewById(R.id.tv_browse_book_name);
        ivCollect = (ImageView) findViewById(R.id.iv_browse_book_collect);
        ivAbstract = (CheckBox) findViewById(R.id.cbox_browse_book_abstract);
        ivLeftArrow = (ImageView) findViewById(R.id.iv_browse_book_left_arrow);
        ivRightArrow = (ImageView) findViewById(R.id.iv_browse_book_right_arrow);
        tvAbstract = (TextView) findViewById(R.id.tv_book_browe_abstract);
        lvEvaluate = (ListView) findViewById(R.id.lv_store_book_evaluate);
        ivPurchase = (ImageView) findViewById(R.id.iv_store_purchase);
        vfBrowse = (ViewFlipper) findViewById(R.id.vf_book_browse);
        ivEvaluate = (CheckBox) findViewById(R.id.cbox_store_evaluate);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivAbstract.setOnClickListener(this);
        ivEvaluate.setOnClickListener(this);
        ivPurchase.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        // Precondition: the intent carries a bundle extra under "book_content" that holds
        // "goodsId".
        goodsId = getIntent().getBundleExtra("book_content").getString("goodsId");

        connect = new HttpConnect(context, new OnlineGoodsConnect(context));
        connect.getGoodsBaseInfo(null, goodsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_content_back:
                finish();
                break;
            case R.id.iv_browse_book_collect:
                // The outcome comes back through the callback; success on ACT_FAV_GOODS shows a
                // toast.
                connect.operatorCollect(goodsId, false);
                break;
            case R.id.iv_store_purchase:
                ActivityLauncher.showPurchase(context, goodsInfo);
                break;
            case R.id.cbox_browse_book_abstract:
                // Both boxes are set explicitly because a CheckBox toggles itself when tapped;
                // without this, tapping the already-active tab would uncheck it.
                ivLeftArrow.setVisibility(View.VISIBLE);
                ivRightArrow.setVisibility(View.INVISIBLE);
                vfBrowse.setDisplayedChild(0);
                ivAbstract.setChecked(true);
                ivEvaluate.setChecked(false);
                break;
            case R.id.cbox_store_evaluate:
                ivLeftArrow.setVisibility(View.INVISIBLE);
                ivRightArrow.setVisibility(View.VISIBLE);
                ivAbstract.setChecked(false);
                ivEvaluate.setChecked(true);
                vfBrowse.setDisplayedChild(1);
                // Lazy load: only the first successful fetch sets the flag, so later switches
                // reuse the existing adapter.
                if (!evaluateLoadSuccess) {
                    connect.getGoodsEva(goodsId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 13 hides the purchase button; other results leave
        // it unchanged.
        if (resultCode == RESULT_OK && requestCode == 13) {
            ivPurchase.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives HttpConnect callbacks; each callback's first argument is the url constant of the
     * request it belongs to, which is how replies are told apart.
     */
    private class OnlineGoodsConnect extends ConnectImpl {
        public OnlineGoodsConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            super.start(start);
            // Cancelling the inherited progress dialog during the base-info request closes the
            // whole page. For every other request the listener is cleared, so cancelling only
            // dismisses the dialog.
            if (UrlConstans.GOODS_BASE_INFO.equals(start[0])) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        OnlineBookInfoActivity.this.finish();
                    }
                });
            } else {
                progressDialog.setOnCancelListener(null);
            }
        }

        @Override
        public void failure(Object... failure) {
            // A failure carrying a second element shows that element as a toast message; a failure
            // with only the url falls back to the superclass handling.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void success(Object... success) {
            if (UrlConstans.GOODS_BASE_INFO.equals(success[0])) {
                goodsInfo = (GoodsInfo) success[1];
                // An empty image address skips loading, leaving the cover at whatever the layout
                // provides.
                if (!goodsInfo.titleImg.equals("")) {
                    ImageLoader.getInstance().displayImage(goodsInfo.titleImg, ivCover, ApplicationContext.options);
                }
                tvTitle.setText(goodsInfo.codeName);
                tvBookName.setText(goodsInfo.codeName);
                tvAbstract.setText(goodsInfo.memo);
                // Example: freeStatus "03" with buy false shows the button; "03" with buy true, or
                // any other status, hides it.
                if (goodsInfo.freeStatus.equals("03") && !goodsInfo.buy) {
                    ivPurchase.setVisibility(View.VISIBLE);
                } else {
                    ivPurchase.setVisibility(View.INVISIBLE);
                }
            } else if (UrlConstans.ACT_FAV_GOODS.equals(success[0])) {
                ToastUtils.show(R.string.activity_book_get_book_collect_success);
            } else if (UrlConstans.GETGOODSEVA.equals(success[0])) {
                // The list is handed to a new adapter by reference on every successful evaluation
                // reply.
                List<EvaInfo> list = (ArrayList<EvaInfo>) success[1];
                lvEvaluate.setAdapter(new OnlineGoodsAdapter(list));
                evaluateLoadSuccess = true;
            }
        }
    }

    /**
     * Adapts the evaluation list to rows showing the user's head image, name, time and text.
     */
    private class OnlineGoodsAdapter extends BaseAdapter {
        private List<EvaInfo> list;

        public OnlineGoodsAdapter(List<EvaInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a recycled row already carries its ViewHolder in its tag, so
            // only new rows are inflated and looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.part_online_goods_eva_item, null);
                holder = new ViewHolder();
                holder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
                holder.tvEva = (TextView) convertView.findViewById(R.id.tv_goods_details_eva);
                holder.tvEvaTime = (TextView) convertView.findViewById(R.id.tv_goods_details_evatime);
                holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_goods_details_username);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvEva.setText(list.get(position).eva);
            holder.tvEvaTime.setText(list.get(position).evatime);
            holder.tvUsername.setText(list.get(position).loginName);
            // getHeadId returns 0 when no matching drawable exists, which selects the default head
            // image below.
            int id = getHeadId(list.get(position).picNum);
            if (id != 0) {
                holder.civHead.setImageResource(id);
            } else {
                holder.civHead.setImageResource(R.drawable.img_head_defualt);
            }
            return convertView;
        }

        /**
         * Resolves a drawable id by reflection on the generated R.drawable class. Example: picNum
         * 3 looks up the static field "b_head3"; if it is absent or unreadable, the exception is
         * logged and 0 is returned.
         */
        public int getHeadId(int picNum) {
            Class draw = R.drawable.class;
            int id = 0;
            try {
                Field field = draw.getDeclaredField("b_head" + picNum);
                // The argument is null because R fields are static, so no instance is needed.
                id = field.getInt(null);
            } catch (Exception e) {
                Log.d("OnlineBookInfoActivity", "无法获取头像");
            }
            return id;
        }

        /**
         * Caches the row's child views so that getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            CircleImageView civHead;
            TextView tvUsername, tvEvaTime, tvEva;
        }
    }
}
