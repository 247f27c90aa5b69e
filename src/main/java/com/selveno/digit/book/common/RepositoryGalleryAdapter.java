/*
 * Supplies image views to a Gallery, one for each ImageInfo, sized to the screen width less
 * padding on both sides and scaled to keep the image's height-to-width ratio. Images come from the
 * network through ImageLoader, or, when isLocal is set, from a file that FileUtils locates from
 * goodsId, userId, the image url and its ver. The ImageView itself serves as the item view, and
 * its GalleryViewHolder is stored in its tag when it is created.
 */
package com.selveno.digit.book.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.ImageInfo;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

class RepositoryGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<ImageInfo> imageInfos;
    private String goodsId;
    private boolean isLocal;
    private String userId;

    public RepositoryGalleryAdapter(Context context,List<ImageInfo> imageInfos, String goodsId, boolean isLocal,
                                    String userId) {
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
    public Object getItem(int i) {
        return imageInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GalleryViewHolder holder;
        if (view ==null){
            holder = new GalleryViewHolder();
            holder.image = new ImageView(context);
            // This placeholder shows until the loader or a decoded file replaces it.
            holder.image.setImageResource(R.drawable.img_default_look);
            view = holder.image;
            view.setTag(holder);
        }else{
            holder = (GalleryViewHolder) view.getTag();
        }

        //计算图片需要设置的大小

        int lHeight = (int) ((WindowUtils.getWidth()-context.getResources().getDimension(R.dimen.activity_repository_list_padding)*2)
                * imageInfos.get(i).height/imageInfos.get(i).width);

        // The height above is (screen width minus 2 times the padding) times height divided by
        // width. The arithmetic is done in float because getDimension returns a float, and the
        // result is then truncated. For example, a width of 1080, padding of 30 and an 800 by 600
        // image give 1020 × 600 / 800 = 765.
        Gallery.LayoutParams lpLayoutParams = (Gallery.LayoutParams) holder.image.getLayoutParams();
        if(lpLayoutParams == null){
            lpLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, lHeight);

        }
        // The height is set on existing params as well, since a recycled view may have been sized
        // for a different image.
        lpLayoutParams .height = lHeight;
        holder.image.setLayoutParams(lpLayoutParams);
        if(!isLocal) {
            // Concatenating with "" turns a null url into the string "null" instead of passing
            // null.
            ImageLoader.getInstance().displayImage("" + imageInfos.get(i).url,
                    holder.image, ApplicationContext.options);
        }else{
            //直接从本地获取图片
            File file = FileUtils.getGoodsFilePath(goodsId, userId, imageInfos.get(i).url,
                    imageInfos.get(i).ver);
            // The file is decoded at full size on every bind, and decodeFile returns null when
            // decoding fails, which leaves the view blank.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        // FIT_XY stretches the image to the computed box, and that box already matches the image's
        // aspect ratio.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setTag(imageInfos.get(i));

        return view;
    }

    class GalleryViewHolder{
        ImageView image;
    }

}
