/*
 * Supplies Gallery items, each an ImageView whose width fills the row and whose height keeps the
 * image's stored aspect ratio. The images come either from a URL through Universal Image Loader or
 * from a local goods file. The isLocal flag, fixed at construction, picks the source for every
 * row. For local files, the path is built from the constructor's goodsId and userId plus each
 * entry's url and ver.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.ImageInfo;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

class RepositoryGalleryAdapter extends BaseAdapter {

    private Context context;
    private List<ImageInfo> imageInfos;
    private String goodsId;
    private boolean isLocal;
    private String userId;

    public RepositoryGalleryAdapter(Context context, List<ImageInfo> imageInfos, String goodsId, boolean isLocal, String userId) {
        this.context = context;
        this.imageInfos = imageInfos;
        this.goodsId = goodsId;
        this.isLocal = isLocal;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return imageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GalleryViewHolder holder = null;
        if (view == null) {
            holder = new GalleryViewHolder();
            // The ImageView itself is the item view. It starts with a default image until the real
            // one is set below.
            holder.image = new ImageView(context);
            holder.image.setImageResource(R.drawable.img_default_look);
            view = holder.image;
            view.setTag(holder);
        } else {
            holder = (GalleryViewHolder) view.getTag();
        }

        // The height is (screen width − 2 × padding) × image height ÷ image width. For example, a
        // width of 1080 with a padding of 20 leaves 1040, and an 800×600 image gives 1040 × 600 ÷
        // 800 = 780. getDimension returns a float, so the result is computed in floating point and
        // truncated by the cast.
        int height = (int) ((WindowUtils.getWidth() - context.getResources().getDimension(R.dimen.activity_repository_list_padding) * 2) * imageInfos.get(position).height / imageInfos.get(position).width);
        Gallery.LayoutParams lp = (Gallery.LayoutParams) holder.image.getLayoutParams();
        // A new view has no layout params yet, so they are created here; the height is overwritten
        // on every bind either way.
        if (lp == null) {
            lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, height);
        }
        lp.height = height;
        holder.image.setLayoutParams(lp);

        if (!isLocal) {
            // Remote images load through the shared ApplicationContext.options.
            ImageLoader.getInstance().displayImage("" + imageInfos.get(position).url, holder.image, ApplicationContext.options);
        } else {
            File file = FileUtils.getGoodsFilePath(goodsId, userId, imageInfos.get(position).url, imageInfos.get(position).ver);
            // The local file is decoded in full and synchronously inside getView.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        // FIT_XY stretches the bitmap to the computed box, which has the stored aspect ratio.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setTag(imageInfos.get(position));
        return view;
    }

    class GalleryViewHolder {
        ImageView image;
    }
}
