/*
 * Reuses the head-picture chooser as an edit screen. The next button shows a finish image and,
 * instead of the parent's handling, hands the chosen picNum back to the caller.
 */
package com.selveno.digit.book.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selveno.digit.book.activities.login.SelectHeadActivity;
import com.telravan.book.R;

public class UpdateHeadActivity extends SelectHeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivNext.setImageResource(R.drawable.selector_finish);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_head_select_next:
                Log.d("UpdateHeadActivity",picNum+"------");
                Intent intent=new Intent();
            	intent.putExtra("picNum", picNum);
            	// The caller receives result code 30 with the "picNum" extra. Every other click
            	// falls through to the parent's onClick.
            	setResult(30,intent);
            	finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
