// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView: the first level of options is shown
// as a list dialog (android.app.AlertDialog) under the title and first label, and the chosen index is handed to
// the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, android.view.View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private String label1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * label2 and label3 are dropped here, since this stub offers one level of options; the
         * library shows a label beside each of its three wheels.
         */
        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> options1Items;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items) {
        this.options1Items = options1Items;
    }

    public void show() {
        CharSequence[] items = new CharSequence[options1Items == null ? 0 : options1Items.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options1Items.get(i));
        }
        String title = builder.titleText;
        if (builder.label1 != null) {
            title = title == null ? builder.label1 : title + " (" + builder.label1 + ")";
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(builder.context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ListView list = dialog[0].getListView();
                        // The second and third indexes are always 0 in this stub, because only the
                        // first level is offered.
                        builder.listener.onOptionsSelect(which, 0, 0, list == null ? null : list.getChildAt(which));
                    }
                })
                .create();
        dialog[0].show();
    }
}
